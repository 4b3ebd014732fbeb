/* Replacement (stubs/) for the com.ws.permission runtime-permission library (an unpublished fork), which no reachable registry serves: only the members the app calls. */
package com.ws.permission.target;

import android.content.Context;
import android.content.Intent;

/** Something that can start an activity for a result. */
public interface Target {

    Context getContext();

    void startActivityForResult(Intent intent, int requestCode);
}
