package ad.mediation.config;

public class AdConstants {

    public static int retryCount = 7;

    public static int maxRetries = 6;

    public static String[] excludedKeys = {};

    public static int initPriority = 4;
}
