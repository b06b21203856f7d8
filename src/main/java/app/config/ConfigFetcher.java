/*
 * Pulls online configuration from a remote server and posts cached event callbacks back to it,
 * through one Volley queue with a single worker thread. start wraps fetchAndParse in a
 * TaskScheduler; each run sends a signed POST, blocks up to ten seconds on a RequestFuture and
 * hands the text to ConfigResponseParser, whose FetchResult drives the listener that reports
 * through ConfigReporter and marks the OnlineConfig store ready. Event callbacks are sent
 * asynchronously by reportCachedEvent, which first writes a retry-count marker into the store's
 * map. A failed callback is resent from the main looper after ten seconds while its stored count
 * is below three, and its key is removed after that.
 */
package app.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.Response;
import com.android.volley.ThreadPriorityEnum;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.utils.Base64Utils;
import com.common.common.utils.LogUtil;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import codec.ByteArrayDecoder;
import trace.TraceTimer;

import static app.config.OssFileUtils.logOss;

/**
 * Fetch massage from OnlineConfig Server
 */
class ConfigFetcher {

  private final Context context;
  private final OnlineConfig store;               // 持久化、缓存、参数逻辑合并
  private final ConfigReporter reporter;
  /**
   * Null until start runs, so forceRefresh returns false before the first start.
   */
  private TaskScheduler syncTask;
  /**
   * Its cache is cleared by forceRefresh so the next run rebuilds the request parameters.
   */
  private RequestParamBuilder paramBuilder;
  private final ConfigResponseParser responseParser;
  private final RequestQueue requestQueue;
  /**
   * Path suffixes passed to getFullUrl: callbackPath for event callbacks, configPath for the
   * configuration POST.
   */
  private static final String callbackPath = ByteArrayDecoder.decode(new byte[]{}, new byte[]{}); //数据上报
  private static final String configPath = ByteArrayDecoder.decode(new byte[]{},new byte[]{}); //数据下发

  public ConfigFetcher(Context context, OnlineConfig store, ConfigReporter reporter) {
    this.context = context;
    this.store = store;
    this.reporter = reporter;
    this.paramBuilder = new RequestParamBuilder();
    this.responseParser = new ConfigResponseParser(this, store, reporter);
    RequestQueueConfig config = new RequestQueueConfig();
    // One worker thread means config, callback and text requests on this queue run one at a time.
    config.setThreadPoolSize(1);
    requestQueue = VolleySingleton.newRequestQueue(context, config);
    config.setThreadPriority(ThreadPriorityEnum.SLIGHT_HIGH);
  }
  /**
   * 核心请求逻辑：用 RequestFuture 同步请求在线参数
   */
  private String fetchOnlineConfig(RequestQueue requestQueue) throws Exception {
    RequestFuture<String> future = RequestFuture.newFuture();

    // The stored request hash, which ConfigResponseParser updates from resultHashCode, is sent
    // with every request.
    Map<String, Object> paramMap = paramBuilder.buildParams(context, store.getRequestHash());
    Gson gson = new Gson();
    String sourceParamStr = gson.toJson(paramMap);
    logOss("" + sourceParamStr);
    // The same plain JSON is both encoded and signed, and both results go into the query string.
    String encodeDataStr = Base64Utils.encode(sourceParamStr);
    String encodeStr = Base64Utils.sign(sourceParamStr);
    String scVerStr = "1.1";

    String paramStrCustom = String.format(Locale.ENGLISH,
            "?ENCODE_DATA=%s&sign=%s&scVer=%s", encodeDataStr, encodeStr, scVerStr);
    final String fullUrlCustom = getFullUrl(configPath + paramStrCustom);
    StringRequest stringRequest = new StringRequest(Request.Method.POST, fullUrlCustom, future, future) {
      @Override
      protected boolean useFrameworkEncryption() {
        return true;
      }
      public String getBizName() {
        return HostConstants.REMOTECFG.getBizName();
      }
    };
    // The request UUID is kept so ConfigReporter.reportOssEvent can attach it as relation_id.
    reporter.setRelationId(stringRequest.getRequestUUID());
    stringRequest.setTag("OnlineConfigNewThread");
    stringRequest.setShouldCache(false);
    // 5000 ms socket timeout, zero Volley retries and no backoff, so one attempt completes or
    // fails well inside the 10 s future wait.
    stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
    requestQueue.add(stringRequest);
    // Blocks the calling thread; a timeout or Volley error surfaces as an exception to
    // fetchAndParse and then to the TaskScheduler.
    String response = future.get(10, TimeUnit.SECONDS);
    // The parser receives the output of OssFileUtils.encrypt, not the raw body.
    response = OssFileUtils.encrypt(response);
    logOss("" + response);
    return response;
  }

  /**
   * Target of the delayed resend posted by scheduleRetry.
   */
  private void retryEvent(String eventName, String eventValue) {
    sendEventCallback(eventName, eventValue);
  }

  private void sendEventCallback(final String eventName, final String eventValue) {
    // A null value sends nothing and schedules no retry, so the key stays in the store.
    if (eventValue != null) {
      String url = getFullUrl(callbackPath);
      String encodeData = Base64Utils.encode(eventValue);
      String sign;
      // If signing throws, sign stays null and String.format writes the text "null" into the URL;
      // the request is still sent.
      try {
        sign = Base64Utils.sign(eventValue);
      } catch (Exception e) {
        e.printStackTrace();
        sign = null;
      }
      url = url + String.format(Locale.ENGLISH,
              "?ENCODE_DATA=%s&sign=%s", encodeData, sign);
      logOss("【callback】上报事件名称 = " + eventName + "" + eventValue + "" + url);
      StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          response = OssFileUtils.encrypt(response);
          logOss("【callback】json解密成功：" + response);
          // A null result, or a JSON error below, only logs and schedules no retry.
          if (response != null) {
            try {
              JSONObject jsonObject = new JSONObject(response);
              // Code "0000" removes the cached event; any other code goes through the retry path.
              if ("0000".equals(jsonObject.getString("code"))) {
                store.removeKey(eventName, true);
                logOss("【callback】" + eventName + " 上报成功，移除缓存。");
              } else {
                // 上报失败，10s后再次重试上报
                scheduleRetry(eventName, eventValue);
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        }
      }, new Response.ErrorListener() {
        // Network and HTTP errors take the same retry path as a non-"0000" code.
        @Override
        public void onErrorResponse(VolleyError error) {
          // 上报失败，10s后再次重试上报
          scheduleRetry(eventName, eventValue);
        }
      }) {
        public String getBizName() {
          return HostConstants.REMOTECFG.getBizName();
        }
        @Override
        protected boolean useFrameworkEncryption() {
          return true;
        }
      };
      stringRequest.setTag("OnlineConfigNewCallbackThread");
      requestQueue.add(stringRequest);
    }
  }

  /**
   * The TaskScheduler task: fetch errors propagate from here, while parse errors come back as an
   * unsuccessful FetchResult.
   */
  private FetchResult fetchAndParse() throws Exception {
    String response = fetchOnlineConfig(requestQueue); // 已经是同步获取的结果
    return responseParser.parseResponse(context, response);
  }


  /**
   * Every request URL is built by prefixing the suffix with the same fixed host and port.
   */
  private String getFullUrl(String suffix) {
    String fullURL = "https://onlineconfig.example:8608" + suffix;
    logOss("getFullUrl  curBaseUrl:" + fullURL);
    return fullURL;
  }

  /**
   * 10s后重试上报实现
   */
  private void scheduleRetry(String eventName, String eventValue) {
    logOss("【callback】" + eventName + " 10s 后重试上报。");
    // The count is kept in the store per event name, so it carries across successive resends.
    int retryCount = store.getRetryCount(eventName); // 已重试次数
    // Trace: stored counts 0, 1 and 2 are raised to 1, 2 and 3, each with a resend; a failure seen
    // with count 3 removes the key, giving at most three resends.
    if (retryCount < 3) {
      retryCount++;
      store.setRetryCount(eventName, String.valueOf(retryCount));
      // The main looper only enqueues the request after 10 s; the network work runs on the queue
      // thread.
      new Handler(Looper.getMainLooper()).postDelayed(() -> retryEvent(eventName, eventValue), 10_000);
    } else {
      // 超过最大重试，清除任务
      store.removeKey(eventName, false);
    }
  }

  /**
   * 重置并重新执行拉取任务
   */
  public boolean forceRefresh(boolean b) {
    logOss("重置在线参数请求");
    // Requires start to have run; when a run is in progress it restarts only if b is true, e.g.
    // forceRefresh(false) during a fetch returns false and changes nothing.
    if (syncTask != null && (!syncTask.isExecuting() || b)) {
      syncTask.stop();
      if (paramBuilder != null) {
        paramBuilder.clearCache();
      }
      syncTask.start();
      return true;
    }
    return false;
  }

  /**
   * 重新上发未成功的事件
   */
  public void resendCachedEvents() {
    // Each stored key goes through reportCachedEvent, which sends only keys in the config map that
    // lack a retry marker.
    List<String> keyList = store.getKeyList();
    if (keyList != null) {
      for (String key : keyList) {
        reportCachedEvent(key);
      }
    }
  }

  /**
   * 获取在线配置主入口，启动拉取任务
   */
  public void start() {
    TraceTimer.begin(TraceTimer.ONLINE_CONFIG);
    // The task and listener are created once; later start calls restart the same task.
    if (syncTask == null) {
      syncTask = new TaskScheduler(this::fetchAndParse);
      syncTask.setListener(new TaskScheduler.Listener() {
        @Override
        public void onStart() {
          logOss("在线参数请求任务开始执行~");
          reporter.reportStartEvent();
        }
        @Override
        public void onResult(FetchResult r) {
          // The scheduler's failure count before this result is sent with the success report.
          int exCount = syncTask.getFailCount();
          logOss(exCount+"");
          reporter.reportSyncSuccess(exCount);
          store.markParamsReady();
          // Load state 2 means the server reported the cached result as still valid, 1 a fresh
          // download; onGiveUp sends 0.
          reporter.notifyLoadState(r.fromCache ? 2 : 1);
          TraceTimer.end(TraceTimer.ONLINE_CONFIG);
        }
        @Override
        public void onRetry(int r) {
          logOss("同步失败，重试runCount:" + r +""+System.currentTimeMillis());
        }
        @Override
        public void onGiveUp() {
          logOss("同步失败，重复"+syncTask.getFailCount()+"");
          reporter.notifyLoadState(0);
          reporter.reportSyncFailed();
        }
      });
    }
    syncTask.start();
  }

  /**
   *  用 RequestFuture 同步获取文本
   */
  public String fetchText(String url) throws Exception {
    RequestFuture<String> future = RequestFuture.newFuture();
    StringRequest stringRequest = new StringRequest(Request.Method.GET, url, future, future) {
      @Override
      protected boolean useFrameworkEncryption() {
        return false;
      }
      public String getBizName() {
        return HostConstants.CDN.getBizName();
      }
    };
    stringRequest.setTag("OnlineConfigNewThread");
    stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
    requestQueue.add(stringRequest);
    String response = future.get(10, TimeUnit.SECONDS);
    return response;
  }

  /**
   * 上报本地缓存中的未重试过的打点
   */
  public void reportCachedEvent(String s) {
    // Only keys present in the store's config map are reported; others are ignored.
    final Map<String, String> configMap = store.getConfigMap();
    if (configMap != null && configMap.containsKey(s)) {
      if (LogUtil.isLogEnabled()) {
        logOss("【callback】匹配到事件名称 = " + s);
      }
      // 已有重试计数的事件不再重复上报
      String retryKey = s + "_RETRY_COUNT";
      // Keys that already have a retry marker are left to scheduleRetry's delayed resends.
      if (configMap.containsKey(retryKey)) {
        if (LogUtil.isLogEnabled()) {
          logOss("匹配到事件名称 = " + s +" 当前重试次数 = " + configMap.get(retryKey));
        }
      } else {
        if (LogUtil.isLogEnabled()) {
          logOss("【callback】上报事件名称 = " + s);
        }
        // The marker is written before sending, so a later call that sees this map skips the event
        // instead of posting it again.
        configMap.put(retryKey, "0");
        sendEventCallback(s, configMap.get(s));
      }
    }
  }
}
