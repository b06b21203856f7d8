package app.res;

import android.content.Context;
import android.content.res.Resources;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;

import java.lang.reflect.Field;

public class ResourceHelper
{
    public static final String RES_URL_PRFIX = "res://";

    public static final String RES_URL_STRING = "string";

    private static Resources resources = null;

    private static String packageName = "";

    public static int getResourceId(String url) {

        if (url == null || url.length() == 0) {
            return 0;
        }

        url = url.trim();

        if (url.length() == 0) {
            return 0;
        }

        if (resources == null){
            initResources();
        }

        if (resources == null) {
            return 0;
        }

        if (!url.startsWith(RES_URL_PRFIX)) {
            return 0;
        }

        url = url.substring(RES_URL_PRFIX.length());

        String digPackageName = packageName;

        int index = url.indexOf(':');

        // A leading colon is not a separator: the default package stays and the colon remains in
        // the name.
        if (index > 0) {
            digPackageName = url.substring(0, index);
            url = url.substring(index + 1);
        }

        index = url.indexOf('/');

        String type = null;

        if (index > 0) {
            type = url.substring(0, index);
            url = url.substring(index + 1);
        }

        return resources.getIdentifier(url, type, digPackageName);
    }

    /**
     * @param idName 资源名
     * @param idType 资源类型
     */
    public static int getIdByName(String idType, String idName) {
        // Returns -1 without Resources; otherwise retint is 0 once getIdentifier has run, so a
        // failed reflection step also yields 0.
        if (resources == null){
            initResources();
        }

        if (resources == null) {
            return -1;
        }
        int retint = -1 ;
        String macIdName = idName ;

        Context context = UserAppHelper.getApplication();
        String packageName = context.getPackageName();
        try {
            // 方法 1
            retint = resources.getIdentifier(idName, idType, packageName); // 返回0表示找不到
            if (retint != 0)
                return retint ;
            // 反射
            Class desiredClass = null ;
            Class drawableCls = Class.forName(packageName + ".R");
            Class[] classes = drawableCls.getClasses();
            for (Class cls : classes) {
                // Nested class names end like R$drawable, and the part after $ must equal idType.
                String name = cls.getName().split("\\$")[1];
                if (name.equals(idType)) {
                    desiredClass = cls ;
                    break;
                }
            }
            if (desiredClass != null) {
                Field field = desiredClass.getField(macIdName); // 取得属性
                // The R field is static, so the object passed to getInt is ignored.
                retint = field.getInt(desiredClass);
                if (retint != 0)
                    return retint ;
            }
        } catch (Exception e) {
            LogUtil.simple("COM-CtUrlHelper","getIdByName error:"+e.getLocalizedMessage());
        }
        return retint ;
    }


    /**
     * Fills the caches once, only when an application exists; otherwise later lookups call this
     * again.
     */
    public static void initResources(){
        if (resources == null  &&  UserAppHelper.getApplication() != null){
            resources = UserAppHelper.getApplication().getResources();
            packageName = UserAppHelper.getApplication().getPackageName();
        }
    }


    public static String getStringRes(Context context,String name){

        String    str = null;
        int resId = ResourceHelper.getResourceId(ResourceHelper.RES_URL_PRFIX + ResourceHelper.RES_URL_STRING + "/" + name);
        if (resId > 0) {
            if (context == null){
                context = UserAppHelper.getApplication();
            }
            str = context.getResources().getString(resId);
        }
        if (str == null){
            str = "";
        }
        return str;
    }


}
