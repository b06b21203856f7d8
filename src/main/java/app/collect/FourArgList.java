/*
 * Wraps exactly four objects in an array and hands it to VarargsListHelper.toList.
 */
package app.collect;

import java.util.List;

import analytics.VarargsListHelper;

public final class FourArgList {
    public static List toList(Object arg1, Object arg2, Object arg3, Object arg4) {
        return VarargsListHelper.toList(new Object[]{arg1, arg2, arg3, arg4});
    }
}
