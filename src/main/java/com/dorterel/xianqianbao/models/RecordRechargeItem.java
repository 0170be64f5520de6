/*
 * Describes one recharge record for display and is parcelled field by field. amount is its only
 * numeric field; the state, times and balance are strings.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordRechargeItem implements Parcelable {
    /**
     * 交易状态
     */
    public String tradeState;
    /**
     * 提交时间
     */
    public String submitTimeShow;
    /**
     * 处理时间
     */
    public String operateTimeShow;
    /**
     * 充值金额
     */
    public double amount;
    /**
     * 账户余额
     */
    public String balance;

    /**
     * amount is read with readDouble between the string fields, in the same slot where
     * writeToParcel writes it. A mismatch in type or position would corrupt every field read after
     * it.
     */
    protected RecordRechargeItem(Parcel in) {
        tradeState = in.readString();
        submitTimeShow = in.readString();
        operateTimeShow = in.readString();
        amount = in.readDouble();
        balance = in.readString();
    }

    public static final Creator<RecordRechargeItem> CREATOR = new Creator<RecordRechargeItem>() {
        @Override
        public RecordRechargeItem createFromParcel(Parcel in) {
            return new RecordRechargeItem(in);
        }

        @Override
        public RecordRechargeItem[] newArray(int size) {
            return new RecordRechargeItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tradeState);
        dest.writeString(submitTimeShow);
        dest.writeString(operateTimeShow);
        dest.writeDouble(amount);
        dest.writeString(balance);
    }
}
