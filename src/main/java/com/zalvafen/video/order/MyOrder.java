package com.zalvafen.video.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An order of the user's order list (queryPayOrder) or a newly created one (createPayOrder):
 * number, time, status (1 unpaid, 5 shipped, 9 closed) with its text, the amount in cents, the
 * commodities, the delivery address and the waybill. Handed between screens under "KEY_ORDER".
 */
public class MyOrder implements Parcelable {

    private String orderNo;
    private String createTime;
    private int status;
    private String stateStr;
    private int bidAmount;
    private String subject;
    private String consignee;
    private String phone;
    private String address;
    private ArrayList<MyOrderedProduct> commodityInfo;
    private WayBill wayBill;

    public MyOrder() {
    }

    private MyOrder(Parcel in) {
        orderNo = in.readString();
        createTime = in.readString();
        status = in.readInt();
        stateStr = in.readString();
        bidAmount = in.readInt();
        subject = in.readString();
        consignee = in.readString();
        phone = in.readString();
        address = in.readString();
        commodityInfo = in.createTypedArrayList(MyOrderedProduct.CREATOR);
        wayBill = in.readParcelable(WayBill.class.getClassLoader());
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStateStr() {
        return stateStr;
    }

    /** The amount to pay, in cents. */
    public int getBidAmount() {
        return bidAmount;
    }

    public String getSubject() {
        return subject;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public List<MyOrderedProduct> getCommodityInfo() {
        return commodityInfo;
    }

    public WayBill getWayBill() {
        return wayBill;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(createTime);
        dest.writeInt(status);
        dest.writeString(stateStr);
        dest.writeInt(bidAmount);
        dest.writeString(subject);
        dest.writeString(consignee);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeTypedList(commodityInfo);
        dest.writeParcelable(wayBill, flags);
    }

    public static final Parcelable.Creator<MyOrder> CREATOR = new Parcelable.Creator<MyOrder>() {
        @Override
        public MyOrder createFromParcel(Parcel source) {
            return new MyOrder(source);
        }

        @Override
        public MyOrder[] newArray(int size) {
            return new MyOrder[size];
        }
    };
}
