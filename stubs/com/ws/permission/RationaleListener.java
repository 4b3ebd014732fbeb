/* Replacement (stubs/) for the com.ws.permission runtime-permission library (an unpublished fork), which no reachable registry serves: only the members the app calls. */
package com.ws.permission;

public interface RationaleListener {

    /** Called when the user has refused before; the listener calls resume() to go on. */
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
