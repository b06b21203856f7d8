package util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * What a crash report tells about the process: a thread's stack, the open files and the limits.
 */
public final class ProcessInfo {

    /** The state and stack of the live thread with this name; the name alone when it is gone. */
    public static String describeThread(String name) {
        // Only live threads are searched. If several share the name, the one taken first in the
        // map's order is described.
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey().getName().equals(name)) {
                StringBuilder sb = new StringBuilder(name).append(" (").append(e.getKey().getState()).append(')');
                for (StackTraceElement frame : e.getValue()) {
                    sb.append("\n\tat ").append(frame);
                }
                return sb.toString();
            }
        }
        return name;
    }

    /** The process's open file descriptors, one "fd -> target" a line. */
    public static String getFds() {
        // listFiles gives null when the directory can't be read, and then the result is "".
        File[] fds = new File("/proc/self/fd").listFiles();
        StringBuilder sb = new StringBuilder();
        for (File fd : fds == null ? new File[0] : fds) {
            String target;
            try {
                // A descriptor may close between the listing and this read. It is then shown as
                // "?" and the list goes on.
                target = Files.readSymbolicLink(fd.toPath()).toString();
            } catch (IOException | RuntimeException e) {
                target = "?";
            }
            sb.append(fd.getName()).append(" -> ").append(target).append('\n');
        }
        return sb.toString();
    }

    /** The process's resource limits (/proc/self/limits); "" where they can't be read. */
    public static String getLimits() {
        try {
            return new String(Files.readAllBytes(new File("/proc/self/limits").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
