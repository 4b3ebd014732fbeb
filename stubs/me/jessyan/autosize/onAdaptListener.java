/* Replacement (stubs/) for the AndroidAutoSize library, which no reachable registry serves: only the members the app calls. */
package me.jessyan.autosize;

import android.app.Activity;

/**
 * Told before and after a page (activity or fragment) gets its density adapted.
 */
public interface onAdaptListener {

    void onAdaptBefore(Object target, Activity activity);

    void onAdaptAfter(Object target, Activity activity);
}
