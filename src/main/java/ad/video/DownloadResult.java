/*
 * Runs on the main thread with one attempt's outcome, dropping it if the downloader was cancelled
 * or moved to a newer generation, else succeeding, retrying or failing.
 */
package ad.video;

class DownloadResult implements Runnable {
    final DownloadTask task;
    final boolean success;
    DownloadResult(DownloadTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    public void run() {
        if (task.owner.cancelled || task.generation != task.owner.generation) {
            return;
        }
        if (success) {
            task.callback.onSuccess(task.file.getAbsolutePath());
            return;
        }
        // With MAX_RETRIES at 3, failed attempts 1 and 2 retry, so at most three tries run before
        // onFailure.
        if (task.attempt < FileDownloader.MAX_RETRIES) {
            task.owner.retryAfterDelay(task.url, task.file, task.callback, task.attempt + 1, task.generation);
            return;
        }
        task.callback.onFailure();
    }
}
