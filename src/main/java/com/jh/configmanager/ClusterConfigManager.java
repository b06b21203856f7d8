package com.jh.configmanager;

/** Whether a slot's request-optimisation rule (its reqOpzRule) puts MAX's auto retries under the cluster's caps. */
public class ClusterConfigManager {
    private static final ClusterConfigManager instance = new ClusterConfigManager();

    public static ClusterConfigManager getInstance() {
        return instance;
    }

    /** A slot with a rule (any reqOpzRule above 0) follows the cluster's settings; 0 is none. */
    public boolean isClusterReqRule(int reqOpzRule) {
        // Negative values count as no rule, the same as 0.
        return reqOpzRule > 0;
    }
}
