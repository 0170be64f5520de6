/*
 * Holds one wallet transaction line (time text, amount and trade sub-name) behind getters and
 * setters. It parcels those three fields in one fixed order that the Parcel constructor and
 * writeToParcel share.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class WalletRecordBean implements Parcelable {

    private String operateTime;
    private double amount;
    private String tradeSubName;

    /**
     * Reads operateTime, amount, tradeSubName, which is the same string, double, string order
     * writeToParcel uses. Any change to one sequence must be mirrored in the other or the values
     * come back shifted.
     */
    protected WalletRecordBean(Parcel in) {
        operateTime = in.readString();
        amount = in.readDouble();
        tradeSubName = in.readString();
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }

    public void setTradeSubName(String tradeSubName) {
        this.tradeSubName = tradeSubName;
    }

    public String getTradeSubName() {
        return tradeSubName;
    }

    /**
     * Writes the three fields in the constructor's read order; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(operateTime);
        dest.writeDouble(amount);
        dest.writeString(tradeSubName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WalletRecordBean> CREATOR = new Creator<WalletRecordBean>() {
        @Override
        public WalletRecordBean createFromParcel(Parcel in) {
            return new WalletRecordBean(in);
        }

        @Override
        public WalletRecordBean[] newArray(int size) {
            return new WalletRecordBean[size];
        }
    };
}
