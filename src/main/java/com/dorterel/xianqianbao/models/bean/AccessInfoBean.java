/*
 * Gathers an account's money summary (balances, frozen sums, interest and earnings totals,
 * transfer totals and auto-bid counters) and moves it between components as a Parcel. The Parcel
 * constructor and writeToParcel walk all fields in one shared order, so they must be edited
 * together. getPassPercent is the one derived value: it turns the passPercent text into a fraction
 * capped at 1.
 */
package com.dorterel.xianqianbao.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AccessInfoBean implements Parcelable {
    /**
     * Matches the value autoBid holds when automatic bidding is on, so checks can compare against
     * this name.
     */
    public static final int AUTO_TENDER_STARTED = 1;

    /**
     * Kept as text rather than a number and parcelled with writeString.
     */
    public String redCount;
    public double amount;
    public double balance;
    public double availablecash;
    public double disabledcash;
    public double withdrawfrozen;
    public double availablefrozen;
    public double investment;
    public double waitTotal;

    /**
     * A separately supplied string form; nothing in this class derives it from waitTotal or keeps
     * the two in step.
     */
    public String waitTotalFormat;
    public double accrual;
    public double interestReceived;
    public double totalInterest;
    public double totalActiveAmount;
    public double totalYuqifaxiAmount;
    public double totalAdministrativeFee;
    public double retainedInterest;
    public double totalEarning;
    /**
     * 变更总额（转入、转出）
     */
    public double changeAmount;
    /**
     * 变更总手续费（转让手续费）
     */
    public double changeFee;
    /**
     * 变更总服务费（转让服务费）
     */
    public double changeSpreadFee;

    /**
     * Percentage text such as "85%". It must be non-null before getPassPercent runs, because that
     * method calls replace on it directly.
     */
    public String passPercent;

    /**
     * totalSeq, curSeq and autoTotal are the only long fields and must stay paired with readLong
     * and writeLong.
     */
    public long totalSeq;
    public long curSeq;
    public long autoTotal;

    // 是否已开通自动投标功能，1 为已开通
    public int autoBid;

    public double personAmount;
    public double withdrawCashFrozen;
    public double showAmount;
    public double integaral;

    public double waitTotalMouth;

    /**
     * Reads 31 values: strings at positions 1, 10 and 22, longs at 23 to 25, an int at 26, and
     * doubles everywhere else. This layout must match writeToParcel exactly.
     */
    protected AccessInfoBean(Parcel in) {
        redCount = in.readString();
        amount = in.readDouble();
        balance = in.readDouble();
        availablecash = in.readDouble();
        disabledcash = in.readDouble();
        withdrawfrozen = in.readDouble();
        availablefrozen = in.readDouble();
        investment = in.readDouble();
        waitTotal = in.readDouble();
        waitTotalFormat = in.readString();
        accrual = in.readDouble();
        interestReceived = in.readDouble();
        totalInterest = in.readDouble();
        totalActiveAmount = in.readDouble();
        totalYuqifaxiAmount = in.readDouble();
        totalAdministrativeFee = in.readDouble();
        retainedInterest = in.readDouble();
        totalEarning = in.readDouble();
        changeAmount = in.readDouble();
        changeFee = in.readDouble();
        changeSpreadFee = in.readDouble();
        passPercent = in.readString();
        totalSeq = in.readLong();
        curSeq = in.readLong();
        autoTotal = in.readLong();
        autoBid = in.readInt();
        personAmount = in.readDouble();
        withdrawCashFrozen = in.readDouble();
        showAmount = in.readDouble();
        integaral = in.readDouble();
        waitTotalMouth = in.readDouble();
    }

    /**
     * Writes the same 31 fields in the constructor's order. A new field must go at the same
     * position in both methods, or every later read shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(redCount);
        dest.writeDouble(amount);
        dest.writeDouble(balance);
        dest.writeDouble(availablecash);
        dest.writeDouble(disabledcash);
        dest.writeDouble(withdrawfrozen);
        dest.writeDouble(availablefrozen);
        dest.writeDouble(investment);
        dest.writeDouble(waitTotal);
        dest.writeString(waitTotalFormat);
        dest.writeDouble(accrual);
        dest.writeDouble(interestReceived);
        dest.writeDouble(totalInterest);
        dest.writeDouble(totalActiveAmount);
        dest.writeDouble(totalYuqifaxiAmount);
        dest.writeDouble(totalAdministrativeFee);
        dest.writeDouble(retainedInterest);
        dest.writeDouble(totalEarning);
        dest.writeDouble(changeAmount);
        dest.writeDouble(changeFee);
        dest.writeDouble(changeSpreadFee);
        dest.writeString(passPercent);
        dest.writeLong(totalSeq);
        dest.writeLong(curSeq);
        dest.writeLong(autoTotal);
        dest.writeInt(autoBid);
        dest.writeDouble(personAmount);
        dest.writeDouble(withdrawCashFrozen);
        dest.writeDouble(showAmount);
        dest.writeDouble(integaral);
        dest.writeDouble(waitTotalMouth);
    }

    /**
     * @return 比值，最大为 1
     */
    public float getPassPercent() {
        // Removes every "%" sign, so "85%" becomes "85" before parsing.
        String percent = passPercent.replace("%", "");
        float percentValue;
        try {
            // Text Float.valueOf rejects, such as "abc", lands in the catch and is treated as 0
            // percent rather than failing the caller.
            percentValue = Float.valueOf(percent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            percentValue = 0;
        }
        // Divides by 100 and caps the result at 1. For example, "85%" gives 0.85 and "120%" gives
        // 1.2, which is capped to 1. There is no lower bound, so "-5%" gives -0.05.
        return Math.min(percentValue / 100, 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccessInfoBean> CREATOR = new Creator<AccessInfoBean>() {
        @Override
        public AccessInfoBean createFromParcel(Parcel in) {
            return new AccessInfoBean(in);
        }

        @Override
        public AccessInfoBean[] newArray(int size) {
            return new AccessInfoBean[size];
        }
    };
}
