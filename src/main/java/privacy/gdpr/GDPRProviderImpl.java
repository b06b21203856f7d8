package privacy.gdpr;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import appinfo.PackageInfoHelper;

import com.common.common.ActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberFormatUtils;
import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;

import consent.UmpConsentHelper;

import java.lang.ref.WeakReference;

public class GDPRProviderImpl implements GDPRProvider {

    private static final String TAG = "GDPRProvider";

    /**
     * 上下文的弱引用（避免泄漏）。
     */
    private WeakReference<Context> contextRef;

    /**
     * 缓存 UMP 开关状态，避免重复取值。
     * <ul>
     *   <li>-1：尚未取值</li>
     *   <li>0 ：关闭（不接入 UMP）</li>
     *   <li>其他：开启（可接入 UMP）</li>
     * </ul>
     */
    private int umpState = -1;

    /**
     * 是否从 AndroidManifest 中获取到 AdMob App ID。
     * 若无 App ID，将禁用 UMP。
     */
    private boolean hasAdMobAppId = true;

    /**
     * 获取上下文；尚未保存时使用 Application 上下文。
     */
    private Context getContext() {
        if (contextRef != null) {
            return contextRef.get();
        }
        contextRef = new WeakReference<>(UserAppHelper.getApplication().getApplicationContext());
        return contextRef.get();
    }

    /**
     * 检测 AndroidManifest 中是否定义 Google Ads App ID。
     */
    private boolean hasGoogleAdsAppId(Context context) {
        if (context == null) {
            return true; // 默认允许
        }

        String appId = "";
        try {
            ApplicationInfo appInfo = PackageInfoHelper.getApplicationInfo(context);
            if (appInfo != null && appInfo.metaData != null) {
                appId = appInfo.metaData.getString(
                        "com.google.android.gms.ads.APPLICATION_ID");
            }
        } catch (Exception e) {
            // 忽略异常，返回空字符串
        }

        return !TextUtils.isEmpty(appId);
    }

    // ============================================================
    // GDPRProvider 接口实现
    // ============================================================

    /**
     * 是否允许在 EEA（欧洲经济区）收集数据。
     * 返回 true 表示允许。
     */
    @Override
    public boolean canCollectDataInEEA(Context context) {
        LogUtil.log(TAG, "call canCollectDataInEEA method ");
        return true;//这里不做此逻辑，一律返回true
    }

    /**
     * 是否允许使用隐私数据（EEA 场景）。
     * 返回 true 表示允许。
     */
    @Override
    public boolean canUsePrivacyDataInEEA(Context context) {
        LogUtil.log(TAG, "call canUsePrivacyDataInEEA method ");
        return true;//这里不做此逻辑，一律返回true
    }

    /**
     * 获取 GDPR 状态码。
     * 当前实现固定返回 -1。
     */
    @Override
    public int getGDPRStateCode(Context context) {
        LogUtil.log(TAG, "call getGDPRStateCode method ");
        return -1;
    }

    /**
     * 初始化 GDPR Provider。
     * 在此保存 Context 以便后续使用。
     */
    @Override
    public void init(Context context) {
        contextRef = new WeakReference<>(context);
        LogUtil.log(TAG, "call init method");
    }

    /**
     * 是否允许展示个性化广告。
     * 由 UMP 的同意结果决定。
     */
    @Override
    public boolean isAllowShowPersonalAds(Context context) {
        LogUtil.log(TAG, "call isAllowShowPersonalAds method ");
        return UmpConsentHelper.getInstance().hasUserConsent(context);
    }

    /**
     * 是否用户已经同意 GDPR。
     * 暂不实现，返回 false。
     */
    @Override
    public boolean isAlreadyAgreedGDPR() {
        LogUtil.log(TAG, "call isAlreadyAgreedGDPR method ");
        return false;
    }

    /**
     * 逻辑：
     * - 如果无法在 EEA 收集数据
     * - 或 EEA 隐私数据不可用
     * - 则返回 true。
     */
    @Override
    public boolean isSatisfiedGDPREngagement() {
        LogUtil.log(TAG, "call isSatisfiedGDPREngagement method ");

        boolean canCollect = canCollectDataInEEA(getContext());
        boolean canUsePrivacyData = canUsePrivacyDataInEEA(getContext());

        return (!canCollect || !canUsePrivacyData);
    }

    /**
     * GDPR 对话框是否正在展示。此处不实现，固定返回 false。
     */
    @Override
    public boolean isShowingGDPRDialog() {
        LogUtil.log(TAG, "call isShowingGDPRDialog method ");
        return false;
    }

    /**
     * 是否使用 UMP。
     * 逻辑：
     * - 若云控（在线配置）关闭 UMP → 返回 false
     * - 若 Manifest 未定义 Google Ads App ID → 返回 false
     * - 否则返回 true
     */
    @Override
    public boolean isUseUmp() {
        // 若尚未取值
        if (umpState == -1) {
            umpState = NumberFormatUtils.parseInt(
                    ActivityHelper.getOnlineConfigParams(""), 1);

            // 检查是否设置了 Google App ID
            hasAdMobAppId = hasGoogleAdsAppId(getContext());
        }

        // 如果在线配置禁用 UMP
        if (umpState == 0) {
            return false;
        }

        // 如果没有 Google App ID
        return hasAdMobAppId;
    }

    /**
     * 是否位于 EEA（欧洲经济区）或位置未知。
     */
    @Override
    public boolean locationInEeaOrUnknown() {
        LogUtil.log(TAG, "call locationInEeaOrUnknown method ");
        return UmpConsentHelper.getInstance().isLocationInEur(getContext());
    }

    /**
     * 设置 UMP 回调。
     */
    @Override
    public void setUmpResultListener(UmpResultListener listener) {
        UmpConsentHelper.getInstance().setResultListener(listener);
    }

    /**
     * 在 APP 内展示 GDPR 弹窗。
     */
    @Override
    public void showGDPRInApp(Context context, int orientation,
                              String tag, NewGDPRDelegate delegate) {
        UmpConsentHelper.getInstance().showPrivacyOptionsForm(
                context, orientation, tag, delegate);
    }

    /**
     * 在 Launcher（Splash 页等）中展示 GDPR 同意流程。
     */
    @Override
    public void showGDPRInLauncher(Context context, NewGDPRDelegate delegate) {
        LogUtil.log(TAG, "call showGDPRInLauncher method ");
        if (context == null) {
            // Context 为空时，返回错误回调
            if (delegate != null) {
                delegate.onComplete(0, 0, "Context 为空");
            }
            return;
        }

        // 请求 UMP 同意（如果需要）
        UmpConsentHelper.getInstance().requestConsentIfNeeded(context, delegate);
    }
}
