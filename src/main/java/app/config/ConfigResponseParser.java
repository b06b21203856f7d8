/*
 * Turns the config server's JSON reply into store updates and a FetchResult. unixTimeStamp and
 * zoneTime are stored before the code is checked. Only code "0000" counts as success. Then
 * resultCache "same" merges abValueMap into the locally cached config; otherwise OssConfigLoader
 * must sync OSS parameters before the new hash and maps are saved. Any exception, such as a
 * missing code or paramValueMap, is logged and gives an unsuccessful result.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static app.config.OssFileUtils.logOss;

/**
 * 在线参数下发结果解析类
 */
public class ConfigResponseParser {
  private final OnlineConfig store;
  private final OssConfigLoader downloader;

  public ConfigResponseParser(ConfigFetcher fetcher, OnlineConfig store, ConfigReporter reporter) {
    this.store = store;
    this.downloader = new OssConfigLoader(fetcher, reporter);
  }

  /**
   * An absent key changes nothing; an empty hash is logged but not stored, so the previous hash
   * stays in use.
   */
  private void saveResultHash(JsonObject jsonObject) {
    if (jsonObject.has("resultHashCode")) {
      String resultHashCode = jsonObject.get("resultHashCode").getAsString();
      if (!TextUtils.isEmpty(resultHashCode)) {
        store.setRequestHash(resultHashCode);
      }
      logOss("保存下发的参数配置，hash = " + resultHashCode);
    }
  }

  /**
   * A missing resultCache counts as fresh data, which sends the parse down the OSS download path.
   */
  private boolean isResultCached(JsonObject paramValueMap) {
    if (paramValueMap.has("resultCache")) {
      return "same".equals(paramValueMap.get("resultCache").getAsString());
    }
    return false;
  }

  /**
   * 主流程入口
   */
  FetchResult parseResponse(Context context, String response) {
    boolean success = false;
    boolean fromCache = false;
    try {
      JsonParser parser = new JsonParser();
      JsonObject jsonObject = parser.parse(response).getAsJsonObject();
      // Runs before the code check, so replies without "0000" still update these values.
      store.updateFetchTime(jsonObject.get("unixTimeStamp"));
      store.setCachedValue(jsonObject.get("zoneTime"));
      JsonElement jsonCode = jsonObject.get("code");
      if (jsonCode.isJsonPrimitive()) {
        String code = jsonCode.getAsJsonPrimitive().getAsString();
        logOss("" + code);
        if ("0000".equals(code)) {
          JsonElement jsonElement = jsonObject.get("abValueMap");
          // abValueMap may be absent, in which case null is passed on to the store.
          JsonObject abMap = jsonElement != null ? jsonElement.getAsJsonObject() : null;
          JsonObject configMap = (JsonObject) jsonObject.get("paramValueMap");
          fromCache = isResultCached(configMap);
          if (fromCache) {
            // 使用本地缓存最近一次下发的配置
            store.mergeRequestConfig(context, abMap);
          } else {
            // 下载OSS参数
            if (!downloader.syncOssParams(context, jsonObject)) {
              logOss("请求OSS过程出现异常，本次请求不生效。");
              // Returning here skips saveResultHash, so the next request still sends the old hash.
              return new FetchResult(false, false);
            }
            // 保存请求hashCode并更新缓存中的ab参数配置和未使用的服务端参数
            saveResultHash(jsonObject);
            store.saveUnusedConfig(context, configMap, abMap);
          }
          success = true;
        }
      }
    } catch (Exception e) {
      logOss("" + e);
    }
    // After an exception both flags are false, even if the store was partly updated.
    return new FetchResult(success, fromCache);
  }

}
