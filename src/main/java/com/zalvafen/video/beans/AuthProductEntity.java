package com.zalvafen.video.beans;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthProductEntity {
    private List<AuthProductInfo> products;
    private AuthBean.Ccg ccg;
    private int code;
    private String msg;
    private int orderType;

    public List<AuthProductInfo> getProducts() {
        return products;
    }

    public AuthBean.Ccg getCcg() {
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

    public static class AuthProductInfo implements Parcelable {
        private String productName;
        private String fee;
        private String productID;
        private int secondConfirm;
        private String purchaseType;
        private String productDesc;
        public static final Creator<AuthProductInfo> CREATOR = new Creator<AuthProductInfo>() {
            @Override
            public AuthProductInfo createFromParcel(Parcel in) {
                return new AuthProductInfo(in);
            }

            @Override
            public AuthProductInfo[] newArray(int size) {
                return new AuthProductInfo[size];
            }
        };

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

        public AuthProductInfo() {
        }

        protected AuthProductInfo(Parcel in) {
            productName = in.readString();
            fee = in.readString();
            productID = in.readString();
            secondConfirm = in.readInt();
            purchaseType = in.readString();
            productDesc = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(productName);
            dest.writeString(fee);
            dest.writeString(productID);
            dest.writeInt(secondConfirm);
            dest.writeString(purchaseType);
            dest.writeString(productDesc);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}

