package com.common.route.fairmemory;

/**
 * Memory tuning at start: looked up by app.init.FairMemoryInitializer.
 */
public interface FairMemoryProvider {
    /**
     * Takes no arguments and returns nothing, so it cannot report failure.
     */
    void initialize();
}
