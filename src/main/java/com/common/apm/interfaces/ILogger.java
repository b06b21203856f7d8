package com.common.apm.interfaces;

import androidx.annotation.Keep;

/**
 * Where the APM writes its own log; level 1 is an error, 2 an info.
 */
@Keep
public interface ILogger {
    void log(String tag, String msg, int level);
}
