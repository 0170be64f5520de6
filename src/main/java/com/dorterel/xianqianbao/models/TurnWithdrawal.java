/*
 * Carries the result of a transfer-out check: the available cash, the fee and the amount to be
 * returned, together with its own status code r and message. All five pass through a Parcel as one
 * unit.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TurnWithdrawal implements Parcelable {
    /**
     * 转出可用余额
     */
    public double availablecash;
    /**
     * 手续费
     */
   public double factorage;

    /**
     * 预回金额(即转出金额)
     */
    public double disAvalCash;

    public String msg;

    public int r;

    /**
     * Unlike Result, r and msg are written to and read from the Parcel here, last, after the three
     * doubles.
     */
    protected TurnWithdrawal(Parcel in) {
        availablecash = in.readDouble();
        factorage = in.readDouble();
        disAvalCash = in.readDouble();
        msg = in.readString();
        r = in.readInt();
    }

    public static final Creator<TurnWithdrawal> CREATOR = new Creator<TurnWithdrawal>() {
        @Override
        public TurnWithdrawal createFromParcel(Parcel in) {
            return new TurnWithdrawal(in);
        }

        @Override
        public TurnWithdrawal[] newArray(int size) {
            return new TurnWithdrawal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(availablecash);
        dest.writeDouble(factorage);
        dest.writeDouble(disAvalCash);
        dest.writeString(msg);
        dest.writeInt(r);
    }
}
