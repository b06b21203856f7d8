/*
 * Chooses the payment API implementation from a flag that is read once, when the class loads.
 */
package app.pay2;

import com.common.common.ActivityHelper;
import com.common.common.ConstantReflector;
import com.common.common.utils.NumberFormatUtils;
import com.common.pay.PayApiV2;

import pay.performance.PayApiV3;
import app.payapi.PayApi;

public class PayApiSelector {

    /**
     * Only the value 1 enables V3. The online config value is tried first and falls back to the
     * ads constant, whose default is 0.
     */
    public static boolean enablePayApiV3 = NumberFormatUtils.parseIntOrDefault(
        ActivityHelper.getOnlineConfigParams("enable_pay_api_v3"),
        ConstantReflector.getAdsInt("enablePayApiV3", 0)) == 1;

    public static PayApi createPayApi() {
        if (enablePayApiV3) {
            return new PayApiV3();
        }
        return new PayApiV2();
    }
}
