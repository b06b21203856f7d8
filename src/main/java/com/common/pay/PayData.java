package com.common.pay;

/**
 * One order as PaySqliteHelper stores it: the order id, the product bought, and the sign that the
 * purchase flow passes to Google Play as the obfuscated account id.
 */
public class PayData {
    public String orderId;
    public String productId;
    public String orderSign;

    /**
     * No checks are made, so any field may be null, because the stored columns allow NULL.
     */
    public PayData(String orderId, String productId, String orderSign) {
        this.orderId = orderId;
        this.productId = productId;
        this.orderSign = orderSign;
    }
}
