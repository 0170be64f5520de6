/*
 * Carries one wallet product's figures, together with the current person's stake in it, between
 * Android components as a Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. CREATOR is the hook the platform calls to rebuild instances. Adding,
 * removing or reordering a field therefore means changing both sequences identically.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class WalletBean implements Parcelable {

    public String bid;
    public String uid;
    public String title;
    public double amount;
    public double borrowedAmount;
    /**
     * Kept as text while the neighbouring borrowAnnualYieldDay is a double, so the two go through
     * writeString and writeDouble respectively.
     */
    public String borrowAnnualYield;
    public double borrowAnnualYieldDay;
    public double tenderMinAmount;
    public double recoveredInterest;
    public double personAmount;
    /**
     * countInvestors is the only int among the numeric fields and must stay paired with readInt
     * and writeInt.
     */
    public int countInvestors;
    public double personTotalEarnings;
    public double personSurplus;
    public double totalVolumeBusiness;


    /**
     * Each read consumes the next value in the Parcel, so a read out of writeToParcel's order
     * silently shifts every later field to a wrong value.
     */
    protected WalletBean(Parcel in) {
        bid = in.readString();
        uid = in.readString();
        title = in.readString();
        amount = in.readDouble();
        borrowedAmount = in.readDouble();
        borrowAnnualYield = in.readString();
        borrowAnnualYieldDay = in.readDouble();
        tenderMinAmount = in.readDouble();
        recoveredInterest = in.readDouble();
        personAmount = in.readDouble();
        countInvestors = in.readInt();
        personTotalEarnings = in.readDouble();
        personSurplus = in.readDouble();
        totalVolumeBusiness = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bid);
        dest.writeString(uid);
        dest.writeString(title);
        dest.writeDouble(amount);
        dest.writeDouble(borrowedAmount);
        dest.writeString(borrowAnnualYield);
        dest.writeDouble(borrowAnnualYieldDay);
        dest.writeDouble(tenderMinAmount);
        dest.writeDouble(recoveredInterest);
        dest.writeDouble(personAmount);
        dest.writeInt(countInvestors);
        dest.writeDouble(personTotalEarnings);
        dest.writeDouble(personSurplus);
        dest.writeDouble(totalVolumeBusiness);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WalletBean> CREATOR = new Creator<WalletBean>() {
        @Override
        public WalletBean createFromParcel(Parcel in) {
            return new WalletBean(in);
        }

        @Override
        public WalletBean[] newArray(int size) {
            return new WalletBean[size];
        }
    };
}
