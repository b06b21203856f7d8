/*
 * Sends a subscription-status query for a list of purchase tokens to the pay server and passes the
 * caller's callback straight to NetRequestHelper. querySubs reads the static
 * PayApiSelector.enablePayApiV3 flag on each call to choose between two wire formats. querySubsV3
 * posts a flat map to the v3 endpoint and expects a QuerySubsResponseV3. querySubsLegacy posts a
 * QuerySubsRequest object to the older endpoint and expects a QuerySubsResponse. Both paths
 * resolve the app id the same way and use BaseApplication.getServerUrl() as the base.
 */
package com.common.ad.googlepay;

import android.os.Build;

import com.common.ad.googlepay.bean.QuerySubsResponseV3;
import com.common.common.ActivityHelper;
import com.common.common.AppType;
import com.common.common.UserAppHelper;
import com.common.common.net.NetConfig;
import com.common.common.utils.UnionIdUtils;
import com.common.pay.BaseApplication;
import com.common.pay.PayLogger;
import com.common.pay.PayManagerCom;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.NetRequestHelper;
import app.network.ResultCallback;
import app.pay2.PayApiSelector;

public class QuerySubsHelper {


    public static void querySubs(List<QuerySubsRequest.QueryItem> list, ResultCallback callback) {
        if (PayApiSelector.enablePayApiV3) {
            querySubsV3(list,callback);
        } else {
            querySubsLegacy(list,callback);
        }
    }

    public static void querySubsV3(List<QuerySubsRequest.QueryItem> list, ResultCallback callback) {

        Map<String,Object> map = new HashMap<>();
        // SDK-type apps are identified by the app key from UnionIdUtils, and any other app type
        // uses the configured value, matching the legacy path.
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            map.put("aid", UnionIdUtils.getUmengAppKey(UserAppHelper.getApplication()));
        } else {
            map.put("aid", UserAppHelper.getConfigValue());
        }
        map.put("pkg",UserAppHelper.getApplication().getPackageName());
        map.put("payChnl",PayManagerCom.getInstance().getPayChannel(""));
        map.put("group", NetConfig.getInstance().getGroup());
        List<Map<String,String>> subsList = new ArrayList<>();
        // Each item becomes a two-key map of purchaseToken and prodId, with prodId taken from
        // getSubscriptionId. An empty list sends an empty subscribeList, while a null list throws
        // in this loop.
        for (QuerySubsRequest.QueryItem od: list) {
            Map<String,String> itemMap = new HashMap<>();
            itemMap.put("purchaseToken",od.getPurchaseToken());
            itemMap.put("prodId",od.getSubscriptionId());
            subsList.add(itemMap);
        }
        map.put("subscribeList",subsList);
        PayLogger.logWithTag("PayModule-PayManagerCom", "querySubsStatus params : " + map);
        // The anonymous TypeToken subclass keeps the full generic type, so the response can be
        // parsed into QuerySubsResponseV3.
        Type type = new TypeToken<QuerySubsResponseV3>() {
        }.getType();
        NetRequestHelper.sendRequest(map, BaseApplication.getServerUrl(), "/PayServer/api/v3/order/querySubscriptions", type, callback);
    }

    public static void querySubsLegacy(List<QuerySubsRequest.QueryItem> list, ResultCallback callback) {
        QuerySubsRequest request = new QuerySubsRequest();
        request.setPkg(UserAppHelper.getApplication().getPackageName());
        // The legacy request carries the query items as they are, instead of converting them to
        // maps.
        request.setSpList(list);
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            request.setAppId(UnionIdUtils.getUmengAppKey(UserAppHelper.getApplication()));
        } else {
            request.setAppId(UserAppHelper.getConfigValue());
        }
        request.setGameId(BaseApplication.getGameId());
        request.setAppVer(UserAppHelper.getNetworkState(UserAppHelper.getApplication()));
        request.setChnl(UserAppHelper.getAppToken());
        request.setModel(UserAppHelper.getDeviceName());
        request.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        request.setDeviceId(UserAppHelper.getDeviceInfoBy(false));
        request.setInstVer(ActivityHelper.getInstallVersion(UserAppHelper.getApplication()));

        // Legacy responses are parsed as QuerySubsResponse, not the v3 bean, so the callback
        // receives a different type depending on which path ran.
        Type type = new TypeToken<QuerySubsResponse>() {
        }.getType();

        NetRequestHelper.sendRequest(request, BaseApplication.getServerUrl(), "/PayServer/publish/querySubStatus.do", type, callback);
    }

}
