/*
 * Holds process-wide static logging state. init stores the enable flag and a LogListener, then
 * makes one random draw to decide whether this run is sampled, recording the time when it is. log
 * and reportEvent forward to the stored listener and do nothing until one is set. Call init before
 * reading sampled or sampleTime.
 */
package sampling.log;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Random;

/**
 * <h3>项目的组件SDK调试日志抽样打点工具类</h3>
 * <p>定义与应用层交互的方法和精确打印某些关键日志的行为。</p>
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SamplingLogger {
    public static boolean enabled;

    //当前类SDK是否被抽样
    public static boolean sampled;
    public static long sampleTime;

    private static LogListener logger;

    /**
     * Returns true with probability 1/rate. For example, "10" gives rate 10, nextInt draws from 0
     * to 9, and one draw in ten hits. A rate of zero or below, which includes any unparsable text,
     * never samples.
     */
    private static boolean isSampled(String samplingRate){
        int rate = parseRate(samplingRate, 0);
        if (rate <= 0) {
            return false;
        }
        Random random = new Random();
        // 产生[0，rate)的随机数，如果随机数为0，说明命中采样率
        int number = random.nextInt(rate);
        return number == 0;
    }

    private static int parseRate(String expression,int defaultRate){
        int i = defaultRate;
        if (!TextUtils.isEmpty(expression)){
            try{
                // Rounds up before truncating, so "2.3" becomes 3 and "-0.5" becomes 0. Any parse
                // exception falls through to defaultRate.
                return Double.valueOf(Math.ceil(Double.parseDouble(expression))).intValue();
            } catch (Exception e) {
                //在遇到非数值类型的时候返回默认值而不是闪退
            }
        }
        return i;
    }

    public static void log(String message) {
        LogListener logger = SamplingLogger.logger;
        if (logger != null) {
            logger.onLog("cmwm-", message);
        }
    }

    public static void init(boolean enable, String samplingRate, LogListener listener) {
        enabled = enable;
        // The listener is stored before the first log call, so the init message below already
        // reaches it.
        logger = listener;
        log("初始化CMWorkManager, samplingRate:" + samplingRate);
        boolean smp = isSampled(samplingRate);
        if (smp){
            // sampleTime is written only on a hit. On a miss it keeps whatever value it had
            // before.
            sampleTime = System.currentTimeMillis();
            log("命中采样率");
        }
        sampled = smp ;
    }

    public static void reportEvent(HashMap<String, Object> map) {
        LogListener logger = SamplingLogger.logger;
        if (logger != null) {
            logger.onEvent(map);
        }
    }
}
