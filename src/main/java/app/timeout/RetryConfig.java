package app.timeout;

import com.alsatro.sdk.f0.b_2;

/**
 * 重试配置
 */

public final class RetryConfig {


    /**
     * @return 超时 ms
     */
    public static long getTimeout(b_2 type) {
         return 1800000L;
    }

    /**
     * @return 最多重试次数
     */
    public static int getRetryCount(b_2 type) {
        return 0;
    }

    /**
     * @return 重试间隔 ms
     */
    public static long getRetryInterval(b_2 type) {
        return 2 * 1000L;
    }
}
