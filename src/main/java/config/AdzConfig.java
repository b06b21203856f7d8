package config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad slot ("adz") of the ad config: its code and kind (adzType 0 banner, 1 interstitial,
 * 2 splash, 4 video), the mediation that runs it (adzUnionType 0 the own waterfall, 1 AdMob, 3 MAX) and,
 * for the waterfall, its platform rows.
 */
public class AdzConfig {
    public String adzCode;
    public int adzType;
    public String adzId;
    public int adzUnionType;
    public String adzUnionIdVals;
    /**
     * The maps and the row list start empty, not null.
     */
    public HashMap<String, String> customParams = new HashMap<>();
    public Map<String, Double> priceFilterMap = new HashMap<>();
    public String setId;
    public String flowGroupId;
    public String rotaId;
    public int reqOpzRule;
    /**
     * Four comma-separated values, all 0 by default.
     */
    public String timesLimit = "0,0,0,0";
    public int showOutTime;
    public int hotsplash;
    /** The waterfall's platform rows, in config order. */
    public List<AdPlatConfig> adPlatConfigs = new ArrayList<>();
}
