/*
 * Public entry point that builds one OnlineConfig store, one ConfigReporter and one ConfigFetcher
 * and forwards calls to them. Reads go to the store. Sync, refresh and event resends go to the
 * fetcher. Listener registration and the game-initialised signal go to the reporter.
 */
package app.config;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;

import java.util.HashMap;

import config.ConfigLoadListener;

import static app.config.OssFileUtils.logOss;

/**
 * 提供获取上报各种在线配置参数的管理类
 * 对外提供调用入口
 */
public class ConfigManager {
  //单例
  private static volatile ConfigManager manager;
  private final OnlineConfig configStore; // 持久化、缓存、参数逻辑合并
  private final ConfigFetcher fetcher;
  private final ConfigReporter reporter;

  /**
   * The request hash is loaded before the fetcher exists, so the first fetch already sends the
   * stored hash.
   */
  private ConfigManager() {
    configStore = new OnlineConfig();
    reporter = new ConfigReporter();
    configStore.loadRequestHash();
    fetcher = new ConfigFetcher(UserAppHelper.getApplication(), configStore, reporter);
  }


  /**
   * Double-checked locking on the volatile field; the first call needs
   * UserAppHelper.getApplication to return the application context.
   */
  public static ConfigManager getInstance(){
    if(manager == null) {
      synchronized (ConfigManager.class) {
        if(manager == null){
          manager = new ConfigManager();
        }
      }
    }
    return manager;
  }

  /**
   * 获取所有参数
   */
  public HashMap<String, String> getAllParams() {
    HashMap<String, String> result = configStore.getAbParams();
    if (LogUtil.isLogEnabled()) {
      logOss("Get merged all online config params = " + result.toString().replace("\n",""));
    }
    return result;
  }


  /**
   * 通知 ConfigManager 游戏已初始化（由游戏方在初始化完成后调用）
   */
  public void notifyInitialized() {
    reporter.onInitialized();
  }
  /**
   * 开始拉取在线参数，加载状态通过 onlineParamLoadStateCallBack 回调
   */
  public void startSync() {
    fetcher.start();
  }

  /**
   * 最近一次拉取在线配置的时间戳
   */
  public long getLastUpdateTime() {
    // Returns the store's getConfigAge value, which the parser feeds from the response's
    // unixTimeStamp.
    return this.configStore.getConfigAge();
  }

  /**
   * 当前在线配置的版本号
   */
  public String getConfigVersion() {
    // Returns the request hash, which the parser updates from the response's resultHashCode.
    return this.configStore.getRequestHash();
  }

  /**
   * 最近一次获取的在线配置hash
   */
  public String getConfigHash() {
    // Returns the value the parser stores from the response's zoneTime field through
    // setCachedValue.
    return this.configStore.getCachedValue();
  }
  /**
   * 重置并重新拉取在线参数；任务执行中时仅在 param 为 true 时生效
   */
  public boolean refreshParams(boolean param) {
    // Returns false when startSync has never run, or when a fetch is in progress and param is
    // false.
    return fetcher.forceRefresh(param);
  }

  /**
   * 重新上发未成功的打点
   */
  public void resendCachedEvents() {
    fetcher.resendCachedEvents();
  }

  /**
   * 获取配置值，自动触发事件上报
   */
  public String getConfigValue(String key) {
    // Every lookup also tries to send a cached event stored under the same key.
    String value = this.configStore.getAbValue(key);
    fetcher.reportCachedEvent(key);
    if (LogUtil.isLogEnabled()) {
      logOss("" + key + ", value:" + value);
    }
    return value;
  }

  /**
   * 添加配置拉取成功的监听器
   */
  public void addConfigSuccessListener(ConfigLoadListener listener) {
    reporter.addConfigSuccessListener(listener);
  }

  /**
   * 移除配置拉取成功的监听器
   */
  public void removeConfigSuccessListener(ConfigLoadListener listener) {
    reporter.removeConfigSuccessListener(listener);
  }

  /**
   * Becomes true once a fetch result has been handled and markParamsReady called.
   */
  public boolean isSynced() {
    return configStore.isParamsReady();
  }
}
