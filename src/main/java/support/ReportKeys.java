package support;

/**
 * Field names of the stats reports.
 */
public class ReportKeys {
    /** The app's union id (its app key) in the properties sent with every event. */
    public static final String unionIdKey = "_union_id";
    /** The same id in the base parameters of the user info report. */
    public static final String unionIdAltKey = "union_id";
}
