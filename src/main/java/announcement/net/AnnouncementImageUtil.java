/*
 * Loads announcement images through a file cache in the app's external files directory, and
 * fetches the announcement list. loadImage derives a file name from the prefixed URL with
 * getImageName. It then reports that name on the UI thread, either at once when the .png already
 * exists or after an ImageDownloadTask fetches it on a cached worker. fetchAnnouncements builds
 * the request and hands it to AnnouncementNetClient, whose callback receives the parsed response.
 */
package announcement.net;

import android.app.Activity;
import android.content.Context;

import com.common.common.AppType;
import com.common.common.ConstantReflector;
import com.common.common.UserAppHelper;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.RequestVersionHelper;
import com.common.common.utils.UnionIdUtils;
import com.common.common.workmanager.WorkManagerExecutors;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

public class AnnouncementImageUtil {

    private static String logTag = "AnnouncementNetUtil";

    private static void logDebug(String msg) {
        LogUtil.log(logTag, logTag + "---" + msg);
    }

    /**
     * 图片地址前缀
     */
    private static final String keyPrefix = codec.ByteArrayDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * The context is cast to Activity to post callbacks, so callers pass an Activity. Success
     * yields the image name, not a path; the file is that name plus .png in the external files
     * dir.
     */
    public static void loadImage(Context context, String imageUrl, String defaultImageName, ResultCallback<String> resultCallback) {
        final String url = keyPrefix + imageUrl;
        long gap = System.currentTimeMillis();
        // The name comes from the full prefixed URL, so one relative URL maps to one cached file.
        String imageName = getImageName(url, defaultImageName);

        //先判断图片是否已经保存
        File filesDir = context.getExternalFilesDir(null);
        File file = new File(filesDir, imageName + ".png");
        if (file.exists()) {//有图片时直接回调使用
            long currentTimeMillis = System.currentTimeMillis();
            String gapStr = "gap:"+(currentTimeMillis-gap);
            LogUtil.log("COM-AnnouncementProvider",gapStr);
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(imageName);
                    }

                }
            });
        } else {
            // With no cached file yet, the download runs off the main thread and calls back when
            // it finishes or fails.
            WorkManagerExecutors.executeCached(new ImageDownloadTask("announcement-AnnouncementNetUtil",
                    url, context, imageName, gap, resultCallback, defaultImageName));
        }
    }


    /**
     * 获取公告信息
     *
     * @param context  上下文
     * @param callback 回调方法
     */
    public static void fetchAnnouncements(Context context, final ResultCallback<AnnouncementGetInfoResponse> callback) {
        //构造请求对象
        AnnouncementGetInfoRequest request = new AnnouncementGetInfoRequest();
        // Test builds request state 1 and all others state 2; the IsBuildTest flag defaults to
        // false.
        if (ConstantReflector.getAdsBoolean("IsBuildTest", false)) {
            request.setAnnouncementState(1);
        } else {
            request.setAnnouncementState(2);
        }
        request.setChannelCode(ChannelUtil.getInstance().getStoredChannelName());
        request.setCtime(System.currentTimeMillis());
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            request.setAid(UnionIdUtils.getUmengAppKey(UserAppHelper.getApplication()));
        } else {
            request.setAid(UserAppHelper.getConfigValue());
        }
        request.setLanguageCode(LocaleUtils.getInstance().getLanguage(
                UserAppHelper.getApplication()));
        request.setVersionNo(RequestVersionHelper.getInstance().getRequestVersion(context));

        // The anonymous TypeToken subclass keeps the generic type, so Gson can parse into
        // AnnouncementGetInfoResponse.
        final Type type = new TypeToken<AnnouncementGetInfoResponse>() {
        }.getType();

        AnnouncementNetClient.sendRequest(request, "https://announcement.example:8629", "/AnnouncementServ/announcement/getInfo", type, "", "", callback);
    }


    /**
     * 根据路径获取图片名称
     *
     * @param path             图片路径
     * @param defaultImageName 无法从路径解析时使用的名称
     * @return 去掉扩展名的图片名称
     */
    public static String getImageName(String path, String defaultImageName) {
        logDebug("getImgName---path:" + path);
        String imgName = defaultImageName;
        // A path with no slash keeps defaultImageName. For a/b/photo.png the last segment
        // photo.png becomes photo, and replace removes every .jpg and .png in it.
        if (path.contains("/")) {
            String[] split = path.split("/");
            // A path made only of slashes splits into an empty array, so the length check falls
            // back to the default name.
            if (split != null && split.length > 0) {
                imgName = split[split.length - 1];
                if (imgName.contains(".jpg") || imgName.contains(".png")) {
                    imgName = imgName.replace(".jpg", "");
                    imgName = imgName.replace(".png", "");
                } else if (imgName.contains(".")) {
                    int index = imgName.indexOf(".");
                    if (index > 0) {
                        imgName = imgName.substring(0, index);
                    }
                }
            }
        }
        logDebug("getImgName---result:" + imgName);
        return imgName;
    }
}
