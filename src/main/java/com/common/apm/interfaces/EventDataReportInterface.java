package com.common.apm.interfaces;

import androidx.annotation.Keep;

import com.common.apm.bean.EventBean;

import java.util.HashMap;

/**
 * Callback surface the host app implements to receive APM output; every method may be invoked from
 * the SDK's capture paths, so implementations should return quickly.
 */
@Keep
public interface EventDataReportInterface {
    /**
     * APM Event 异常事件上报回调
     * @param eventBean eventBean对象
     * @param isRealTime : true表示实时上报true, false表示延迟上报
     */
    void eventDataReport(EventBean eventBean, boolean isRealTime);


    /**
     * APM 事件类型上报，针对于抓取的每个事件进行上报。
     * @param event 事件的类型
     * @param message 事件数据中的message
     * @return boolean true表示上报，false表示不上报
     */
    boolean eventLogReport(String event, String message);

    /**
     * 新的事件上报
     */
    void newEventDataReport(String eventName, HashMap<String, Object> eventMap);
}
