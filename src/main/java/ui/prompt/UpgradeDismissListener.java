/*
 * When the upgrade dialog is dismissed, reports the skip event through the provider. It then opens
 * the page for the provider's upgradeAppId, or the app's own store page when that value is empty.
 */
package ui.prompt;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.common.common.utils.CommonUtil;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NavigationHelper;

class UpgradeDismissListener implements DialogInterface.OnDismissListener {
    final ForceUpdateProvider2 provider;
    final Activity activity;

    UpgradeDismissListener(ForceUpdateProvider2 provider, Activity activity) {
        this.provider = provider;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        provider.reportSkipped();
        // upgradeAppId is read at dismiss time, not when the listener was built.
        if (!TextUtils.isEmpty(provider.upgradeAppId)) {
            LogUtil.logDebug(ForceUpdateProvider2.getTag(), "onDismiss: 跳转指定的页面 " + provider.upgradeAppId);
            NavigationHelper.openAppPage(activity, provider.upgradeAppId, CommonUtil.getChannelName(), false);
        } else {
            LogUtil.logDebug(ForceUpdateProvider2.getTag(), "onDismiss:  跳转自己的商店页面 ");
            NavigationHelper.openOwnStore(activity);
        }
    }
}
