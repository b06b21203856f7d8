package bidding;

/** The bid server's answer to one BidRequest: the price, the ad markup and the notice urls. */
public class BidResult {
    /**
     * Any field the answer leaves out stays null, and price stays 0.0.
     */
    private double price;
    private String nurl;
    private String lurl;
    private String burl;
    private String payLoad;
    private String adm;
    private String bidId;

    public double getPrice() {
        return price;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }

    public String getBurl() {
        return burl;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public String getAdm() {
        return adm;
    }

    public String getBidId() {
        return bidId;
    }
}
