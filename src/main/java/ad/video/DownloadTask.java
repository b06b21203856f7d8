/*
 * One download attempt run on the downloader's worker thread, keeping URL, target, generation and
 * attempt number so the result can be checked and retried.
 */
package ad.video;

import java.io.File;

class DownloadTask implements Runnable {
    final FileDownloader owner;
    final String url;
    final File file;
    final int generation;
    final int attempt;
    final FileDownloader.DownloadCallback callback;

    DownloadTask(FileDownloader owner, String url, File file, int generation,
                 FileDownloader.DownloadCallback callback, int attempt) {
        this.owner = owner;
        this.url = url;
        this.file = file;
        this.generation = generation;
        this.callback = callback;
        this.attempt = attempt;
    }

    public void run() {
        final boolean success = owner.downloadToFile(url, file, generation);
        // The outcome is handed to the main thread, where callbacks and retries run.
        owner.mainHandler.post(new DownloadResult(this, success));
    }
}
