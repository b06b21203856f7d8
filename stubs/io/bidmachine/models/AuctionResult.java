// Stand-in for the BidMachine SDK (not served by any registry): the outcome of a won auction.
package io.bidmachine.models;

public final class AuctionResult {
    private final double price;
    private final String creativeId;

    public AuctionResult(double price, String creativeId) {
        this.price = price;
        this.creativeId = creativeId;
    }

    /** The winning bid as eCPM. */
    public double getPrice() {
        return price;
    }

    public String getCreativeId() {
        return creativeId;
    }
}
