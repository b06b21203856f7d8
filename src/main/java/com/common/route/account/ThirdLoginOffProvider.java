package com.common.route.account;

/**
 * Log-off of third-party logins: looked up by ads.tracking.ThirdLoginOffHelper.
 */
public interface ThirdLoginOffProvider {
    /**
     * Neither call returns a result; no outcome comes back through this interface.
     */
    void doLogOff();

    void doLogOffSuccess();
}
