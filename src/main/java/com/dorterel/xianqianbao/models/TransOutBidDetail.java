/*
 * Holds the figures shown when the user offers a bid for transfer: the rate, the asking price,
 * outstanding capital and interest, the remaining periods and the amount the user would receive.
 * The Parcel constructor and writeToParcel move all ten fields in declaration order, and toString
 * prints the same ten fields as text.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TransOutBidDetail implements Parcelable {

    public int id;
    public String bidName;
    /*标的利率*/
    public double borrowAnnualYield;
    /*转让价格*/
    public double transferPrice;
    /*待收 本金+利息*/
    public double recoverAmonut;
    /*待收本金*/
    public double recoverCapital;
    /*待收利息*/
    public double recoverInterest;

    /*剩余期数*/
    public int restPeriods;

    /*下一回款时间*/
    public String recoverTimeShow;

    /*到手收入*/
    public double comeToHand;


    /**
     * Two ints bracket the doubles: id comes first and restPeriods eighth. Keep each type aligned
     * with writeToParcel when editing.
     */
    protected TransOutBidDetail(Parcel in) {
        id = in.readInt();
        bidName = in.readString();
        borrowAnnualYield = in.readDouble();
        transferPrice = in.readDouble();
        recoverAmonut = in.readDouble();
        recoverCapital = in.readDouble();
        recoverInterest = in.readDouble();
        restPeriods = in.readInt();
        recoverTimeShow = in.readString();
        comeToHand = in.readDouble();
    }

    /**
     * Lets the framework rebuild single instances and sized arrays from a Parcel.
     */
    public static final Creator<TransOutBidDetail> CREATOR = new Creator<TransOutBidDetail>() {
        @Override
        public TransOutBidDetail createFromParcel(Parcel in) {
            return new TransOutBidDetail(in);
        }

        @Override
        public TransOutBidDetail[] newArray(int size) {
            return new TransOutBidDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the constructor exactly. The single string after restPeriods must stay ahead of
     * comeToHand.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(bidName);
        dest.writeDouble(borrowAnnualYield);
        dest.writeDouble(transferPrice);
        dest.writeDouble(recoverAmonut);
        dest.writeDouble(recoverCapital);
        dest.writeDouble(recoverInterest);
        dest.writeInt(restPeriods);
        dest.writeString(recoverTimeShow);
        dest.writeDouble(comeToHand);
    }

    @Override
    public String toString() {
        // Wraps the two string fields in single quotes and prints the doubles in default form, so
        // a transferPrice of 1000 appears as transferPrice=1000.0 and a null bidName shows as
        // 'null'.
        return "TransOutBidDetail{" +
                "id=" + id +
                ", bidName='" + bidName + '\'' +
                ", borrowAnnualYield=" + borrowAnnualYield +
                ", transferPrice=" + transferPrice +
                ", recoverAmonut=" + recoverAmonut +
                ", recoverCapital=" + recoverCapital +
                ", recoverInterest=" + recoverInterest +
                ", restPeriods=" + restPeriods +
                ", recoverTimeShow='" + recoverTimeShow + '\'' +
                ", comeToHand=" + comeToHand +
                '}';
    }
}
