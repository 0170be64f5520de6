/*
 * Holds the figures checked before placing a tender: the available balance, a password-set
 * indicator, the tender amount, the accumulated amount and a rookie flag. They pass between
 * components as a Parcelable.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TenderBefore implements Parcelable{
    /**
     * 可用余额
     */
    public double balance;

    /**
     * 是否设置了密码
     */
    public int pay;

    /**
     * 购买金额
     */
    public double tenderAmount;
    /**
     * 1：新手，2:不是新手 isIntegral
     */
    public int isIntegral = 1;


    public static final int HAVE_PAY_PSD = 1;
    /**
     * 累计金额
     */
    public double accAmount;

    /**
     * The stored value overwrites isIntegral's default of 1. The ints and doubles are read in the
     * same alternating order writeToParcel uses.
     */
    protected TenderBefore(Parcel in) {
        balance = in.readDouble();
        pay = in.readInt();
        tenderAmount = in.readDouble();
        isIntegral = in.readInt();
        accAmount = in.readDouble();
    }

    public static final Creator<TenderBefore> CREATOR = new Creator<TenderBefore>() {
        @Override
        public TenderBefore createFromParcel(Parcel in) {
            return new TenderBefore(in);
        }

        @Override
        public TenderBefore[] newArray(int size) {
            return new TenderBefore[size];
        }
    };

    /**
     * True only when isIntegral is exactly 1. The value 2, or any other value such as 0, gives
     * false.
     */
    public boolean isRookieCanBuy () {
       return  isIntegral == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(balance);
        dest.writeInt(pay);
        dest.writeDouble(tenderAmount);
        dest.writeInt(isIntegral);
        dest.writeDouble(accAmount);
    }
}
