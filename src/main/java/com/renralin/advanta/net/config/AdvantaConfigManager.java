/*
 * Keeps an in-memory, thread-safe cache of parsed ad configs keyed by placement name, and restores
 * it at startup from encrypted JSON files in app storage. initLocalAdConfig reads each file,
 * decrypts and parses it, and validates it, deleting the file when reading, parsing or validation
 * fails. putAdvantaConfig fills the cache after network loads. removeAdvantaConfig clears both the
 * cache entry and the file named after the key.
 */
package com.renralin.advanta.net.config;

import android.text.TextUtils;

import com.renralin.advanta.net.bean.AdvantaConfig;
import com.renralin.advanta.net.bean.AdvantaConfigResponse;
import com.renralin.advanta.utils.AdvantaUtil;
import com.renralin.advanta.utils.LogUtils;
import com.common.common.UserAppHelper;
import com.common.common.workmanager.NamedRunnable;
import com.common.common.workmanager.WorkManagerExecutors;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.concurrent.ConcurrentSkipListMap;

public class AdvantaConfigManager {
    /**
     * ConcurrentSkipListMap throws NullPointerException on null keys or values, which the
     * empty-key and null-config guards below avoid.
     */
    private static final ConcurrentSkipListMap<String, AdvantaConfig> adConfig = new ConcurrentSkipListMap<>();

    public static AdvantaConfig getAdvantaConfig(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return adConfig.get(key);
    }

    public static void initLocalAdConfig(HashSet<String> pidNames) {
        LogUtils.logD(" initLocalAdConfig pidNames " + pidNames);
        if (pidNames == null || pidNames.isEmpty()) {
            return;
        }
        Gson gson = new Gson();
        for (String pidName : pidNames) {
            // split drops trailing empty strings, so a name made only of commas gives an empty
            // array and is skipped; otherwise the text before the first comma names the file, so
            // "p1,abc" reads p1.json.
            if (!TextUtils.isEmpty(pidName) && pidName.split(",").length >= 1) {
                final String key = pidName.split(",")[0];
                String fileName = key + ".json";
                String response = AdvantaUtil.readStringFromJsonFile(UserAppHelper.getApplication(), fileName);
                if (TextUtils.isEmpty(response)) {
                    AdvantaUtil.deleteFile(fileName);
                    continue;
                }
                response = AdvantaUtil.getDecryptConfig(response);
                if (TextUtils.isEmpty(response)) {
                    AdvantaUtil.deleteFile(fileName);
                }
                AdvantaConfigResponse advantaConfigResponse = null;
                try {
                    advantaConfigResponse = gson.fromJson(response, AdvantaConfigResponse.class);
                } catch (Exception e) {
                    LogUtils.logE(e.getMessage());
                }

                // Validation here always passes 1 as the zone type.
                if (advantaConfigResponse == null || !AdvantaUtil.checkSourceEffective(1, advantaConfigResponse.getAdvantaConfig())) {
                    AdvantaUtil.deleteFile(fileName);
                    continue;
                }
                LogUtils.logD(" initLocalAdConfig advantaConfigResponse " + advantaConfigResponse);
                // The cache key is the full pidName, including any text after a comma, while the
                // file name used only its first part.
                AdvantaConfigManager.putAdvantaConfig(pidName, advantaConfigResponse.getAdvantaConfig());
            }
        }

    }

    public static void putAdvantaConfig(String key, AdvantaConfig advantaConfig) {
        if (TextUtils.isEmpty(key) || advantaConfig == null) {
            return;
        }
        adConfig.put(key, advantaConfig);
    }

    /**
     * Cache removal is immediate, but file deletion runs later on a bounded worker, so a read
     * right after this call may still find the file on disk.
     */
    public static void removeAdvantaConfig(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        adConfig.remove(key);
        final String fileName = key + ".json";
        WorkManagerExecutors.executeBounded(new NamedRunnable("ad-advanta-filedel") {
            @Override
            protected void execute() {
                AdvantaUtil.deleteFile(fileName);
            }
        });

    }
}
