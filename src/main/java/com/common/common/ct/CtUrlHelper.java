package com.common.common.ct;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.Keep;

import com.common.common.UserAppHelper;
import com.common.common.net.UrlText;
import com.common.common.utils.QuickLog;

@Keep
public class CtUrlHelper {
    private static final String TAG = "COM-CtUrlHelper";

    public static final  String CLICK_TARGET_URL = "Click_Target_Url";

    /**
     * Filled by initRes on first demand; it stays null while there is no current app, and then URL
     * lookups return 0.
     */
    private static Resources resources;
    /**
     * Default package for URLs that carry no "pkg:" part; it stays empty until initRes succeeds.
     */
    private static String pkgName = "";

    // 如果输入url是res://xyzabc，则解析出id
    public static int getAndroidResourceIdOfURL(String url) {
        if (url==null || url.length()==0) {
            return 0;
        }
        url= url.trim();
        // Trimming can leave an empty string, for example from "  ", which is rejected here.
        if (url==null || url.length()==0) {
            return 0;
        }
        // Loads the cache lazily; if it is still null afterwards there is no app to resolve
        // against.
        if (resources==null) {
           initRes();
        }
        if (resources==null) {
            return 0;
        }
        if (!(url.startsWith("res://"))) {
            return 0;
        }
        String remain = url.substring("res://".length());
        String pkg = pkgName;
        int index = remain.indexOf(':');
        if (index>0) {
            pkg = remain.substring(0,index);
            remain= remain.substring(index+1);
        }
        String type = null;
        int index1 = remain.indexOf('/');
        if (index1>0) {
            type = remain.substring(0, index1);
            remain = remain.substring(index1+1);
        }
        // getIdentifier returns 0 when no such resource exists, so callers see 0 for "not found"
        // just as for every early return above.
        int id = resources.getIdentifier(remain, type, pkg);
        return id;
    }

    public static String getAndroidResourceString(Context con, String url) {
        String baseUrl="res://string/";
        int id=0;
        id = getAndroidResourceIdOfURL(baseUrl+url);
        String ret = null;
        if (id>0) {
            // A null context falls back to the current app; when the id is 0 the result is ""
            // rather than null.
            if (con==null) {
                con = UserAppHelper.curApp();
            }
            ret = con.getResources().getString(id);
        }
        if (ret==null) {
            ret = "";
        }
        return ret;
    }

    public static int getIdByName(String className, String resName) {
        String pkgName = UserAppHelper.curApp().getPackageName();
        int j = -1;
        try {
            String ss = pkgName + ".R";
            Class<?> clazz = Class.forName(ss);
            Class<?>[] classes = clazz.getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < classes.length; ++i) {
                // Nested R classes are named like pkg.R$drawable, so the part after '$' is
                // compared with className.
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null) {
                // The field is static, so the object passed to getInt is ignored. Any exception,
                // such as a missing R class or field or a non-int field, leaves -1 and is logged.
                j = desireClass.getField(resName).getInt(desireClass);
            }
        } catch (Exception e) {
            QuickLog.debug(TAG, "getIdByName" + " error:"+e.getLocalizedMessage());
        }
        return j;
    }

    public static Object getIdsByName(String className, String resName) {
        String pkgName = UserAppHelper.curApp().getPackageName();
        Object j = null;
        try {
            String ss = pkgName + ".R";
            Class<?> clazz = Class.forName(ss);
            Class<?>[] classes = clazz.getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < classes.length; ++i) {
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null) {
                // Returns the raw field value, so non-int fields come back as they are; exceptions
                // give null without logging.
                j = desireClass.getField(resName).get(desireClass);
            }
        } catch (Exception e) {
            return null;
        }
        return j;
    }


    // 取出Url里参数
    public static String getUrlParamValue(String url, String key) {
        if (url==null) return null;
        // First tries the wrapped form key=[[value]], which lets the value itself contain '&'.
        String key1 = "?"+key+"=[[";
        int index = url.indexOf(key1);
        if (index<0) {
            key1 = "&"+key+"=[[";
            index = url.indexOf(key1);
        }
        if (index>=0) {
            String tail = url.substring(index+key1.length());
            // Appending '&' lets a closing ]] at the very end of the URL match: for "a?x=[[p&q]]"
            // and key x, tail becomes "p&q]]&" and "p&q" is returned.
            tail=tail+"&";
            int ix2 =tail.indexOf("]]&");
            if (ix2>=0){
                String ret= tail.substring(0, ix2);
                ret = UrlText.decode(ret);
                return ret;
            }
        }
        // Plain form. It is also reached when [[ opens without a closing ]], and then the returned
        // value keeps the [[ prefix. For "a?x=5&y=1" and key y, "?y=" misses, "&y=" matches and
        // "1" is returned.
        key1 = "?"+key+"=";
        index = url.indexOf(key1);
        if (index<0) {
            key1 = "&"+key+"=";
            index = url.indexOf(key1);
        }
        if (index<0) return null;
        String tail = url.substring(index+key1.length());
        int ix = tail.indexOf('&');
        String paramstr = ix>=0 ? tail.substring(0,ix) : tail;
        paramstr = UrlText.decode(paramstr); //    解码
        return paramstr;
    }

    public static void initRes() {
        // Does its work once: after resources is set, later calls change nothing.
        if (resources==null && UserAppHelper.curApp()!=null) {
            resources= UserAppHelper.curApp().getResources();
            pkgName = UserAppHelper.curApp().getPackageName();
        }
    }
}
