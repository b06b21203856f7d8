/*
 * Downloads an announcement image over HTTP on a worker thread and saves it as imageName.png in
 * the external files directory. That is the same file loadImage checks, so later loads hit the
 * cache. On success a SuccessCallbackRunnable is posted to the UI thread; an IOException instead
 * deletes the file and posts onFailed there.
 */
package announcement.net;

import android.app.Activity;
import android.content.Context;

import com.common.common.utils.LogUtil;
import com.common.common.workmanager.NamedRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageDownloadTask extends NamedRunnable {
    final String url;
    final Context context;
    final String imageName;
    /**
     * Timestamp taken by loadImage, used to log how long the image took to arrive.
     */
    final long startTime;
    final ResultCallback<String> callback;
    /**
     * Returned as the onFailed message, along with code -1.
     */
    final String defaultName;

    ImageDownloadTask(String name, String url, Context context, String imageName,
                      long startTime, ResultCallback<String> callback, String defaultName) {
        super(name);
        this.url = url;
        this.context = context;
        this.imageName = imageName;
        this.startTime = startTime;
        this.callback = callback;
        this.defaultName = defaultName;
    }

    @Override
    public void execute() {
        URL pictureUrl = null;
        InputStream is = null;
        FileOutputStream os = null;
        try {
            pictureUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) pictureUrl.openConnection();
            // Connecting may take up to five seconds before the resulting IOException ends the
            // task.
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            is = conn.getInputStream();

            //保存图片
            File filesDir = context.getExternalFilesDir(null);
            File file = new File(filesDir, imageName + ".png");
            os = new FileOutputStream(file);

            int code = conn.getResponseCode();
            // The body is copied in 1024-byte chunks until read returns -1, and the success
            // callback runs only for status 200.
            if (code == 200) {
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                long currentTimeMillis = System.currentTimeMillis();
                String gapStr = "gap:"+(currentTimeMillis-startTime);
                LogUtil.log("COM-AnnouncementProvider",gapStr);

                ((Activity) context).runOnUiThread(new SuccessCallbackRunnable(this));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Deleting the partial file keeps the next loadImage from treating a broken image as
            // cached.
            new File(context.getExternalFilesDir(null), imageName + ".png").delete();
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailed("-1", "" + defaultName);
                    }

                }
            });
        } finally {
            //关闭输入输出流
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
