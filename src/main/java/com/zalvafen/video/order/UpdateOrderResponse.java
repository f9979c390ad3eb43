package com.zalvafen.video.order;

import com.zalvafen.video.beans.Response;

/**
 * Result of updatePayOrder: the base Response fields plus accountCode and the order number.
 */
public class UpdateOrderResponse extends Response {
    private String accountCode;
    /**
     * 订单号.
     */
    private String orderNo;

    /**
     * @return the accountCode
     */
    public String getAccountCode() {
        return accountCode;
    }

    /**
     * @param accountCode the accountCode to set
     */
    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    /**
     * @return the orderNo
     */
    public String getOrderNo() {
        return orderNo;
    }

    /**
     * @param orderNo the orderNo to set
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

}
