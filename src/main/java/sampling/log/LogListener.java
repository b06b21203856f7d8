package sampling.log;

import java.util.HashMap;

/**
 * Receives SamplingLogger output. Nothing is delivered until init supplies an instance.
 */
public interface LogListener {
    /**
     * @param tag     日志标签
     * @param message 日志记录信息
     */
    void onLog(String tag, String message);

    /**
     * @param map 获取内部事件信息
     */
    void onEvent(HashMap<String, Object> map);
}
