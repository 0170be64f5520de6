/*
 * Holds one recommended bid for display and lets it pass between Android components as a
 * Parcelable. The protected constructor rebuilds an instance from a Parcel, CREATOR exposes that
 * constructor to the framework, and writeToParcel writes the fields in the same order. Several
 * getters format their value for display instead of returning it raw: they append 天, 月 or 元 units.
 * isBird turns the string type field into a flag.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendBidInfo implements Parcelable {
    private String bid;
    private double borrow_apr;
    private double borrow_jiangli;
    private String borrow_bpr;
    private String monthDay;
    private String period_time_unit;
    private String tender_account_max;
    private String title;
    private String type;
    private String borrow_period;
    private double tender_account_min;
    private String startTime;
    private String account;

    /**
     * isBird tests for this same value, but compares the type field against the string "1".
     */
    public static final int BID_TYPE_ROOKIE = 1;

    /**
     * getBorrow_period compares period_time_unit against the string "1", the same value, to pick 月
     * over 天.
     */
    public static final int TIME_UNIT_MONTH = 1;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel data is positional,
     * so changing one side without the other shifts every later value, for example reading a
     * double where a string was written.
     */
    protected RecommendBidInfo(Parcel in) {
        borrow_apr = in.readDouble();
        borrow_jiangli = in.readDouble();
        borrow_bpr = in.readString();
        monthDay = in.readString();
        period_time_unit = in.readString();
        tender_account_max = in.readString();
        title = in.readString();
        type = in.readString();
        borrow_period = in.readString();
        tender_account_min = in.readDouble();
        startTime = in.readString();
        bid = in.readString();
        account = in.readString();
    }

    /**
     * Framework entry point that rebuilds single instances and sized arrays from a Parcel.
     */
    public static final Creator<RecommendBidInfo> CREATOR = new Creator<RecommendBidInfo>() {
        @Override
        public RecommendBidInfo createFromParcel(Parcel in) {
            return new RecommendBidInfo(in);
        }

        @Override
        public RecommendBidInfo[] newArray(int size) {
            return new RecommendBidInfo[size];
        }
    };

    public double getBorrow_apr() {
        return borrow_apr;
    }

    public void setBorrow_apr(double borrow_apr) {
        this.borrow_apr = borrow_apr;
    }

    public double getBorrow_jiangli() {
        return borrow_jiangli;
    }

    public void setBorrow_jiangli(double borrow_jiangli) {
        this.borrow_jiangli = borrow_jiangli;
    }

    public String getBorrow_bpr() {
        return borrow_bpr;
    }

    public void setBorrow_bpr(String borrow_bpr) {
        this.borrow_bpr = borrow_bpr;
    }

    public String getMonthDay() {
        // Appends the day unit, so a monthDay of "30" gives "30天". An unset monthDay gives "null天"
        // through string concatenation.
        return monthDay+"天";
    }

    public void setMonthDay(String monthDay) {
        this.monthDay = monthDay;
    }

    public String getPeriod_time_unit() {
        return period_time_unit;
    }

    public void setPeriod_time_unit(String period_time_unit) {
        this.period_time_unit = period_time_unit;
    }

    public String getTender_account_max() {
        return tender_account_max;
    }

    public void setTender_account_max(String tender_account_max) {
        this.tender_account_max = tender_account_max;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isBird() {
        // True only for the exact string "1". Null or any other text, including "01", gives false.
        return type != null && type.equals("1");
    }

    public String getBorrow_period() {
        // The string code picks the unit. A period_time_unit of "1" with borrow_period "3" gives
        // "3月". Any other code is treated as days, for example "90天".
        String units = period_time_unit.equals("1") ? "月" : "天";
        return  borrow_period+units;
    }

    public void setBorrow_period(String borrow_period) {
        this.borrow_period = borrow_period;
    }

    public String getTender_account_min() {
        // The double is concatenated with Java's default formatting, so 100 becomes "100.0元" and
        // 50.5 becomes "50.5元".
        return tender_account_min+"元";
    }

    public void setTender_account_min(double tender_account_min) {
        this.tender_account_min = tender_account_min;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public int describeContents() {
        return 0;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Types and order must stay identical to the Parcel constructor: three doubles in their
        // own slots, strings everywhere else.
        dest.writeDouble(borrow_apr);
        dest.writeDouble(borrow_jiangli);
        dest.writeString(borrow_bpr);
        dest.writeString(monthDay);
        dest.writeString(period_time_unit);
        dest.writeString(tender_account_max);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(borrow_period);
        dest.writeDouble(tender_account_min);
        dest.writeString(startTime);
        dest.writeString(bid);
        dest.writeString(account);
    }
}
