/*
 * A response bean for the v3 subscription query. It holds the inherited NetResultBean fields plus
 * a data object whose payOrderDtoList has one entry per subscription order. Each entry records
 * amount, currency, device, user, order number, product id, purchase token, an isExpired flag and
 * the period end time in epoch milliseconds. The androidx Keep annotations stop build-time
 * shrinking from renaming these classes and fields, which reflective parsing matches by name.
 */
package com.common.ad.googlepay.bean;

import androidx.annotation.Keep;

import com.common.ad.googlepay.NetResultBean;
import com.common.common.utils.NumberFormatUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Keep
public class QuerySubsResponseV3 extends NetResultBean implements Serializable {

    /**
     * This stays null until it is set or filled by parsing, so callers should check getData()
     * before reading the list.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }


    @Keep
    public static class DataDTO {
        private List<PayOrderDtoListDTO> payOrderDtoList;

        public List<PayOrderDtoListDTO> getPayOrderDtoList() {
            return payOrderDtoList;
        }

        public void setPayOrderDtoList(List<PayOrderDtoListDTO> payOrderDtoList) {
            this.payOrderDtoList = payOrderDtoList;
        }

        @Keep
        public static class PayOrderDtoListDTO {

            private String amount;
            private String currency;
            private String deviceId;
            /**
             * The value is in epoch milliseconds. A missing value leaves 0, which
             * getEndTimeOfPeriod renders as the epoch start.
             */
            private long endTimeOfPeriod;
            private String orderNo;
            private String prodId;
            private String userId;
            private String purchaseToken;
            /**
             * This is kept as a plain int and returned unchanged by getIsExpired, with no
             * conversion to boolean here.
             */
            private int isExpired;

            public String getAmount() {
                return amount;
            }

            public String getCurrency() {
                return currency;
            }

            public String getDeviceId() {
                return deviceId;
            }

            /**
             * This returns formatted text from NumberFormatUtils.DateFormatter rather than the
             * stored long, so the raw millisecond value is visible only through toString.
             */
            public String getEndTimeOfPeriod() {
                return NumberFormatUtils.DateFormatter.format(new Date(endTimeOfPeriod));
            }

            public int getIsExpired() {
                return isExpired;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getProdId() {
                return prodId;
            }

            public String getPurchaseToken() {
                return purchaseToken;
            }

            public String getUserId() {
                return userId;
            }

            /**
             * deviceId, prodId, purchaseToken and endTimeOfPeriod have no setters, so only
             * reflection-based parsing can fill them.
             */
            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public void setIsExpired(int isExpired) {
                this.isExpired = isExpired;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            @Override
            public String toString() {
                return "PayOrderDtoListDTO{" +
                        "amount='" + amount + '\'' +
                        ", currency='" + currency + '\'' +
                        ", deviceId='" + deviceId + '\'' +
                        ", endTimeOfPeriod=" + endTimeOfPeriod +
                        ", orderNo='" + orderNo + '\'' +
                        ", prodId='" + prodId + '\'' +
                        ", userId='" + userId + '\'' +
                        ", purchaseToken='" + purchaseToken + '\'' +
                        ", isExpired=" + isExpired +
                        '}';
            }
        }
    }

}
