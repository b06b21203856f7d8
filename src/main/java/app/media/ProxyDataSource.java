/*
 * Serves media playback from a qvw task by passing the size and read requests of an Android
 * MediaDataSource to a FileDataReader built over the same task. Sources made through create are
 * registered in the static instances map under task.qsw(), and close removes them from it; the
 * constructor alone does not register.
 */
package app.media;

import reader.DataReader;
import reader.FileDataReader;

import android.content.Context;
import android.media.MediaDataSource;
import android.text.TextUtils;

import com.bykv.vk.openvk.sg.sg.sg.qvw.qvw;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于 DataReader 的播放 DataSource
 */
public class ProxyDataSource extends MediaDataSource {
    /**
     * Shared by all sources and safe for concurrent put and remove; a second create with the same
     * task.qsw() replaces the earlier entry.
     */
    public static final ConcurrentHashMap<String, ProxyDataSource> instances = new ConcurrentHashMap<>();

    private final Context context;
    private final DataReader reader;
    private final qvw task;
    /**
     * Integer.MIN_VALUE marks the size as not yet read from the reader.
     */
    private long cachedSize = Integer.MIN_VALUE;

    public ProxyDataSource(Context context, qvw task) {
        this.context = context;
        this.task = task;
        this.reader = new FileDataReader(this.task);
    }

    public static ProxyDataSource create(Context context, qvw task) {
        ProxyDataSource ds = new ProxyDataSource(context, task);
        instances.put(task.qsw(), ds);
        return ds;
    }

    @Override
    public void close() throws IOException {
        task.ybf();
        if (reader != null) {
            reader.close();
        }
        // Removal is by key, so it drops whichever source is currently registered under
        // task.qsw().
        instances.remove(task.qsw());
    }

    @Override
    public long getSize() throws IOException {
        if (cachedSize == Integer.MIN_VALUE) {
            // Returns -1 (unknown size) without caching, so a later call checks again.
            if (this.context == null || TextUtils.isEmpty(task.ybf())) {
                return -1;
            }
            cachedSize = reader.length();
        }

        return cachedSize;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        int length = reader.readAt(position, buffer, offset, size);
        int bufferLength = buffer.length;
        return length;
    }

    public qvw getTask() {
        return task;
    }
}
