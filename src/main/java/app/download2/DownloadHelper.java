/*
 * start accepts a download listener and a parallelism limit but uses neither, so calling it starts
 * nothing.
 */
package app.download2;

import com.zmaticoo.sdk.base.common.download.FileDownloadManager;

public final class DownloadHelper {

    // No-op.
    public static void start(FileDownloadManager.FileDownloadListener listener,
                               int maxParallel) {
    }
}
