/* Replacement (stubs/) for the TakePhoto 4.x library, which no reachable registry serves: a plain stand-in for the camera/album picker with only the members the app calls. */
package org.devio.takephoto.model;

import android.app.Activity;

/** The activity the permission requests go through. */
public class TContextWrap {

    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
