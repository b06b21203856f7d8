/*
 * Downloads a video from a URL into a temporary directory, moves it into the ad directory and
 * reports the final path, or a failure, to a listener on the main thread. run() first adds the URL
 * to the shared set AdvantaRequest.requestIngVideoMaterial, so a second task for the same URL
 * fails at once instead of downloading it again. download() sets the path field to the temporary
 * file, and run() replaces it with the final location after a successful move. notifyResult reads
 * path later, when its posted callback runs on the main thread.
 */
package com.renralin.advanta.ad.videoact;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.renralin.advanta.listener.AdVantaRequestVideoListener;
import com.renralin.advanta.net.request.AdvantaRequest;
import com.renralin.advanta.utils.AdvantaUtil;
import com.renralin.advanta.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class LoadVideoTask implements Runnable {

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread runs
     * this task.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private AdVantaRequestVideoListener adVantaRequestVideoListener;
    private String videoUrl;
    private String fileName;

    /**
     * Holds the temporary file path after download() and the final path after a move; the posted
     * callback reads it only when it runs.
     */
    private String path = "";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 60000;

    public LoadVideoTask(AdVantaRequestVideoListener adVantaRequestVideoListener, @NonNull String videoUrl, String fileName) {
        this.adVantaRequestVideoListener = adVantaRequestVideoListener;
        this.videoUrl = videoUrl;
        this.fileName = fileName;
    }

    /**
     * 下载失败后清理已经下载的视频
     */
    private void cleanUp() {
        // Removes the copy by name through AdvantaUtil and the partial file in the temporary
        // directory, if that directory is available; run() calls this when either the download or
        // the move fails.
        AdvantaUtil.deleteFile(fileName);
        File advantaVideoTemp = AdvantaUtil.getAdvantaVideoTemp();
        if (advantaVideoTemp != null) {
            File file = new File(advantaVideoTemp, fileName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void log(String msg) {
        LogUtils.logD(" LoadVideoTask " + msg);
    }

    /**
     * 在主线程回调下载结果
     */
    private void notifyResult(final boolean isSuccess) {
        // The result is posted, not delivered inline; a failure always passes an empty message.
        MAIN_HANDLER.post(new Runnable() {

            @Override
            public void run() {
                log(" notifyResult success " + isSuccess);
                if (isSuccess) {
                    adVantaRequestVideoListener.onRequestSuccess(path);
                } else {
                    adVantaRequestVideoListener.onRequestFailure("");
                }
            }
        });
    }

    /**
     * 下载视频到临时目录，成功返回 true
     */
    private boolean download() {
        File file = new File(AdvantaUtil.getAdvantaVideoTemp(), fileName);
        path = file.getAbsolutePath();
        log("  download path " + path);
        log("  videoUrl " + videoUrl);
        InputStream input = null;
        OutputStream output = null;
        try {
            //先删除旧视频
            if (file.exists()) {
                log(" download 删除旧视频 ");
                file.delete();
            }
            file.createNewFile();
            URL url = new URL(videoUrl);
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            input = connection.getInputStream();
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int len = -1;
            output = new FileOutputStream(file);
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }

            log(" download 处理视频广告 end ");
            return true;
        } catch (Exception e) {
            // On any exception the partial file is deleted and the method falls through to return
            // false.
            if (file.exists()) {
                file.delete();
            }
            log(" download 处理视频广告错误： " + e.getMessage());
        } finally {
            // Both streams are closed here on every path; a close error is only logged and does
            // not change the returned result.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                log("IO流关闭错误 " + e.getMessage());
            }
        }
        return false;
    }

    @Override
    public void run() {
        // Set.add returns false when the URL is already present, which means another task is
        // downloading it; the finally block removes the entry even if the download throws.
        boolean find = AdvantaRequest.requestIngVideoMaterial.add(videoUrl);
        if (find) {
            boolean success = false;
            try {
                if (download()) {
                    File advantaDir = AdvantaUtil.getAdvantaDir();
                    // Success requires the ad directory to exist and the move to report true; the
                    // path then points at fileName inside that directory.
                    success = advantaDir != null && AdvantaUtil.moveFile(path, advantaDir.getAbsolutePath());
                    if (success) {
                        path = new File(advantaDir, fileName).getAbsolutePath();
                    }
                }
                if (!success) {
                    cleanUp();
                }
                // The listener is notified exactly once for each run that claimed the URL.
                notifyResult(success);
            } finally {
                AdvantaRequest.requestIngVideoMaterial.remove(videoUrl);
            }
        } else {
            // A duplicate request does not wait for the running download; it reports failure
            // immediately.
            log(" run 相同素材正在下载中 " + videoUrl);
            notifyResult(false);
        }
    }
}
