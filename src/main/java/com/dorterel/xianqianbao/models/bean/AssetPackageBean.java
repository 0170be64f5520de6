/*
 * Holds one asset entry (title, borrow amount, repay time, borrower name, bid id, transfer flag
 * and recovered award) and parcels it. The Parcel constructor and writeToParcel share one field
 * order. The nested transStatus class names the numeric transfer states 1 to 5.
 */
package com.dorterel.xianqianbao.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AssetPackageBean implements Parcelable {

    public String title;
    public double borrowAmount;
    /**
     * repayTime is the only long and must stay paired with readLong and writeLong.
     */
    public long repayTime;
    public String borrowerName;
    public int bid;
    /**
     * A plain int code; nothing in this class checks it against transStatus.
     */
    public int allow_transfer;
    public double recoveredAward;

    /**
     * Reads string, double, long, string, int, int, double, matching writeToParcel's order.
     */
    protected AssetPackageBean(Parcel in) {
        title = in.readString();
        borrowAmount = in.readDouble();
        repayTime = in.readLong();
        borrowerName = in.readString();
        bid = in.readInt();
        allow_transfer = in.readInt();
        recoveredAward = in.readDouble();
    }

    public static final Creator<AssetPackageBean> CREATOR = new Creator<AssetPackageBean>() {
        @Override
        public AssetPackageBean createFromParcel(Parcel in) {
            return new AssetPackageBean(in);
        }

        @Override
        public AssetPackageBean[] newArray(int size) {
            return new AssetPackageBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeDouble(borrowAmount);
        dest.writeLong(repayTime);
        dest.writeString(borrowerName);
        dest.writeInt(bid);
        dest.writeInt(allow_transfer);
        dest.writeDouble(recoveredAward);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Five int constants numbered 1 to 5; this class holds only the names and maps no field to
     * them.
     */
    public static final class transStatus {
        public static final int no = 1;
        public static final int yes = 2;
        public static final int sell = 3;
        public static final int selled = 4;
        public static final int Buy = 5;
    }
}
