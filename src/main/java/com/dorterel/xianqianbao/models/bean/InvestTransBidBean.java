/*
 * Holds one debt-transfer listing and maps its status text to a display label and to a transfer
 * code. getTransferBidType and getBcrStatus both read bcrStatus and need it to be non-null. The
 * type field is set from outside through setType and travels with the other fields through Parcel,
 * where write and read order must match.
 */
package com.dorterel.xianqianbao.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InvestTransBidBean implements Parcelable {
    public int debtUid;//债权ID
    public int id;//债权ID
    public String title;//债权标题
    public double borrowAnnualYield;//	债权年收益率
    public double bcrTransferPrice;//债权价值（多少率收益的概念）
    public int bcrRecoverPeriod;//债权剩余期数
    public int borroePeriod;//原始债权期数
    public int periodTimeUnit;//债权单位  1:月
    public double restAmount;//债权剩余未还金额
    public String bcrStatus; //债权状态：已转让 ，待转让
    public String cname; //借款用户名
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Only the pending-transfer status gives BID_TYPE_UNTRANS (1); the transferred status and any
     * other text give BID_TYPE_TRANSED (2). A null bcrStatus throws NullPointerException, as a
     * switch on a null String does.
     */
    public int getTransferBidType(){

        switch (bcrStatus){
            case "待转让":
                return BID_TYPE_UNTRANS;
            case "已转让":
                return BID_TYPE_TRANSED;
            default:
                return BID_TYPE_TRANSED;
        }
    }
    public static final int BID_TYPE_UNTRANS = 1;
    public static final int BID_TYPE_TRANSED = 2;

    /**
     * Swaps the pending-transfer status for another display label and returns every other status
     * unchanged; the field itself is not modified.
     */
    public String getBcrStatus() {
        String status = bcrStatus;
        if(status.equals("待转让")) {
            status = "待承接";
        }
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the same order the Parcel constructor reads them, with type last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(debtUid);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeDouble(borrowAnnualYield);
        dest.writeDouble(bcrTransferPrice);
        dest.writeInt(bcrRecoverPeriod);
        dest.writeInt(borroePeriod);
        dest.writeInt(periodTimeUnit);
        dest.writeDouble(restAmount);
        dest.writeString(bcrStatus);
        dest.writeString(cname);
        dest.writeInt(type);
    }

    public InvestTransBidBean() {
    }

    protected InvestTransBidBean(Parcel parcel) {
        debtUid = parcel.readInt();
        id = parcel.readInt();
        title = parcel.readString();
        borrowAnnualYield = parcel.readDouble();
        bcrTransferPrice = parcel.readDouble();
        bcrRecoverPeriod = parcel.readInt();
        borroePeriod = parcel.readInt();
        periodTimeUnit = parcel.readInt();
        restAmount = parcel.readDouble();
        bcrStatus = parcel.readString();
        cname = parcel.readString();
        type = parcel.readInt();
    }

    public static final Creator<InvestTransBidBean> CREATOR = new Creator<InvestTransBidBean>() {
        @Override
        public InvestTransBidBean createFromParcel(Parcel in) {
            return new InvestTransBidBean(in);
        }

        @Override
        public InvestTransBidBean[] newArray(int size) {
            return new InvestTransBidBean[size];
        }
    };
}
