/* Replacement (stubs/) for the com.ws.permission runtime-permission library (an unpublished fork), which no reachable registry serves: only the members the app calls. */
package com.ws.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A permission request. start() answers onSucceed at once when everything is granted already;
 * otherwise it asks the system through PermissionActivity (a transparent activity, so the
 * request works from an application context too) and answers from the user's choice.
 */
public class Request {

    private final Context context;
    private int requestCode;
    private String[] permissions = new String[0];
    private PermissionListener listener;
    private RationaleListener rationaleListener;

    Request(Context context) {
        this.context = context;
    }

    public Request requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Request permission(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    /** The callback must be a PermissionListener. */
    public Request callback(Object callback) {
        this.listener = callback instanceof PermissionListener ? (PermissionListener) callback : null;
        return this;
    }

    public Request rationale(RationaleListener listener) {
        this.rationaleListener = listener;
        return this;
    }

    public void start() {
        final List<String> denied = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            if (listener != null) {
                listener.onSucceed(requestCode, new ArrayList<>(Arrays.asList(permissions)));
            }
            return;
        }
        if (rationaleListener != null && context instanceof Activity && shouldShowRationale(denied)) {
            rationaleListener.showRequestPermissionRationale(requestCode, new Rationale() {
                @Override
                public void resume() {
                    PermissionActivity.request(context, permissions, requestCode, listener);
                }
            });
            return;
        }
        PermissionActivity.request(context, permissions, requestCode, listener);
    }

    private boolean shouldShowRationale(List<String> denied) {
        Activity activity = (Activity) context;
        for (String permission : denied) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }
}
