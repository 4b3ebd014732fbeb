/* Replacement (stubs/) for the com.ws.permission runtime-permission library (an unpublished fork), which no reachable registry serves: only the members the app calls. */
package com.ws.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A transparent activity that asks the system for permissions and hands the answer to the
 * request's listener, then closes. Declared in the manifest with a translucent theme.
 */
public class PermissionActivity extends Activity {

    private static final String KEY_ID = "ws_permission_id";
    private static final String KEY_PERMISSIONS = "ws_permission_permissions";
    private static final int SYSTEM_REQUEST_CODE = 0x5750;

    private static final Map<Integer, Pending> PENDING = new HashMap<>();
    /** Permissions the user refused with "don't ask again", as seen in the last answers. */
    private static final Set<String> ALWAYS_DENIED = Collections.synchronizedSet(new HashSet<String>());
    private static int nextId;

    private static final class Pending {
        final int requestCode;
        final PermissionListener listener;

        Pending(int requestCode, PermissionListener listener) {
            this.requestCode = requestCode;
            this.listener = listener;
        }
    }

    static synchronized void request(Context context, String[] permissions, int requestCode, PermissionListener listener) {
        int id = ++nextId;
        PENDING.put(id, new Pending(requestCode, listener));
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static boolean isAlwaysDenied(String permission) {
        return ALWAYS_DENIED.contains(permission);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the system dialog is up: its answer comes to this instance.
            return;
        }
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            deliver(new String[0], new int[0]);
            return;
        }
        requestPermissions(permissions, SYSTEM_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SYSTEM_REQUEST_CODE) {
            deliver(permissions, grantResults);
        }
    }

    private void deliver(String[] permissions, int[] grantResults) {
        String[] asked = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        if (asked == null) {
            asked = new String[0];
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : asked) {
            int result = PackageManager.PERMISSION_DENIED;
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (permission.equals(permissions[i])) {
                    result = grantResults[i];
                }
            }
            if (result == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
                ALWAYS_DENIED.remove(permission);
            } else {
                denied.add(permission);
                if (permissions.length > 0 && !shouldShowRequestPermissionRationale(permission)) {
                    ALWAYS_DENIED.add(permission);
                } else {
                    ALWAYS_DENIED.remove(permission);
                }
            }
        }
        Pending pending;
        synchronized (PermissionActivity.class) {
            pending = PENDING.remove(getIntent().getIntExtra(KEY_ID, -1));
        }
        finish();
        overridePendingTransition(0, 0);
        if (pending != null && pending.listener != null) {
            if (denied.isEmpty()) {
                pending.listener.onSucceed(pending.requestCode, granted);
            } else {
                pending.listener.onFailed(pending.requestCode, denied);
            }
        }
    }
}
