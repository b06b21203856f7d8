/*
 * Declares accessors for a download's tag, path and url, plus pause and qvw-based status and size
 * queries.
 */
package app.download;

import com.bykv.vk.openvk.sg.sg.sg.qvw.qvw;

public interface DownloadTask {
    boolean isDownloaded(qvw downloadTask);

    String getTag();

    void setFilePath(String str);

    String getFilePath();

    String getDownloadUrl();

    void pause();

    long getDownloadSize(qvw downloadTask);
}
