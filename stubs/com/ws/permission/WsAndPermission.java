/* Replacement (stubs/) for the com.ws.permission runtime-permission library (an unpublished fork), which no reachable registry serves: only the members the app calls. */
package com.ws.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.List;

/** Entry point: with(context) builds a runtime-permission request. */
public class WsAndPermission {

    private WsAndPermission() {
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    /**
     * True when one of the permissions is refused and the system will no longer ask for it
     * ("don't ask again"), so only the settings screen can grant it.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        if (deniedPermissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (String permission : deniedPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (context instanceof Activity) {
                if (!((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                    return true;
                }
            } else if (PermissionActivity.isAlwaysDenied(permission)) {
                return true;
            }
        }
        return false;
    }
}
