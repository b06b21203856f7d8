/*
 * Runs on the UI thread to pass the download task's imageName to its callback, when that callback
 * is not null.
 */
package announcement.net;

class SuccessCallbackRunnable implements Runnable {
    final ImageDownloadTask task;

    SuccessCallbackRunnable(ImageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onSuccess(task.imageName);
        }
    }
}
