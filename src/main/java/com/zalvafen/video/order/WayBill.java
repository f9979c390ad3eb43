/*
 * Holds one shipment record (waybill number, courier, status and mailing mode) that can be passed
 * between Android components as a Parcelable. writeToParcel and readFromParcel must handle the
 * fields in the same order: string, string, int, string. A Parcel is read back by position, so any
 * mismatch shifts every later field. CREATOR uses the Parcel constructor to rebuild an instance
 * from that stream.
 */
package com.zalvafen.video.order;

import android.os.Parcel;
import android.os.Parcelable;

public class WayBill implements Parcelable {
    /**
     * 发货运单号.
     */
    private String              wayBillNo;
    /**
     * 快递公司.
     */
    private String              comany;
    private int                 wayBillStatus;
    /**
     * 订单邮寄方式.
     */
    private String              wayBillMode;

    public WayBill() {

    }

    /**
     * Used by CREATOR. Reading starts at the parcel's current position, so it must follow the
     * layout written by writeToParcel.
     */
    public WayBill(Parcel in) {
        readFromParcel(in);
    }

    /**
     * @return the wayBillNo
     */
    public String getWayBillNo() {
        return wayBillNo;
    }

    /**
     * @param wayBillNo
     *            the wayBillNo to set
     */
    public void setWayBillNo(String wayBillNo) {
        this.wayBillNo = wayBillNo;
    }

    /**
     * @return the comany
     */
    public String getComany() {
        return comany;
    }

    /**
     * @param comany
     *            the comany to set
     */
    public void setComany(String comany) {
        this.comany = comany;
    }

    /**
     * @return the wayBillStatus
     */
    public int getWayBillStatus() {
        return wayBillStatus;
    }

    /**
     * @param wayBillStatus
     *            the wayBillStatus to set
     */
    public void setWayBillStatus(int wayBillStatus) {
        this.wayBillStatus = wayBillStatus;
    }

    /**
     * @return the wayBillMode
     */
    public String getWayBillMode() {
        return wayBillMode;
    }

    /**
     * @param wayBillMode
     *            the wayBillMode to set
     */
    public void setWayBillMode(String wayBillMode) {
        this.wayBillMode = wayBillMode;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild WayBill objects and
     * arrays from a Parcel.
     */
    public final static Parcelable.Creator<WayBill> CREATOR = new Creator<WayBill>() {

        @Override
        public WayBill[] newArray(int size) {
            return new WayBill[size];
        }

        @Override
        public WayBill createFromParcel(Parcel source) {
            return new WayBill(source);
        }
    };

    public static Parcelable.Creator<WayBill> getCreator() {
        return CREATOR;
    }

    private void readFromParcel(Parcel in) {
        wayBillNo = in.readString();
        comany = in.readString();
        wayBillStatus = in.readInt();
        wayBillMode = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // writeString accepts null and readString returns it as null. A new field must be added at
        // the same position here and in readFromParcel.
        dest.writeString(wayBillNo);
        dest.writeString(comany);
        dest.writeInt(wayBillStatus);
        dest.writeString(wayBillMode);
    }

}
