/* Replacement (stubs/) for the AndroidAutoSize library, which no reachable registry serves: only the members the app calls. */
package me.jessyan.autosize.internal;

/**
 * A page (activity or fragment) with its own design size: getSizeInDp() is its design width
 * (isBaseOnWidth) or height (otherwise), in dp.
 */
public interface CustomAdapt {

    boolean isBaseOnWidth();

    float getSizeInDp();
}
