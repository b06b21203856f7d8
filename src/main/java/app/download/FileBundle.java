/*
 * Pairs a file array with a count, both fixed by the constructor; the count is not checked against
 * the array's length.
 */
package app.download;

import java.io.File;

public class FileBundle {
    private File[] files;
    private int count;

    public FileBundle(File[] files, int count) {
        this.files = files;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public File[] getFiles() {
        return files;
    }
}
