package com.common.apm.interfaces;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * Data the host app adds to every APM event (network, game mode, ...), asked for when the event is
 * built.
 */
@Keep
public interface EventDataExtInterface {
    /**
     * Asked anew for each event, so the data may differ from one event to the next.
     */
    Map<String, Object> getExtData();
}
