package ad.mediation.config;

public class AdConstants {

    public static int retryCount = 7;

    public static int maxRetries = 6;

    /**
     * The ad events, by event type (a report's upType - 1): 2 show and 3 click (the names the MAX
     * code logs with them), initPriority (4) show timeout, 5 video complete, maxRetries (6) request
     * failure and retryCount (7) show failure.
     */
    public static String[] excludedKeys = {"app_ad_request", "app_ad_fill", "app_ad_show", "app_ad_click",
            "app_ad_show_timeout", "app_ad_complete", "app_ad_request_fail", "app_ad_show_fail"};

    public static int initPriority = 4;
}
