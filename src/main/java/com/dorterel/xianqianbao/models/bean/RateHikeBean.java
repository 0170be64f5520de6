/*
 * Holds one rate-boost coupon record, with sample values in the class Javadoc, and passes it
 * between Android components through Parcel. writeToParcel and the Parcel constructor list the
 * same fifteen fields in the same order. The read type for each field must match its write type.
 * Only the Parcel constructor is declared, so the class has no no-argument constructor.
 */
package com.dorterel.xianqianbao.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RateHikeBean implements Parcelable{

    /**
     * id : 1
     * recordId : 11111
     * uid : 1038
     * minDeadline : 0
     * minAmount : 0
     * interestRate : 0
     * isAuto : 11
     * status : 1
     * getTime : 1482389804
     * pastDueTime : 1482662400
     * templeteId : 1
     * maxDeadline : 1
     * cumulativeInvest : 1
     * title : 11
     * endTime : 1482389804
     */

    public int id;
    public String recordId;
    public int uid;
    public int minDeadline;
    public int minAmount;
    public double interestRate;
    public String isAuto;
    public String status;
    public long getTime;
    public long pastDueTime;
    public int templeteId;
    public int maxDeadline;
    public int cumulativeInvest;
    /**
     * endTime is an int while getTime and pastDueTime are long, so it is written and read with the
     * int methods.
     */
    public int endTime;
    public String title;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here fixes the layout that the Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.recordId);
        dest.writeInt(this.uid);
        dest.writeInt(this.minDeadline);
        dest.writeInt(this.minAmount);
        dest.writeDouble(this.interestRate);
        dest.writeString(this.isAuto);
        dest.writeString(this.status);
        dest.writeLong(this.getTime);
        dest.writeLong(this.pastDueTime);
        dest.writeInt(this.templeteId);
        dest.writeInt(this.maxDeadline);
        dest.writeInt(this.cumulativeInvest);
        dest.writeInt(this.endTime);
        dest.writeString(this.title);
    }

    /**
     * Reads in the write order; swapping two reads would assign values to the wrong fields.
     */
    protected RateHikeBean(Parcel in) {
        this.id = in.readInt();
        this.recordId = in.readString();
        this.uid = in.readInt();
        this.minDeadline = in.readInt();
        this.minAmount = in.readInt();
        this.interestRate = in.readDouble();
        this.isAuto = in.readString();
        this.status = in.readString();
        this.getTime = in.readLong();
        this.pastDueTime = in.readLong();
        this.templeteId = in.readInt();
        this.maxDeadline = in.readInt();
        this.cumulativeInvest = in.readInt();
        this.endTime = in.readInt();
        this.title = in.readString();
    }

    /**
     * Lets the Parcelable framework rebuild single instances and arrays.
     */
    public static final Parcelable.Creator<RateHikeBean> CREATOR = new Parcelable.Creator<RateHikeBean>() {
        @Override
        public RateHikeBean createFromParcel(Parcel source) {
            return new RateHikeBean(source);
        }

        @Override
        public RateHikeBean[] newArray(int size) {
            return new RateHikeBean[size];
        }
    };
}
