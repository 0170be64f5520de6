/*
 * Holds one auto-tender setting (amount range, month range, interest-rate range, rank, count and
 * an on/off switch) and moves it between Android components as a Parcel. Instances come only from
 * CREATOR, which reads the fields in the exact order writeToParcel writes them, so the two methods
 * must change together. getLimitDataDesc turns the stored month indices into a display range using
 * a string-array resource.
 */
package com.dorterel.xianqianbao.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorterel.xianqianbao.R;

public class AutoTenderCfg implements Parcelable {
    public static final Parcelable.Creator<AutoTenderCfg> CREATOR = new Parcelable.Creator<AutoTenderCfg>() {
        @Override
        public AutoTenderCfg createFromParcel(Parcel source) {
            return new AutoTenderCfg(source);
        }

        @Override
        public AutoTenderCfg[] newArray(int size) {
            return new AutoTenderCfg[size];
        }
    };
    public int count;
    public boolean enabled;
    public double interestRateLimitMax;
    public double interestRateLimitMin;
    public int interestRateLimitStatusNum;
    public double maxAmount;
    public double minAmount;
    public int minAmountResetNum;
    public int rank;
    public int timeLimitMonthMax;
    public int timeLimitMonthMin;
    public int timeLimitStatusNum;
    public String tenderType;
    public int uid;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This is the only constructor, and it is protected, so code outside the package gets objects
     * through CREATOR. It reads in the same sequence as writeToParcel; reordering either side
     * shifts every later field.
     */
    protected AutoTenderCfg(Parcel in) {
        this.uid = in.readInt();
        this.tenderType = in.readString();
        this.maxAmount = in.readDouble();
        this.minAmount = in.readDouble();
        this.rank = in.readInt();
        this.timeLimitStatusNum = in.readInt();
        this.timeLimitMonthMin = in.readInt();
        this.timeLimitMonthMax = in.readInt();
        this.interestRateLimitStatusNum = in.readInt();
        this.interestRateLimitMin = in.readDouble();
        this.interestRateLimitMax = in.readDouble();
        this.minAmountResetNum = in.readInt();
        // The boolean travels as one byte. It is written as 1 or 0 and read back as true for any
        // nonzero byte.
        this.enabled = in.readByte() != 0;
        this.count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeString(this.tenderType);
        dest.writeDouble(this.maxAmount);
        dest.writeDouble(this.minAmount);
        dest.writeInt(this.rank);
        dest.writeInt(this.timeLimitStatusNum);
        dest.writeInt(this.timeLimitMonthMin);
        dest.writeInt(this.timeLimitMonthMax);
        dest.writeInt(this.interestRateLimitStatusNum);
        dest.writeDouble(this.interestRateLimitMin);
        dest.writeDouble(this.interestRateLimitMax);
        dest.writeInt(this.minAmountResetNum);
        dest.writeByte((byte) (!this.enabled ? 0 : 1));
        dest.writeInt(this.count);
    }

    /**
     * timeLimitMonthMin and timeLimitMonthMax are used directly as indices into the
     * start_date_selector_items array. For example, min 0 and max 2 give item0 + " ~ " + item2. An
     * index outside the array throws ArrayIndexOutOfBoundsException.
     */
    public String getLimitDataDesc(Context ctx) {
        String[] datas = ctx.getResources().getStringArray(R.array.start_date_selector_items);
        return datas[this.timeLimitMonthMin] + " ~ " + datas[this.timeLimitMonthMax];
    }
}
