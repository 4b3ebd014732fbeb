/* Replacement (stubs/) for the com.ws.permission runtime-permission library (an unpublished fork), which no reachable registry serves: only the members the app calls. */
package com.ws.permission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ws.permission.target.Target;

/** Opens the app-details settings screen for this app, for a result with the given request code. */
public class SettingExecutor implements SettingService {

    private final Target target;
    private final int requestCode;

    public SettingExecutor(Target target, int requestCode) {
        this.target = target;
        this.requestCode = requestCode;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", target.getContext().getPackageName(), null));
        target.startActivityForResult(intent, requestCode);
    }
}
