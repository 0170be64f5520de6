/*
 * Carries the result shown after a successful bid: id, title, status, period and its unit, annual
 * yield, day count, award amount and an ap number. Fields are private with get/set pairs and cross
 * the Parcel in a fixed order. Helper methods format the period with its unit label and classify
 * the bid by its period and by whether apNum is set. Every helper except isAp calls equals on
 * periodTimeUnit, so those helpers throw NullPointerException when it is null.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class BidSuccess implements Parcelable {
    public static final Parcelable.Creator<BidSuccess> CREATOR = new Parcelable.Creator<BidSuccess>() {
        @Override
        public BidSuccess createFromParcel(Parcel source) {
            return new BidSuccess(source);
        }

        @Override
        public BidSuccess[] newArray(int size) {
            return new BidSuccess[size];
        }
    };
    private String apNum;
    private double awardAmonut;
    private int borroePeriod;
    private double borrowAnnualYield;
    private int id;
    private int monthDay;
    private String periodTimeUnit;
    private String status;
    private String title;

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPeriodTimeUnit() {
        return this.periodTimeUnit;
    }

    public void setPeriodTimeUnit(String periodTimeUnit) {
        this.periodTimeUnit = periodTimeUnit;
    }

    public int getBorroePeriod() {
        return this.borroePeriod;
    }

    public void setBorroePeriod(int borroePeriod) {
        this.borroePeriod = borroePeriod;
    }

    public double getBorrowAnnualYield() {
        return this.borrowAnnualYield;
    }

    public void setBorrowAnnualYield(double borrowAnnualYield) {
        this.borrowAnnualYield = borrowAnnualYield;
    }

    public int getMonthDay() {
        return this.monthDay;
    }

    public void setMonthDay(int monthDay) {
        this.monthDay = monthDay;
    }

    public double getAwardAmonut() {
        return this.awardAmonut;
    }

    public void setAwardAmonut(double awardAmonut) {
        this.awardAmonut = awardAmonut;
    }

    public String getApNum() {
        return this.apNum;
    }

    public void setApNum(String apNum) {
        this.apNum = apNum;
    }

    /**
     * Must read in writeToParcel's order. The nine values are untagged, so moving one misaligns
     * the rest.
     */
    protected BidSuccess(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.status = in.readString();
        this.periodTimeUnit = in.readString();
        this.borroePeriod = in.readInt();
        this.borrowAnnualYield = in.readDouble();
        this.monthDay = in.readInt();
        this.awardAmonut = in.readDouble();
        this.apNum = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.status);
        dest.writeString(this.periodTimeUnit);
        dest.writeInt(this.borroePeriod);
        dest.writeDouble(this.borrowAnnualYield);
        dest.writeInt(this.monthDay);
        dest.writeDouble(this.awardAmonut);
        dest.writeString(this.apNum);
    }

    /**
     * Only "1" gives "月"; any other non-null unit gives "天". For example, borroePeriod 6 with unit
     * "1" yields "6月", and 6 with "0" yields "6天". getBorrowPeriod builds the same string.
     */
    public String getBorrow_period() {
        String unit = this.periodTimeUnit.equals("1") ? "月" : "天";
        return this.borroePeriod + unit;
    }

    public String getBorrowPeriod() {
        String unit = this.periodTimeUnit.equals("1") ? "月" : "天";
        return this.borroePeriod + unit;
    }

    /**
     * Returns only the unit label, without the number, using the same "1" test.
     */
    public String getBorrow_Period() {
        String unit = this.periodTimeUnit.equals("1") ? "月" : "天";
        return unit;
    }

    /**
     * True only for a non-empty apNum other than "0". Null, "" and "0" all give false, while "00"
     * gives true.
     */
    public boolean isAp() {
        return !TextUtils.isEmpty(this.apNum) && !this.apNum.equals("0");
    }

    /**
     * Returns false in two cases: unit "0" with monthDay below 31, or unit "1" with borroePeriod
     * exactly 1. For example, "0" with 30 days is false, "0" with monthDay 31 is true, "1" with
     * period 1 is false, and "1" with period 3 is true. Any other unit returns true whatever the
     * numbers.
     */
    public boolean isChangQiLiCai() {
        if (!this.periodTimeUnit.equals("0") || this.monthDay >= 31) {
            return !this.periodTimeUnit.equals("1") || this.borroePeriod != 1;
        }
        return false;
    }
}
