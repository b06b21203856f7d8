/*
 * Downloads one file at a time over HTTP on a single worker thread and reports the outcome on the
 * main thread. download submits a DownloadTask, which calls downloadToFile and posts a
 * DownloadResult; a failure goes through retryAfterDelay, which submits the next attempt. A
 * generation counter shared with tasks marks the current request: download and invalidate bump it,
 * and each stage compares its own copy so stale work stops. cancel is final, since later download
 * calls return at once and the executor is shut down.
 */
package ad.video;

import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class FileDownloader {
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;
    private static final int BUFFER_SIZE = 8192;
    static final int MAX_RETRIES = 3;
    private static final int MAX_REDIRECTS = 5;

    interface DownloadCallback {
        void onSuccess(String filePath);

        void onFailure();
    }

    /**
     * Owned by this instance, so clearing all its callbacks in cancelPending drops only this
     * downloader's queued results and retries.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile Future<?> pendingTask;
    volatile boolean cancelled;
    volatile int generation;

    void download(final String url, final File targetFile, DownloadCallback callback) {
        if (cancelled) {
            return;
        }
        cancelPending();
        // Cancelling first and bumping generation makes any result or retry of an earlier request
        // be ignored.
        startAttempt(url, targetFile, callback, 1, ++generation);
    }

    void cancel() {
        cancelled = true;
        cancelPending();
        executor.shutdownNow();
    }

    void invalidate() {
        generation++;
        cancelPending();
    }

    private void startAttempt(final String url, final File targetFile,
                              final DownloadCallback callback, final int attempt,
                              final int currentGen) {
        pendingTask = executor.submit(new DownloadTask(this, url, targetFile, currentGen, callback, attempt));
    }

    private void cancelPending() {
        // A null token removes every queued runnable on mainHandler, pending DownloadResult and
        // retry posts included.
        mainHandler.removeCallbacksAndMessages(null);
        if (pendingTask != null && !pendingTask.isDone()) {
            pendingTask.cancel(true);
        }
    }

    boolean downloadToFile(String fileUrl, File targetFile, int currentGen) {
        // Data goes to a sibling .tmp file and is renamed into place only after the whole body is
        // read.
        File tempFile = new File(targetFile.getAbsolutePath() + ".tmp");
        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpURLConnection connection = null;
        try {
            File parent = targetFile.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return false;
            }
            // Any old target or temp file is removed first; failing to delete one ends the attempt
            // as a failure.
            if (targetFile.exists() && !targetFile.delete()) {
                return false;
            }
            if (tempFile.exists() && !tempFile.delete()) {
                return false;
            }
            connection = openWithRedirects(fileUrl, currentGen);
            if (connection == null) {
                return false;
            }
            int code = connection.getResponseCode();
            // Only 2xx responses are read; for example a 404 returns false and can be retried.
            if (code < 200 || code >= 300) {
                return false;
            }
            inputStream = connection.getInputStream();
            outputStream = new FileOutputStream(tempFile);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                // Checked once per 8192-byte chunk, so cancel, invalidate, a newer download or an
                // interrupt stops the copy within one buffer.
                if (cancelled || currentGen != generation || Thread.currentThread().isInterrupted()) {
                    return false;
                }
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            return tempFile.renameTo(targetFile);
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            if (connection != null) {
                connection.disconnect();
            }
            // After a successful rename the temp file is gone; on a failure its partial content is
            // removed here.
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    private HttpURLConnection openWithRedirects(String fileUrl, int currentGen) throws IOException {
        String current = fileUrl;
        int redirects = 0;
        // redirects runs from 0 to MAX_REDIRECTS, so up to six requests are made and a sixth
        // redirect response returns null.
        while (redirects <= MAX_REDIRECTS) {
            if (cancelled || currentGen != generation || Thread.currentThread().isInterrupted()) {
                return null;
            }
            URL url = new URL(current);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setInstanceFollowRedirects(false);
            connection.connect();
            int code = connection.getResponseCode();
            if (!isRedirectCode(code)) {
                return connection;
            }
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            if (location == null || location.isEmpty()) {
                return null;
            }
            // A relative Location is resolved against the hop that sent it, so a path-only value
            // keeps that hop's scheme and host.
            current = new URL(url, location).toString();
            redirects++;
        }
        return null;
    }

    private boolean isRedirectCode(int code) {
        // 301, 302, 303, 307 and 308 are redirects; any other status, errors included, ends the
        // loop with the open connection.
        return code == HttpURLConnection.HTTP_MOVED_PERM
                || code == HttpURLConnection.HTTP_MOVED_TEMP
                || code == HttpURLConnection.HTTP_SEE_OTHER
                || code == 307
                || code == 308;
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    final void retryAfterDelay(final String url, final File targetFile,
                               final DownloadCallback callback, final int nextAttempt,
                               final int currentGen) {
        // Backoff grows by 500 ms and caps at 1000 ms: attempt 2 waits 500 ms, attempt 3 waits
        // 1000 ms.
        long delay = Math.min((nextAttempt - 1) * 500L, 1000L);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The retry is dropped if the downloader was cancelled or a newer request replaced
                // this one during the wait.
                if (cancelled || currentGen != generation) {
                    return;
                }
                startAttempt(url, targetFile, callback, nextAttempt, currentGen);
            }
        }, delay);
    }
}
