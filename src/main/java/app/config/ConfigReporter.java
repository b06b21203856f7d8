/*
 * Relays sync outcomes to the game route, to registered listeners and to analytics. Load-state
 * codes from ConfigFetcher (0 give-up, 1 fresh, 2 cached) are held until onInitialized and
 * delivered directly afterwards. Sync analytics events go out only when isReportEnabled is true,
 * and OSS request statistics only when remotecfg is on the whitelist.
 */
package app.config;

import com.common.common.ConstantReflector;
import com.common.route.UserGameHelperRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.analytics.RequestStatisticHelper;
import app.analytics.StatisticHelper;
import codec.ByteArrayDecoder;
import config.ConfigLoadListener;

import static app.config.OssFileUtils.logGameCallback;
import static app.config.OssFileUtils.logOss;

/**
 * 配置统计上报及通知处理类
 */
class ConfigReporter {
  /**
   * Set once by onInitialized and never cleared.
   */
  private boolean initialized = false;
  private int pendingCode = -1; // -1 表示无待处理事件
  /**
   * Updated for each config request and attached to OSS reports as relation_id.
   */
  private String relationId = "";

  /**
   * Created on the first add; add and remove are synchronized.
   */
  private List<ConfigLoadListener> listeners;

  // 游戏初始化完成后调用，补发暂存的加载状态
  public void onInitialized() {
    initialized = true;
    // Only the latest code is kept, so if codes 0 and then 1 arrive before initialisation, only 1
    // is delivered.
    if (pendingCode != -1) {
      logGameCallback(pendingCode+"");
      UserGameHelperRoute.getInstance().onlineParamLoadStateCallBack(pendingCode);
    }
  }

  // 上报在线参数加载状态，游戏未初始化时先暂存
  public void notifyLoadState(int code) {
    if (initialized) {
      // 已经初始化好了，直接发送
      logGameCallback("游戏已初始化，直接上报事件，code = " + code);
      UserGameHelperRoute.getInstance().onlineParamLoadStateCallBack(code);
    } else {
      // 还没初始化，保存起来，等初始化完成再发送
      logGameCallback("游戏还未初始化，添加事件，code = " + code);
      pendingCode = code;
    }
    // Listeners are notified even before initialisation, but never for code 0.
    if (listeners != null && !listeners.isEmpty() && code != 0){
      // 遍历监听器列表的副本
      for (ConfigLoadListener l : new ArrayList<>(listeners)) {
        l.onConfigSuccess();
      }
    }
  }

  /**
   * 上报 OSS 请求打点（只有白名单有权限）
   */
  public void reportOssEvent(boolean success, String url, String relationId, int reqAttemptCount, int reqTimeSpend) {
    if (!RequestStatisticHelper.getInstance().isInWhiteList("remotecfg")) {
      logOss("OSS EVENT BLOCKED");
      return;
    }

    HashMap<String, Object> reportMap = new HashMap<>();
    reportMap.put("host", url);
    reportMap.put("bizid", "remotecfg_oss");
    reportMap.put("uuid", relationId);
    reportMap.put("count", reqAttemptCount);
    // Two IDs are sent: uuid comes from the caller, while relation_id is the last config request's
    // UUID.
    reportMap.put("relation_id", this.relationId);
    reportMap.put("request_status", success ? "success" : "fail");
    reportMap.put("_duration_ms", reqTimeSpend);
    RequestStatisticHelper.getInstance().reportStatistic(reportMap);
  }
  public void reportStartEvent() {
    // Each sync event report is skipped unless the isReportOnlineConfigSyncResult flag is on.
    if(!isReportEnabled()){
      return;
    }  
    HashMap<String, Object> args = new HashMap<>();
    args.put("name", "start");
    StatisticHelper.reportEvent(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), args, 1);
  }

  /**
   * 添加配置拉取成功的监听器
   */
  public synchronized void addConfigSuccessListener(ConfigLoadListener listener) {
    if (listener == null) return;
    if (listeners == null) {
      // Small initial capacity, since few listeners are expected.
      listeners = new ArrayList<>(2);
    }
    listeners.add(listener);
  }
  /**
   * 移除监听器
   */
  public synchronized void removeConfigSuccessListener(ConfigLoadListener listener) {
    if (listener == null || listeners == null) return;
    listeners.remove(listener);
  }

  /**
   * 上报配置同步失败
   */
  public void reportSyncFailed() {
    if(!isReportEnabled()){
      return;
    }
    logGameCallback("在线参数拉取失败，上报打点OnlineConfig2");
    final HashMap<String, Object> args = new HashMap<>();
    args.put("result", "failed");
    StatisticHelper.reportEvent(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), args, 1);
  }


  /**
   * 上报配置同步成功，并记录异常次数
   */
  public void reportSyncSuccess(int exCount) {
    if(!isReportEnabled()){
      return;
    }
    logGameCallback("在线参数拉取成功，上报打点OnlineConfig2");
    final HashMap<String, Object> args = new HashMap<>();
    args.put("result", "success");
    // The number of failed attempts before this success.
    args.put("count", exCount);
    StatisticHelper.reportEvent(ByteArrayDecoder.decode(new byte[]{}, new byte[]{}), args, 1);
  }
  public void setRelationId(String uuid) {
    this.relationId = uuid;
  }

  public boolean isReportEnabled(){
    // Falls back to false when the flag is not set.
    return ConstantReflector.getAdsBoolean("isReportOnlineConfigSyncResult",false);
  }


}
