/*
 * Holds one account transaction line: its ids, account types, names, amount, resulting balance,
 * memo and time. It moves through a Parcel, and the Parcel constructor reads the twelve fields in
 * the order writeToParcel writes them.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc:总的交易记录
 */
public class FullRecordBean implements Parcelable {
    public String fid;
    public String accountTypeName;
    public String objName;
    public String tradeSubName;
    public String uid;
    public String accountType;
    public String objAccountType;
    /**
     * Both amount and balance are doubles, so the values are binary floating point and not exact
     * decimals.
     */
    public double amount;
    public double balance;
    public String memo;
    public String operateTime;
    public String operateDate;

    /**
     * Seven strings, two doubles, then three strings. This order must stay identical to
     * writeToParcel.
     */
    protected FullRecordBean(Parcel in) {
        fid = in.readString();
        accountTypeName = in.readString();
        objName = in.readString();
        tradeSubName = in.readString();
        uid = in.readString();
        accountType = in.readString();
        objAccountType = in.readString();
        amount = in.readDouble();
        balance = in.readDouble();
        memo = in.readString();
        operateTime = in.readString();
        operateDate = in.readString();
    }


    public static final Creator<FullRecordBean> CREATOR = new Creator<FullRecordBean>() {
        @Override
        public FullRecordBean createFromParcel(Parcel in) {
            return new FullRecordBean(in);
        }

        @Override
        public FullRecordBean[] newArray(int size) {
            return new FullRecordBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fid);
        dest.writeString(accountTypeName);
        dest.writeString(objName);
        dest.writeString(tradeSubName);
        dest.writeString(uid);
        dest.writeString(accountType);
        dest.writeString(objAccountType);
        dest.writeDouble(amount);
        dest.writeDouble(balance);
        dest.writeString(memo);
        dest.writeString(operateTime);
        dest.writeString(operateDate);
    }
}
