package data;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The exit records already reported (their fingerprints), kept where ExitInfoReporter reads them.
 */
public class ExitInfoRecordStore {

    /** Stores the fingerprints; false when they could not be written. */
    public static boolean saveReported(Context context, Set<String> fingerprints) {
        // Replaces the whole stored set with a copy, so later changes to the caller's set don't
        // reach it. commit blocks until written, so the result is known.
        return context.getSharedPreferences("apm_exit_info", 0).edit()
                .putStringSet("reported_fingerprints", new LinkedHashSet<>(fingerprints)).commit();
    }
}
