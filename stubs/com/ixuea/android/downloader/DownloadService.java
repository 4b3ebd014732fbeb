/* Replacement (stubs/) for the android-downloader library, which no reachable registry serves: only the members the app calls. */
package com.ixuea.android.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixuea.android.downloader.callback.DownloadListener;
import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.domain.DownloadInfo;
import com.ixuea.android.downloader.exception.DownloadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands out the download manager. Downloads run on background threads over okhttp and write the
 * file to the given path; start, progress, success and failure reach the listener on the main
 * thread. A failed download leaves no partial file.
 */
public class DownloadService {

    private static final int THREADS = 3;
    private static final long PROGRESS_INTERVAL_MS = 300;

    private static DownloadManager downloadManager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            downloadManager = new OkHttpDownloadManager();
        }
        return downloadManager;
    }

    private static final class OkHttpDownloadManager implements DownloadManager {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final ExecutorService executor = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "downloader");
                thread.setDaemon(true);
                return thread;
            }
        });
        private final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        @Override
        public void download(final DownloadInfo info) {
            post(info, new Event() {
                @Override
                public void on(DownloadListener listener) {
                    listener.onWaited();
                }
            });
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    runDownload(info);
                }
            });
        }

        private void runDownload(final DownloadInfo info) {
            post(info, new Event() {
                @Override
                public void on(DownloadListener listener) {
                    listener.onStart();
                }
            });
            File target = info.getPath() == null ? null : new File(info.getPath());
            try {
                if (info.getUrl() == null || target == null) {
                    throw new DownloadException("url and path are required");
                }
                Request request;
                try {
                    request = new Request.Builder().url(info.getUrl()).get().build();
                } catch (IllegalArgumentException e) {
                    throw new DownloadException("bad url: " + info.getUrl(), e);
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // Each request starts at the file's first byte, with no Range header. The library
                // can pause a download and carry on from where a broken one stopped; this stub
                // cannot, and it never calls onPaused or onRemoved.
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new DownloadException("HTTP " + response.code());
                    }
                    ResponseBody body = response.body();
                    if (body == null) {
                        throw new DownloadException("empty response");
                    }
                    info.setSize(body.contentLength());
                    long done = 0;
                    long lastReport = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            long now = SystemClock.elapsedRealtime();
                            if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                                lastReport = now;
                                postProgress(info, done, info.getSize());
                            }
                        }
                    }
                    if (info.getSize() < 0) {
                        info.setSize(done);
                    }
                    postProgress(info, done, info.getSize());
                }
                post(info, new Event() {
                    @Override
                    public void on(DownloadListener listener) {
                        listener.onDownloadSuccess();
                    }
                });
            } catch (IOException | DownloadException e) {
                if (target != null) {
                    // A failed download deletes what it has written so far, so a new download call
                    // fetches the whole file again.
                    target.delete();
                }
                final DownloadException error = e instanceof DownloadException
                        ? (DownloadException) e : new DownloadException(e.getMessage(), e);
                post(info, new Event() {
                    @Override
                    public void on(DownloadListener listener) {
                        listener.onDownloadFailed(error);
                    }
                });
            }
        }

        private void postProgress(DownloadInfo info, final long progress, final long length) {
            post(info, new Event() {
                @Override
                public void on(DownloadListener listener) {
                    listener.onDownloading(progress, length);
                }
            });
        }

        private void post(final DownloadInfo info, final Event event) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadListener listener = info.getDownloadListener();
                    if (listener != null) {
                        event.on(listener);
                    }
                }
            });
        }
    }

    private interface Event {
        void on(DownloadListener listener);
    }
}
