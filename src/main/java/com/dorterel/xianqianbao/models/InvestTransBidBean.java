/*
 * Holds one debt-transfer listing and moves it across a Parcel field by field, in matching order.
 * getTransferBidType and getBcrStatus both derive their results from the bcrStatus text. The type
 * field is a separate value set through setType.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class InvestTransBidBean implements Parcelable {
    public int debtUid;
    public int id;//转让id
    public String title;
    public double borrowAnnualYield;
    public double bcrTransferPrice;
    public int bcrRecoverPeriod;
    public int borroePeriod;
    /**
     * An int code here, unlike the String periodTimeUnit in InvestBidInfo. Nothing in this class
     * turns it into text.
     */
    public int periodTimeUnit;
    public double restAmount;//剩余金额
    public String bcrStatus;//已转让/待转让
    public String cname;//项目名称
    /**
     * Set only by setType or by the Parcel constructor. It is not derived from bcrStatus, which
     * getTransferBidType reads instead.
     */
    private int type;
    public static final int BID_TYPE_UNTRANS = 1;
    public static final int BID_TYPE_TRANSED = 2;

    /**
     * Reads in the same order as writeToParcel. type comes last in both.
     */
    protected InvestTransBidBean(Parcel in) {
        debtUid = in.readInt();
        id = in.readInt();
        title = in.readString();
        borrowAnnualYield = in.readDouble();
        bcrTransferPrice = in.readDouble();
        bcrRecoverPeriod = in.readInt();
        borroePeriod = in.readInt();
        periodTimeUnit = in.readInt();
        restAmount = in.readDouble();
        bcrStatus = in.readString();
        cname = in.readString();
        type = in.readInt();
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

    public InvestTransBidBean() {
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Switches on the bcrStatus string. "待转让" gives 1 (BID_TYPE_UNTRANS), while "已转让" and any
     * other text give 2. A null bcrStatus throws NullPointerException, because a switch on a null
     * String does.
     */
    public int getTransferBidType() {
        int type;
        switch (bcrStatus) {
            case "待转让":
                type = 1;
                break;
            case "已转让":
                type = 2;
                break;
            default:
                type = 2;
        }
        return type;
    }

    /**
     * Swaps only "待转让" for the display text "待承接" and returns every other value unchanged. Calling
     * equals on bcrStatus throws if it is null.
     */
    public String getBcrStatus() {
        if (bcrStatus.equals("待转让")) {
            return "待承接";
        } else {
            return bcrStatus;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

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

}
