/* Replacement (stubs/) for the com.ws.permission runtime-permission library (an unpublished fork), which no reachable registry serves: only the members the app calls. */
package com.ws.permission;

/** Opens the screen where the user can grant the app's permissions by hand. */
public interface SettingService {

    void execute();
}
