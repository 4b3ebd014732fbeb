/* Replacement (stubs/) for the com.ws.permission runtime-permission library (an unpublished fork), which no reachable registry serves: only the members the app calls. */
package com.ws.permission.target;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AppActivityTarget implements Target {

    private final Activity activity;

    public AppActivityTarget(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
