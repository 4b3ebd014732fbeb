/*
 * Tells whether the device has a connected active network, asking the ConnectivityManager of the
 * application context. It answers false whenever the context, the manager or the active network
 * info is missing.
 */
package com.prinenix.laoweiread.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prinenix.laoweiread.ReadApplication;

/**
 * Network state checks.
 */
public class NetWorkUtils {

    /** True when the device has a connected network. */
    public static boolean isAvailable() {
        // The application context lets callers check without an activity at hand.
        Context context = ReadApplication.getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Network info can exist while still connecting; only a connected one counts.
        return info != null && info.isConnected();
    }
}
