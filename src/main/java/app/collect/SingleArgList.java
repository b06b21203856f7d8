/*
 * Wraps one object in an array for VarargsListHelper.toList.
 */
package app.collect;

import java.util.List;

import analytics.VarargsListHelper;

public final class SingleArgList {
    public static List toList(Object arg1) {
        return VarargsListHelper.toList(new Object[]{arg1});
    }
}
