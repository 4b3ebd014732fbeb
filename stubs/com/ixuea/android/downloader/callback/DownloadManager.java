/* Replacement (stubs/) for the android-downloader library, which no reachable registry serves: only the members the app calls. */
package com.ixuea.android.downloader.callback;

import com.ixuea.android.downloader.domain.DownloadInfo;

public interface DownloadManager {

    /** Queues the download; it runs on a background thread. */
    void download(DownloadInfo downloadInfo);
}
