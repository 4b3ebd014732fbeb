/* Replacement (stubs/) for the TakePhoto 4.x library, which no reachable registry serves: a plain stand-in for the camera/album picker with only the members the app calls. */
package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

public interface InvokeListener {

    /** Decides whether the TakePhoto call may run now (GRANTED/NOT_NEED) or waits for permissions. */
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
