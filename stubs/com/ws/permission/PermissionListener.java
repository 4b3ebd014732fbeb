/* Replacement (stubs/) for the com.ws.permission runtime-permission library (an unpublished fork), which no reachable registry serves: only the members the app calls. */
package com.ws.permission;

import java.util.List;

/** The outcome of a permission request; both methods run on the main thread. */
public interface PermissionListener {

    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
