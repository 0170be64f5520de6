/*
 * Carries a withdrawal quota reply and moves it between Android components as a Parcelable. The
 * reply holds a message and a code, a count, the fee per withdrawal, the available amount and the
 * number of withdrawals left.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class NumberWithDrawl implements Parcelable {
    public String msg;
    public int r;
    public int count;
    public double fee;            //每次提现手续费
    public double availAmount;   //提现额度
    public int times;             //可提现次数

    /**
     * The only declared constructor. It reads the six fields in the same order writeToParcel
     * writes them, so the two must change together.
     */
    protected NumberWithDrawl(Parcel in) {
        this.msg = in.readString();
        this.r = in.readInt();
        this.count = in.readInt();
        this.fee = in.readDouble();
        this.availAmount = in.readDouble();
        this.times = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msg);
        dest.writeInt(this.r);
        dest.writeInt(this.count);
        dest.writeDouble(this.fee);
        dest.writeDouble(this.availAmount);
        dest.writeInt(this.times);
    }

    public static final Creator<NumberWithDrawl> CREATOR = new Creator<NumberWithDrawl>() {
        @Override
        public NumberWithDrawl createFromParcel(Parcel source) {
            return new NumberWithDrawl(source);
        }

        @Override
        public NumberWithDrawl[] newArray(int size) {
            return new NumberWithDrawl[size];
        }
    };
}
