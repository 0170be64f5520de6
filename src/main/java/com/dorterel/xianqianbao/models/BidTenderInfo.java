/*
 * Holds one bid-tender entry and moves it between Android components as a Parcelable.
 * writeToParcel writes the eight fields in a fixed order, and the protected constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BidTenderInfo implements Parcelable {
    public String uid;
    public String loginName;
    public String userName;
    public double currentTenderAmount;
    public String createTime;
    public String successTime;
    public boolean isAuto;
    public int ranking;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in only one of the two methods shifts every later read.
     */
    protected BidTenderInfo(Parcel in) {
        uid = in.readString();
        loginName = in.readString();
        userName = in.readString();
        currentTenderAmount = in.readDouble();
        createTime = in.readString();
        successTime = in.readString();
        // The boolean travels as one byte, so any non-zero byte reads back as true, matching the 1
        // or 0 written below.
        isAuto = in.readByte() != 0;
        ranking = in.readInt();
    }


    public static final Creator<BidTenderInfo> CREATOR = new Creator<BidTenderInfo>() {
        @Override
        public BidTenderInfo createFromParcel(Parcel in) {
            return new BidTenderInfo(in);
        }

        @Override
        public BidTenderInfo[] newArray(int size) {
            return new BidTenderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(loginName);
        dest.writeString(userName);
        dest.writeDouble(currentTenderAmount);
        dest.writeString(createTime);
        dest.writeString(successTime);
        dest.writeByte((byte) (isAuto ? 1 : 0));
        dest.writeInt(ranking);
    }
}
