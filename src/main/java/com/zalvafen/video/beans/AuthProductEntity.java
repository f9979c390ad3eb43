package com.zalvafen.video.beans;

import java.util.List;

import android.os.Parcelable;

public class AuthProductEntity {
    private List products;
    private Parcelable ccg;
    private int code;
    private String msg;
    private int orderType;

    public List getProducts() {
        return products;
    }

    public Parcelable getCcg() {
        return ccg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getOrderType() {
        return orderType;
    }

    public static class AuthProductInfo {
        private String productName;
        private String fee;
        private String productID;
        private int secondConfirm;
        private String purchaseType;
        private String productDesc;

        public String getProductName() {
            return productName;
        }

        public String getFee() {
            return fee;
        }

        public String getProductID() {
            return productID;
        }

        public int getSecondConfirm() {
            return secondConfirm;
        }

        public String getPurchaseType() {
            return purchaseType;
        }

        public String getProductDesc() {
            return productDesc;
        }
    }
}

