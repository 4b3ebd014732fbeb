/* Replacement (stubs/) for the QQ open SDK (com.tencent.tauth), an outside sign-in/share service that no reachable registry serves: a plain stand-in with only the members the app calls; sharing answers that QQ is not available. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QQ share entry point. The QQ SDK and app are not available here, so a share
 * reaches the listener as onError with a UiError that says so, and no activity result is ever
 * waiting for onActivityResultData.
 */
public class Tencent {

    /** The error code the stand-in reports: the QQ client is not available. */
    public static final int ERROR_QQ_NOT_AVAILABLE = -6;
    public static final String ERROR_MESSAGE = "QQ不可用";

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_AVAILABLE, ERROR_MESSAGE,
                    "QQ sharing is not available on this device"));
        }
    }

    /** Nothing was started through QQ, so there is never a result to hand over. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
