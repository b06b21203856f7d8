package com.common.common.managers;

/**
 * Result of an exchange-code request; the fallback manager never answers it.
 */
public interface ExchangeCodeCallback {
}
