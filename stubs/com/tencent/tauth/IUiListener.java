/* Replacement (stubs/) for the QQ open SDK (com.tencent.tauth), an outside sign-in/share service that no reachable registry serves: a plain stand-in with only the members the app calls; sharing answers that QQ is not available. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
