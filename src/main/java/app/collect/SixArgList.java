/*
 * Packs six arguments, in order, into an Object array and returns VarargsListHelper.toList's list.
 */
package app.collect;

import java.util.List;

import analytics.VarargsListHelper;

public final class SixArgList {
    public static List toList(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
        return VarargsListHelper.toList(new Object[]{arg1, arg2, arg3, arg4, arg5, arg6});
    }
}
