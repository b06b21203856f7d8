/*
 * Holds the fields of one bid request, filled through setters that each store one value and return
 * the same object, so a request is built as one chain such as new
 * BidRequest().setAppId(a).setPlacementId(p).setBidFloor(0.5). Nothing in this class reads the
 * fields back; they leave it only through JSON serialization.
 */
package bidding;

/**
 * A server-to-server bid request of one platform row: the network's ids and bid token, the slot
 * it bids for and the floor. Sent to the bid server as JSON by its field names.
 */
public class BidRequest {
    /**
     * Each field name is its JSON key, so renaming a field, or respelling zKey or
     * s2s_return_floor_price, changes what the bid server receives.
     */
    private String appId;
    private String placementId;
    private String idVal;
    private String platId;
    private String adzTag;
    private int instl;
    private String token;
    private String sdkVer;
    private int materialType;
    private String zKey;
    private int adzType;
    private boolean s2s_return_floor_price;
    /**
     * bidFloor and bidFloorCur are set apart: a floor set without its currency leaves bidFloorCur
     * null.
     */
    private double bidFloor;
    private String bidFloorCur;
    private String bidName;
    private String impressionId;
    private long timestamp;
    /**
     * Stays 0 unless setOpenRtb is called, so a request is not OpenRTB by default.
     */
    private int openRtb;

    /**
     * Because every setter returns this, the caller may skip any field; a skipped field keeps its
     * Java default, null for strings and 0 or false for the rest.
     */
    public BidRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public BidRequest setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public BidRequest setIdVal(String idVal) {
        this.idVal = idVal;
        return this;
    }

    public BidRequest setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    public BidRequest setAdzTag(String adzTag) {
        this.adzTag = adzTag;
        return this;
    }

    public BidRequest setInstl(int instl) {
        this.instl = instl;
        return this;
    }

    public BidRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public BidRequest setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
        return this;
    }

    public BidRequest setMaterialType(int materialType) {
        this.materialType = materialType;
        return this;
    }

    public BidRequest setzKey(String zKey) {
        this.zKey = zKey;
        return this;
    }

    public BidRequest setAdzType(int adzType) {
        this.adzType = adzType;
        return this;
    }

    public BidRequest setS2s_return_floor_price(boolean s2s_return_floor_price) {
        this.s2s_return_floor_price = s2s_return_floor_price;
        return this;
    }

    public BidRequest setBidFloor(double bidFloor) {
        this.bidFloor = bidFloor;
        return this;
    }

    public BidRequest setBidFloorCur(String bidFloorCur) {
        this.bidFloorCur = bidFloorCur;
        return this;
    }

    public BidRequest setBidName(String bidName) {
        this.bidName = bidName;
        return this;
    }

    public BidRequest setImpressionId(String impressionId) {
        this.impressionId = impressionId;
        return this;
    }

    public BidRequest setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /** 1: an OpenRTB request, answered by the bid server's own demand with no network token. */
    public BidRequest setOpenRtb(int openRtb) {
        this.openRtb = openRtb;
        return this;
    }
}
