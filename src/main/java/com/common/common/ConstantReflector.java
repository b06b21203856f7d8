/*
 * Reads public static constants by field name from two classes that are looked up by name at
 * runtime. A caller-supplied default is returned when the class, the field or the expected type is
 * missing. Each loaded Class is cached, while a failed lookup leaves the cache null and is retried
 * on the next call.
 */
package com.common.common;

import com.common.common.utils.LogUtil;
import com.common.common.utils.MessageNotifier;

import java.lang.reflect.Field;

public class ConstantReflector {

    /**
     * The cache is written without synchronization, so a race only repeats the Class.forName
     * lookup.
     */
    static Class<?> adsConstantClass;
    static String adsConstantClassName = "com.renralin.core.AdsConstant";
    static Class<?> payConstantClass;
    static String payConstantClassName = "com.pay.PayConstant";

    public static boolean getAdsBoolean(String key, boolean dfaultValue) {
        try {
            if (adsConstantClass == null) {
                adsConstantClass = Class.forName(adsConstantClassName);
            }
            Field field = adsConstantClass.getField(key);
            // getField finds only public fields. For a static field, get ignores the object passed
            // in. A wrong type throws ClassCastException and a null value throws
            // NullPointerException on unboxing; both are caught, so the default is returned.
            return (Boolean) field.get(adsConstantClass);
        } catch (Exception ex) {
            LogUtil.log("AdsConstant不存在" + key + "变量");
        }
        return dfaultValue;
    }

    public static String getAdsString(String key, String dfaultValue) {
        try {
            if (adsConstantClass == null) {
                adsConstantClass = Class.forName(adsConstantClassName);
            }
            Field field = adsConstantClass.getField(key);
            // A String field that holds null is returned as null, not replaced by the default.
            return (String) field.get(adsConstantClass);
        } catch (Exception ex) {
            LogUtil.log("AdsConstant不存在" + key + "变量");
        }
        return dfaultValue;
    }

    public static String getPayString(String key, String tag, String dfaultValue) {
        try {
            if (payConstantClass == null) {
                payConstantClass = Class.forName(payConstantClassName);
            }
            Field field = payConstantClass.getField(key);
            return (String) field.get(payConstantClass);
        } catch (Exception ex) {
            String message = "警告，PayConstant不存在" + dfaultValue + "变量，此包不能发布！！！";
            MessageNotifier.getInstance().showMessage(message);
            LogUtil.log(message);
        }
        return dfaultValue;
    }

    public static int getAdsInt(String key, int dfaultValue) {
        try {
            if (adsConstantClass == null) {
                adsConstantClass = Class.forName(adsConstantClassName);
            }
            Field field = adsConstantClass.getField(key);
            return (Integer) field.get(adsConstantClass);
        } catch (Exception ex) {
            LogUtil.logTagged(ConstantReflector.class.getName(), "AdsConstant不存在" + key + "变量");
        }
        return dfaultValue;
    }
}
