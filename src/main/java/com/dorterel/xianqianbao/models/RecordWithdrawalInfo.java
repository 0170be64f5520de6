/*
 * Holds one withdrawal record: the amounts, fee and state are kept as strings, plus a flag for
 * whether the withdrawal can still be revoked. The Parcel constructor and writeToParcel move all
 * eleven fields in declaration order, so either side can be checked directly against the field
 * list.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordWithdrawalInfo implements  Parcelable{
    /**
     * 交易id
     */
    public String id;
    /**
     * 银行卡号
     */
    public String bank;
    /**
     * 可用余额
     */
    public String account;
    /**
     * 提现额
     */
    public String amount;
    /**
     * 手续费
     */
    public String fee;
    /**
     * 实际到账
     */
    public String actualAmount;
    /**
     * 交易状态
     */
    public String tradeState;
    /**
     *  提交时间
     */
    public String submitTime;
    /**
     * 处理时间
     */
    public String operateTime;
    /**
     *  是否可撤销
     */
    public boolean isCanRevoke;
    /**
     * 账户余额
     */
    public String balance;

    protected RecordWithdrawalInfo(Parcel in) {
        id = in.readString();
        bank = in.readString();
        account = in.readString();
        amount = in.readString();
        fee = in.readString();
        actualAmount = in.readString();
        tradeState = in.readString();
        submitTime = in.readString();
        operateTime = in.readString();
        // The flag travels as a single byte. writeToParcel stores 1 or 0, and any nonzero byte
        // reads back as true.
        isCanRevoke = in.readByte() != 0;
        balance = in.readString();
    }

    public static final Creator<RecordWithdrawalInfo> CREATOR = new Creator<RecordWithdrawalInfo>() {
        @Override
        public RecordWithdrawalInfo createFromParcel(Parcel in) {
            return new RecordWithdrawalInfo(in);
        }

        @Override
        public RecordWithdrawalInfo[] newArray(int size) {
            return new RecordWithdrawalInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(bank);
        dest.writeString(account);
        dest.writeString(amount);
        dest.writeString(fee);
        dest.writeString(actualAmount);
        dest.writeString(tradeState);
        dest.writeString(submitTime);
        dest.writeString(operateTime);
        // Must stay in the tenth slot, between operateTime and balance, to match the readByte call
        // in the constructor.
        dest.writeByte((byte) (isCanRevoke ? 1 : 0));
        dest.writeString(balance);
    }
}
