/*
 * Fetches remote configuration files named by the app config, stores them encrypted in the app's
 * private files directory, and later loads them back into an in-memory map. syncOssParams picks
 * the parameter names listed in ossUrlParam and resolves each one to a value through
 * paramValueMap. It then downloads every file through downloadFile in up to five rounds, reporting
 * each round to the ConfigReporter. Only after one round succeeds for every file does it write the
 * RCFOSSConfigMapper JSON, which maps each key to its stored file name. loadConfigMap reads that
 * mapper, decrypts each mapped file and fills the caller's map, so it only sees data from the last
 * fully successful sync.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.utils.Base64Utils;
import com.common.common.utils.CryptoUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.analytics.EventFilterManager;
import codec.ByteArrayDecoder;

class OssConfigLoader {

    /**
     * Fetches file text by remote name; only downloadFile calls it.
     */
    private final ConfigFetcher downloader;
    /**
     * Receives exactly one report per download round, whether the round succeeds or fails.
     */
    private final ConfigReporter progressListener;
    /**
     * Prepended to every parameter value to form the remote file name; decoded once when the class
     * loads.
     */
    private static final String keyPrefix = ByteArrayDecoder.decode(new byte[]{}, new byte[]{});

    public OssConfigLoader(ConfigFetcher dl, ConfigReporter listener) {
        this.downloader = dl;
        this.progressListener = listener;
    }

    /**
     * Returns true if the encoded file is already cached, or once fetched text has been written.
     * Returns false if encryption is required without a key, or if no text arrives. Exceptions
     * from fetching or decrypting propagate to syncOssParams, where they fail the whole round.
     */
    private boolean downloadFile(Context context, boolean requiresEncrypt, String encryptKey, String fileNameOrigin, String fileNameEncode) throws Exception {
        if (requiresEncrypt && TextUtils.isEmpty(encryptKey)) {
            OssFileUtils.logOss("【OSS】文件加密 但密钥为空，失败");
            return false;
        }
        // The cache is keyed only by the encoded name, so a file already stored for a given
        // parameter value is never fetched again.
        if (isFileDownloaded(context, fileNameEncode)) {
            OssFileUtils.logOss("【OSS】文件已经下载过, fileName:" + fileNameEncode);
            return true;
        }
        String fileData = downloader.fetchText(fileNameOrigin);
        OssFileUtils.logOss("【OSS】下载文件内容 = " + fileNameOrigin);
        // Empty text skips decryption and is stored as is, after the prefix encryption below.
        if (!TextUtils.isEmpty(fileData) && requiresEncrypt) {
            fileData = CryptoUtils.decrypt(fileData, encryptKey, "0000000000000000");
        }
        if (fileData != null) {
            // Stored form is prefix plus ciphertext, which decryptWithPrefix in loadConfigMap
            // reverses.
            fileData = OssFileUtils.encryptWithPrefix(fileData);
            OssFileUtils.writeFile(context, fileNameEncode, fileData);
            return true;
        }
        OssFileUtils.logOss("【OSS】下载文件内容出现异常");
        return false;
    }

    /**
     * Without a mapper file the map is left untouched, and keys absent from the mapper are never
     * removed. An exception partway through stops the loop, but keys already put stay in the map.
     */
    public static void loadConfigMap(ConcurrentHashMap<String, String> configMap) {
        if (OssFileUtils.fileExists(UserAppHelper.getApplication(), "RCFOSSConfigMapper")) {
            String logOSSMapper = OssFileUtils.readFile(UserAppHelper.getApplication(), "RCFOSSConfigMapper");
            try {
                if (!TextUtils.isEmpty(logOSSMapper)) {
                    OssFileUtils.logOss("OSS配置文件内容 = " + logOSSMapper);
                }
                // An empty or non-object mapper makes this cast throw; the catch below absorbs it.
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(logOSSMapper);
                Set<String> keys = jsonObject.keySet();
                for (String key : keys) {
                    String mappedFile = jsonObject.get(key).getAsString();
                    // A missing mapped file reads as "", which decryptWithPrefix returns
                    // unchanged, so the key maps to "".
                    String content = OssFileUtils.readFile(UserAppHelper.getApplication(), mappedFile);
                    String decryptFileContent = OssFileUtils.decryptWithPrefix(content);
                    OssFileUtils.logOss(key + " value:" + decryptFileContent);

                    configMap.put(key, decryptFileContent);

                    // The filter receives the decrypted text wrapped as a JSON string primitive,
                    // not a parsed object.
                    if ("nds_event_filter".equals(key)){
                        EventFilterManager.getInstance().updateEventFilter(new JsonPrimitive(decryptFileContent));
                    }
                }
            } catch (Exception e) {
                OssFileUtils.logOss("解析OSS配置文件出现异常");
            }
        }
    }

    /**
     * A zero-length file counts as not downloaded, so an empty leftover is fetched again.
     */
    private boolean isFileDownloaded(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        return file.exists() && file.length() > 0;
    }

    /**
     * Returns false only when something inside the ossUrlParam branch throws, including all five
     * rounds failing; otherwise true. When ossUrlParam is present, paramValueMap must be too, or
     * the loop throws and the method returns false. ossUrlEncryption and remoteOssSecretKey are
     * optional.
     */
    boolean syncOssParams(Context context, JsonObject appConfig) {
        if (appConfig.has("ossUrlParam")) {
            try {
                JsonArray ossParamsArray = appConfig.getAsJsonArray("ossUrlParam");
                JsonObject ossParamsEncryption = appConfig.getAsJsonObject("ossUrlEncryption");
                JsonElement neededNode = appConfig.get("remoteOssSecretKey");
                String remoteOssSecret = neededNode == null ? null : neededNode.getAsString();
                Map<String, String> ossUrlParamMap = new HashMap<>();
                JsonObject paramValueMap = appConfig.getAsJsonObject("paramValueMap");
                // Names missing from paramValueMap are dropped silently. For example, ossUrlParam
                // ["a","b"] with paramValueMap {"a":"x"} gives {a=x}. If nothing matches, the
                // first round succeeds with an empty mapper.
                for (JsonElement object : ossParamsArray) {
                    String ossParamName = object.getAsString();
                    if (paramValueMap.has(ossParamName)) {
                        String ossParam = paramValueMap.get(ossParamName).getAsString();
                        ossUrlParamMap.put(ossParamName, ossParam);
                    }
                }
                OssFileUtils.logOss("【OSS】ossUrlParamMap = " + ossUrlParamMap.toString());
                //把ossParamsName对应的值编码得到新文件名
                JsonObject ossParamsMapper = new JsonObject();
                boolean downloadSucceed = false;
                String lastDownloadFile = "";
                // Each round walks every parameter again, but downloadFile skips files cached by
                // earlier rounds, so a retry only fetches what is still missing. The mapper is not
                // cleared between rounds; add replaces entries for the same key.
                for (int j = 0; j < 5; j++) {
                    String uuid = UUID.randomUUID().toString();
                    long start = System.currentTimeMillis();
                    try {
                        Set<String> keySet = ossUrlParamMap.keySet();
                        for (String jsonName : keySet) {
                            JsonElement paramRequireEncrypt = ossParamsEncryption == null ? null : ossParamsEncryption.get(jsonName);
                            // A missing or false flag means the file is stored as fetched; true
                            // requires remoteOssSecretKey.
                            boolean requireEncrypt = paramRequireEncrypt != null && paramRequireEncrypt.getAsBoolean();
                            String ossParamsName = ossUrlParamMap.get(jsonName);
                            // For a value "x", the remote name is keyPrefix followed by "x", and
                            // the local file name is the Base64 of that.
                            String ossParamName = keyPrefix + ossParamsName;
                            String newParamName = Base64Utils.encode(ossParamName);

                            //确保下载完全成功
                            lastDownloadFile = ossParamName;
                            // lastDownloadFile is set before the call, so a failure report names
                            // the file that failed; a success report names the last file.
                            boolean isComplete = downloadFile(context, requireEncrypt, remoteOssSecret, ossParamName, newParamName);
                            if (!isComplete) {
                                OssFileUtils.logOss("" + ossParamName);
                                // Aborts the rest of this round; the catch below reports it and
                                // moves on to the next round.
                                throw new RuntimeException("文件下载失败");
                            }
                            ossParamsMapper.add(jsonName, new JsonPrimitive(newParamName));
                        }
                        downloadSucceed = true;
                        // Elapsed milliseconds, narrowed to int for the report.
                        int during = (int) (System.currentTimeMillis() - start);
                        progressListener.reportOssEvent(true, lastDownloadFile, uuid, j + 1, during);
                        break;
                    } catch (Exception e) {
                        OssFileUtils.logOss("【OSS】下载文件内容出现异常" + lastDownloadFile);
                        int during = (int) (System.currentTimeMillis() - start);
                        progressListener.reportOssEvent(false, lastDownloadFile, uuid, j + 1, during);
                    }
                }
                // After five failed rounds the mapper is not rewritten, so any earlier mapper file
                // stays in place.
                if (!downloadSucceed) {
                    OssFileUtils.logOss("");
                    throw new RuntimeException("文件下载失败");
                }
                // loadConfigMap reads this mapper to find each key's stored file.
                OssFileUtils.writeFile(context, "RCFOSSConfigMapper", ossParamsMapper.toString());
                OssFileUtils.logOss("");
            } catch (Exception e) {
                OssFileUtils.logOss("");
                return false;
            }
        } else {
            // Without ossUrlParam the mapper is removed, so loadConfigMap loads nothing; the
            // downloaded data files themselves are not deleted.
            if (OssFileUtils.fileExists(context, "RCFOSSConfigMapper")) {
                boolean isSuccess = OssFileUtils.deleteLocalFile(context, "RCFOSSConfigMapper");
                OssFileUtils.logOss("【OSS】OSS_LOCAL_FILE_NAME delete success:" + isSuccess);
            }
            OssFileUtils.logOss("");
        }
        return true;
    }
}
