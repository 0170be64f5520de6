/*
 * Holds one entry of a user's fixed-term bid list, which Gson fills from JSON and which moves
 * between Android components as a Parcelable. The SerializedName annotations let one field accept
 * several JSON key spellings. That way the same class reads responses that name the title, yield,
 * amount and transfer state differently. Fields are written to and read from the parcel in one
 * fixed order.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MyRegularBidList implements Parcelable {

    public String zhuanrStatus;
    public String bidStatus;
    public double borrowAmount;
    public long refundTime;
    /**
     * Gson fills this from either borrowAnnualYield or borrowRate, and writes it back under the
     * first name.
     */
    @SerializedName(value = "borrowAnnualYield", alternate = {"borrowRate"})
    public double borrowAnnualYield;
    public int tuid;
    @SerializedName(value = "transfer_status", alternate = {"transferStatus", "transfer_state"})
    public int transfer_status;
    @SerializedName(value = "title", alternate = {"bidTitle"})
    public String title;
    public String bid;
    @SerializedName(value = "conllenctionMoney", alternate = {"tenderAmount"})
    public double conllenctionMoney;
    public String repayDate;
    public String recoverInterest; //预期收益
    public String apId;
    public double bid_award;
    public String ap_num;

    //新版个人中心 - 定期可转让 标的列表 转让状态
    public static final class transStatus {
        /**
         * Codes for transfer_status. Note that isCanTransfer does not compare against them.
         */
        public static final int no = 1, yes = 2, sell = 3;
    }

    //是否可以转让
    public boolean isCanTransfer() {
        // Any nonzero code counts as transferable, so 1, 2 and 3 all return true. Only 0 returns
        // false, and 0 is the value left when the JSON carries none of the three transfer keys.
        return transfer_status != 0;

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: the two status strings, the
     * amount, the refund time as a long, the yield, and so on. A change to one side must be
     * mirrored in the other.
     */
    protected MyRegularBidList(Parcel in) {
        this.zhuanrStatus = in.readString();
        this.bidStatus = in.readString();
        this.borrowAmount = in.readDouble();
        this.refundTime = in.readLong();
        this.borrowAnnualYield = in.readDouble();
        this.tuid = in.readInt();
        this.transfer_status = in.readInt();
        this.title = in.readString();
        this.bid = in.readString();
        this.conllenctionMoney = in.readDouble();
        this.repayDate = in.readString();
        this.recoverInterest = in.readString();
        this.apId = in.readString();
        this.bid_award = in.readDouble();
        this.ap_num = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(this.zhuanrStatus);
        dest.writeString(this.bidStatus);
        dest.writeDouble(this.borrowAmount);
        dest.writeLong(this.refundTime);
        dest.writeDouble(this.borrowAnnualYield);
        dest.writeInt(this.tuid);
        dest.writeInt(this.transfer_status);
        dest.writeString(this.title);
        dest.writeString(this.bid);
        dest.writeDouble(this.conllenctionMoney);
        dest.writeString(this.repayDate);
        dest.writeString(this.recoverInterest);
        dest.writeString(this.apId);
        dest.writeDouble(this.bid_award);
        dest.writeString(this.ap_num);
    }

    /**
     * Lets Android rebuild single items and arrays from a parcel.
     */
    public static final Creator<MyRegularBidList> CREATOR = new Creator<MyRegularBidList>() {
        @Override
        public MyRegularBidList createFromParcel(Parcel source) {
            return new MyRegularBidList(source);
        }

        @Override
        public MyRegularBidList[] newArray(int size) {
            return new MyRegularBidList[size];
        }
    };
}
