/* Replacement (stubs/) for DKPlayer's ProgressManager; the DKPlayer library is served by no reachable registry. Only the members the app calls. */
package com.dueeeke.videoplayer.player;

/**
 * Stores and reads back a playback position per key (a url or a book key).
 */
public abstract class ProgressManager {

    public abstract void saveProgress(String url, long progress);

    public abstract long getSavedProgress(String url);
}
