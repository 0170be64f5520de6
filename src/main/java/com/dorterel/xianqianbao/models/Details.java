/*
 * Describes one repayment period of a bid and can be passed between components as a Parcelable.
 * getRecoverPeriod turns the period fields into a display label. The Parcel constructor and
 * writeToParcel must keep the same field order, and both use 4-byte ints, 8-byte doubles and
 * strings.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Details implements Parcelable {
    public int bid;
    public int recoverPeriod;//-1 表示末期本金
    public int borroePeriod;
    /**
     * 借款者名字
     */
    public String borrowerName;
    public String bidName;
    public double recoverAmonut;
    public double recoverCapital;
    public double recoverInterest;
    public double recoveredAmonut;
    public double recoveredCapital;
    public double recoveredInterest;
    public String recoveredTimeShow;
    /**
     * 逾期罚息
     */
    public double lateInterest;
    public String time;
    /**
     * Gives the label 末期本金 when recoverPeriod is -1. Otherwise it delegates to formatIdx, so
     * recoverPeriod 3 with borroePeriod 12 gives "(3/12)".
     */
    public String getRecoverPeriod(){
        return recoverPeriod==-1?"末期本金":formatIdx(recoverPeriod,borroePeriod) ;
    }
    /**
     * Joins the two numbers inside brackets without any range check, so recoverPeriod 0 with
     * borroePeriod 12 yields "(0/12)".
     */
    private String formatIdx(int recoverPeriod, int borroePeriod){
        return "("+recoverPeriod+"/"+borroePeriod+")";
    }

    /**
     * Reads the fields in the same sequence writeToParcel writes them: three ints, two strings,
     * six doubles, a string, a double, then a string. Any mismatch corrupts every following field.
     */
    protected Details(Parcel in) {
        bid = in.readInt();
        recoverPeriod = in.readInt();
        borroePeriod = in.readInt();
        borrowerName = in.readString();
        bidName = in.readString();
        recoverAmonut = in.readDouble();
        recoverCapital = in.readDouble();
        recoverInterest = in.readDouble();
        recoveredAmonut = in.readDouble();
        recoveredCapital = in.readDouble();
        recoveredInterest = in.readDouble();
        recoveredTimeShow = in.readString();
        lateInterest = in.readDouble();
        time = in.readString();
    }


    public static final Creator<Details> CREATOR = new Creator<Details>() {
        @Override
        public Details createFromParcel(Parcel in) {
            return new Details(in);
        }

        @Override
        public Details[] newArray(int size) {
            return new Details[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bid);
        dest.writeInt(recoverPeriod);
        dest.writeInt(borroePeriod);
        dest.writeString(borrowerName);
        dest.writeString(bidName);
        dest.writeDouble(recoverAmonut);
        dest.writeDouble(recoverCapital);
        dest.writeDouble(recoverInterest);
        dest.writeDouble(recoveredAmonut);
        dest.writeDouble(recoveredCapital);
        dest.writeDouble(recoveredInterest);
        dest.writeString(recoveredTimeShow);
        dest.writeDouble(lateInterest);
        dest.writeString(time);
    }
}
