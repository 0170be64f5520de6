/*
 * Holds one bank card record and moves it between Android components as a Parcelable. The record
 * carries the owner's name and ID number in both full and masked forms. The int codes in pay,
 * status and state are read through the boolean helpers, which compare them with the shared
 * constants. The three string getters turn null into an empty string. The parcel writer and the
 * parcel constructor must list the fields in the same order and with the same types.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MyBankCardInfoBean implements Parcelable {

    public int id;
    public int bankId;
    public String bank;
    public String account;
    public String accountHidden;
    public String province;
    public String city;
    public String provinceId;
    public String cityId;
    public String branch;
    public String userName;
    public String idNumberHidden;
    public String userNameHidden;
    public String idNumber;
    public int realStatus;
    public int state;   //银行卡状态 1:主卡 other:非主卡
    public int branchState;  //分公司的银行卡是否被锁定 1:锁定 other:未锁定
    public int status;  //1:有银行卡,存状态显示 2:无银行卡不显示状态 3:有银行卡用于切换,状态显示
    public String note;
    public String info;
    public int pay;  //1：已设置提现密码 other:未设置
    public String bankNo;

    /**
     * Several names share a value but apply to different fields. For example, HAVE_PAY_PSD is
     * compared with pay and BANK_CARD_DEFAULT with state, and both are 1. Pick a constant by the
     * field it is tested against, not by its value.
     */
    public static final int HAVE_PAY_PSD = 1, BRANCH_STATE_LOCK = 1, STATE_UNBIND = 2, BANK_CARD_DEFAULT = 1,
            STATUS_HAVE_CARD = 1, STATUS_NO_CARD = 2, STATUS_CHANGE = 3,
            BANK_CARD_CHECKING = 2, BANK_CARD_LOCK = 3, USER_INFO_AUTH = 0;

    public boolean hasPayPsd() {
        return pay == HAVE_PAY_PSD;
    }

    public boolean hasBindCard() {
        return status == STATUS_HAVE_CARD;
    }

    /**
     * Returns the numeric bankId as text, so an unset id gives "0".
     */
    public String getBinkId() {
        return String.valueOf(bankId);
    }

    public boolean isMasterCard() {
        return state == BANK_CARD_DEFAULT;
    }

    public MyBankCardInfoBean() {
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 22 fields, and each position must match the read in the parcel constructor. Adding or
     * reordering a field means changing both places together; otherwise every later field is read
     * from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.bankId);
        dest.writeString(this.bank);
        dest.writeString(this.account);
        dest.writeString(this.accountHidden);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.provinceId);
        dest.writeString(this.cityId);
        dest.writeString(this.branch);
        dest.writeString(this.userName);
        dest.writeString(this.idNumberHidden);
        dest.writeString(this.userNameHidden);
        dest.writeString(this.idNumber);
        dest.writeInt(this.realStatus);
        dest.writeInt(this.state);
        dest.writeInt(this.branchState);
        dest.writeInt(this.status);
        dest.writeString(this.note);
        dest.writeString(this.info);
        dest.writeInt(this.pay);
        dest.writeString(this.bankNo);
    }

    protected MyBankCardInfoBean(Parcel in) {
        this.id = in.readInt();
        this.bankId = in.readInt();
        this.bank = in.readString();
        this.account = in.readString();
        this.accountHidden = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.provinceId = in.readString();
        this.cityId = in.readString();
        this.branch = in.readString();
        this.userName = in.readString();
        this.idNumberHidden = in.readString();
        this.userNameHidden = in.readString();
        this.idNumber = in.readString();
        this.realStatus = in.readInt();
        this.state = in.readInt();
        this.branchState = in.readInt();
        this.status = in.readInt();
        this.note = in.readString();
        this.info = in.readString();
        this.pay = in.readInt();
        this.bankNo = in.readString();
    }

    /**
     * Android uses this to rebuild single records and arrays from a parcel; createFromParcel hands
     * off to the protected constructor.
     */
    public static final Creator<MyBankCardInfoBean> CREATOR = new Creator<MyBankCardInfoBean>() {
        @Override
        public MyBankCardInfoBean createFromParcel(Parcel source) {
            return new MyBankCardInfoBean(source);
        }

        @Override
        public MyBankCardInfoBean[] newArray(int size) {
            return new MyBankCardInfoBean[size];
        }
    };

    /**
     * The three getters below return an empty string in place of null, so callers can concatenate
     * or compare without a null check.
     */
    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public String getIdNumber() {
        return idNumber == null ? "" : idNumber;
    }

    public String getAccount() {
        return account == null ? "" : account;
    }
}
