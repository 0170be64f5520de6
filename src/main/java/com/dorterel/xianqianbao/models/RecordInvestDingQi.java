/*
 * Carries the summary figures shown at the top of a fixed-term investment record, all kept as
 * strings, and passes them between Android components as a Parcelable. The constructor and
 * writeToParcel move the same seven fields in the same order.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordInvestDingQi implements Parcelable {
    /**
     * 投资顶部详情
     */
    /*总投资*/
    public String amount;
    /*月收益*/
    public String currentMonthEarning;
    /*月期*/
    public String waitTotalMouth;

    /*冻结资金*/
    public String recoverAmount;
    /*总收益*/
    public String totalEarning;
    /*待收本金*/
    public String recoverCapital;
    /*待收利息*/
    public String recoverInterest;

    /**
     * recoverAmount is read last here, after the interest field. That matches its position in
     * writeToParcel rather than its place in the declarations. Both sides must change together, or
     * values land in the wrong fields.
     */
    protected RecordInvestDingQi(Parcel in) {
        amount = in.readString();
        currentMonthEarning = in.readString();
        waitTotalMouth = in.readString();
        totalEarning = in.readString();
        recoverCapital = in.readString();
        recoverInterest = in.readString();
        recoverAmount = in.readString();
    }

    public static final Creator<RecordInvestDingQi> CREATOR = new Creator<RecordInvestDingQi>() {
        @Override
        public RecordInvestDingQi createFromParcel(Parcel in) {
            return new RecordInvestDingQi(in);
        }

        @Override
        public RecordInvestDingQi[] newArray(int size) {
            return new RecordInvestDingQi[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(currentMonthEarning);
        dest.writeString(waitTotalMouth);
        dest.writeString(totalEarning);
        dest.writeString(recoverCapital);
        dest.writeString(recoverInterest);
        dest.writeString(recoverAmount);
    }
}
