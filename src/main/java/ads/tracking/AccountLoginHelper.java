/*
 * Static entry points for account login that forward each call to an AccountLoginProvider, looked
 * up from ProviderRegistry on every call rather than cached, so each call sees whatever provider
 * is registered at that moment. When no provider is registered, most methods do nothing or return
 * "" or 0, and the ones that take a LoginCallback report failure through it. loginWithConfig
 * instead goes through LoginManager and never uses the provider. accountLoginOff falls back to
 * ThirdLoginOffHelper.
 */
package ads.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.ActivityHelper;
import com.common.common.ConstantReflector;
import com.common.common.UserAppHelper;
import com.common.common.login.LoginManager;
import com.common.common.utils.NumberFormatUtils;
import com.common.route.account.AccountLoginProvider;

import router.ProviderRegistry;
import g.LoginCallback;
import codec.ByteArrayDecoder;

/**
 * 账号登录逻辑接入
 *
 */
public class AccountLoginHelper {

    /**
     * Works out whether login is forced and passes that choice to LoginManager. The online config
     * value, read under a key decoded at runtime by ByteArrayDecoder, is parsed to an int; the
     * ConstantReflector value for "forceLogin" is passed to parseInt as its second argument. Only
     * a result of exactly 1 forces login: config "1" gives login(true, callback), while "0", "2"
     * or any other number gives login(false, callback).
     */
    public static void loginWithConfig(LoginCallback callback) {
        Application application = UserAppHelper.getApplication();
        int forceLogin = NumberFormatUtils.parseInt(ActivityHelper.getOnlineConfigParams(application, ByteArrayDecoder.decode(new byte[]{103,97,119,92,101,108,113,96,102,92,111,108,100,106,109},new byte[]{3})),
                ConstantReflector.getAdsInt("forceLogin",0));
        LoginManager.getInstance().login(forceLogin == 1, callback);
    }


    public static void clearUserData() {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverClearUserData();
        }
    }

    /**
     * Returns the provider's user info string unchanged. It returns "" when no provider is
     * registered, so callers cannot tell a missing provider from empty user info.
     */
    public static String getLoginUserInfo(boolean isFromLogin) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            return provider.serverLoginGetUserInfo(isFromLogin);
        } else {
            return "";
        }
    }

    public static void getLoginData15(String config) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginGetData1_5(config);
        }
    }

    /**
     * With a provider, the callback is neither passed on nor invoked here. Without one,
     * onResult(2, ...) runs right away, and because there is no null check in that branch,
     * callback must be non-null.
     */
    public static void switchAccount(LoginCallback callback) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverSwitchAccount();
        } else {
            callback.onResult(2, "没有登录实现");
        }
    }


    public static void clearLoginInfo() {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginClearInfoStatic();
        }
    }

    public static void getLoginData(String config) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginGetData(config);
        }
    }

    /**
     * Unlike switchAccount, loginApp and the other callback methods, this one checks callback for
     * null before reporting code 2, so passing null is allowed when no provider exists.
     */
    public static void touristBindThirdLogin(LoginCallback callback) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverTouristBindThridLogin();
        } else {
            if(callback != null) {
                callback.onResult(2, "没有登录实现");
            }
        }
    }

    /**
     * Reports result code 0 rather than 2 when no provider is registered. The callback is used
     * only in that branch and must then be non-null.
     */
    public static void loginWithCom(int type, String supportData, LoginCallback callback) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.loginComStatic(type, supportData);
        } else {
            callback.onResult(0, "没有登录实现");
        }
    }

    public static void onFirstSceneLoaded(Context context) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.initInGameFirstSceneLoadEnd(context);
        }
    }


    public static void showUserCenter() {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginShowUserCenter();
        }
    }

    /**
     * The loginType is forwarded as given, with no range check. Code 2 goes to callback only when
     * no provider exists, so callback must be non-null in that case.
     */
    public static void loginAppOtherType(int loginType, LoginCallback callback) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginAppOtherType(loginType);
        } else {
            callback.onResult(2, "没有登录实现");
        }
    }

    public static void loginApp(LoginCallback callback) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginApp();
        } else {
            callback.onResult(2, "没有登录实现");
        }
    }

    /**
     * Even with no provider, the third-party logins are still logged off.
     */
    public static void accountLoginOff() {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.doAccountLoginOff();
        } else {
            ThirdLoginOffHelper.logOffThirdLogin();
        }
    }

    public static void exitLogin() {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginExit();
        }
    }

    /**
     * All three strings go to the provider untouched. Without a provider, the callback gets code 2
     * and must be non-null.
     */
    public static void noUiLoginApp(String unionId, String loginInfo, String accessToken, LoginCallback callback) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverNoUiLoginApp(unionId, loginInfo, accessToken);
        } else {
            callback.onResult(2, "没有登录实现");
        }
    }

    /**
     * Gives the provider the Application. None of the other forwarding methods here check whether
     * this ran first.
     */
    public static void initLogin(Application application) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.init(application);
        }
    }


    public static void getUnionCode(String type, String data) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginGetUnionCode(type, data);
        }
    }

    public static void uploadLoginData(String type, String data, boolean flag) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginUploadData(type, data, flag);
        }
    }

    public static void uploadLoginData15(String type, String data, boolean flag) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginUploadData1_5(type, data, flag);
        }
    }

    /**
     * Returns 0 when no provider is registered, so 0 must be read as "no state available" as well
     * as whatever the provider means by 0.
     */
    public static int getLoginState() {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            return provider.serverLoginState();
        } else {
            return 0;
        }
    }

    /**
     * Activity lifecycle hooks are forwarded only when a provider exists, so host activities can
     * call them every time without checking.
     */
    public static void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.onActivityPreCreated(activity, savedInstanceState);
        }
    }

    public static void changeLoginAccount() {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverChangeLoginAccount();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Falls back to "", the same as getLoginUserInfo.
     */
    public static String getLoginSupportItemInfo() {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            return provider.serverLoginSupportItemInfo();
        } else {
            return "";
        }
    }
}
