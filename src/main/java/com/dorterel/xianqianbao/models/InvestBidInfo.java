/*
 * Holds one investment bid listing as flat public fields filled from outside, plus helpers that
 * read those fields to build display values. The helpers turn "1" flag strings into booleans,
 * build period text from monthDay, borroePeriod and periodTimeUnit, and map the statusShow text
 * onto the BID_TYPE_* codes. The Parcel constructor and writeToParcel copy the same fields in the
 * same order. That order is the only contract between them, so any field added or moved must
 * change in both places at the same position.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class InvestBidInfo implements Parcelable {

    public String id;
    public String uid;
    public String title;
    public String productTypeId;
    public String ismobileTenderNum;
    /**
     * The flag strings ismobileTenderNum, isRookieNum, isDirectionalNum and isTime are read only
     * through the boolean helpers below, where exactly "1" means true.
     */
    public String isRookieNum;
    public String isDirectionalNum;
    public String isTime;
    public String isRecom;
    public String isRenewLoanNum;
    public String password;
    /**
     * A unit code where "0", "1" and "2" select 天, 月 and 年 in the period helpers. The helpers call
     * equals on it directly, so it must be set before they run whenever monthDay is 31 or less.
     */
    public String periodTimeUnit;
    /**
     * When this is above 31, the period helpers treat it as a day count and ignore borroePeriod
     * and periodTimeUnit.
     */
    public int monthDay;
    public int borroePeriod;
    public double borrowAmount;
    public double borrowAnnualYield;
    public String statusShow;
    public String repaymentStyle;
    public double borrowedAmount;
    public String borrowedAmountWait;
    public double borrowedCompletionRate;
    public double tenderMinAmount;
    public double tenderMaxAmount;
    public String cname;
    /**
     * Defaults to false and is the last value in the parcel, stored as a single byte.
     */
    public boolean isActivity = false;
    public double awardAmonut;

    /**
     * These private values have no accessors here. They are set only by the Parcel constructor and
     * written back by writeToParcel, so they only survive a round trip.
     */
    private int mDisplayType;
    private int mHeadType;
    private long verifyTime;

    /**
     * getBidStatus returns one of the values 0 to 4. getBidStatusByApid returns only 0, 1 or 3.
     */
    public static final int BID_TYPE_UNKNOWN = 0;
    public static final int BID_TYPE_SELLING = 1;//出售中
    public static final int BID_TYPE_FINISHED = 2;//已结案
    public static final int BID_TYPE_ENOUGH = 3;//复审中/满标
    public static final int BID_TYPE_REPAYING = 4;//还款中
    public static final int BID_TYPE_NORMAL = 11;//普通标类型
    public static final int BID_TYPE_ASSETPACKAGE = 12;//资产包

    /**
     * The test is an exact string match, so null, "0", " 1" and "01" all give false. The next
     * three helpers follow the same rule for their own fields.
     */
    public boolean isRookieNum() {
        return isRookieNum != null && isRookieNum.equals("1");
    }

    public boolean isMobileTenderNum() {
        return ismobileTenderNum != null && ismobileTenderNum.equals("1");
    }

    public boolean isDirectional() {
        return isDirectionalNum != null && isDirectionalNum.equals("1");
    }

    public boolean isTime() {
        return isTime != null && isTime.equals("1");
    }

    /**
     * Returns only the number part of the period; getPeriodTimeUnit2 gives the matching unit. The
     * monthDay test reads the argument, but the unit test reads this object's periodTimeUnit. That
     * value must be non-null when the argument's monthDay is 31 or less, or equals throws
     * NullPointerException. For example, monthDay 90 gives "90", and monthDay 0 with unit "1" and
     * borroePeriod 3 gives "3". Unit "2" also gives only the number, and an unknown unit gives "".
     */
    public String getPeriodTimeUnit(InvestBidInfo beanBorrow2) {
        String borrow_period = "";
        if (beanBorrow2.monthDay > 31) {
            borrow_period = beanBorrow2.monthDay + "";
        } else {
            if (periodTimeUnit.equals("0")) {
                borrow_period = beanBorrow2.borroePeriod + "";
            }
            if (periodTimeUnit.equals("1")) {
                borrow_period = beanBorrow2.borroePeriod + "";
            }

            if (periodTimeUnit.equals("2")) {
                borrow_period = beanBorrow2.borroePeriod + "";
            }
        }
        return borrow_period;
    }

    /**
     * Gives the unit that goes with getPeriodTimeUnit. The monthDay test reads the argument, but
     * the unit test reads this object's periodTimeUnit. For example, an argument with monthDay 45
     * gives "天" whatever the unit is. With monthDay 10, unit "2" gives "年", and an unknown unit
     * gives "".
     */
    public String getPeriodTimeUnit2(InvestBidInfo beanBorrow2) {
        String borrow_period = "";
        if (beanBorrow2.monthDay > 31) {
            borrow_period = "天";
        } else {
            if (periodTimeUnit.equals("0")) {
                borrow_period = "天";
            }
            if (periodTimeUnit.equals("1")) {
                borrow_period = "月";
            }

            if (periodTimeUnit.equals("2")) {
                borrow_period = "年";
            }
        }
        return borrow_period;
    }

    /**
     * Builds number and unit together from this object's own fields. For example, monthDay 60
     * gives "60天" whatever the unit is. monthDay 0 with unit "1" and borroePeriod 6 gives "6月",
     * and an unknown unit gives "".
     */
    public String getBorrow_period() {
        String borrow_period = "";
        // The test is strictly greater, so a monthDay of exactly 31 still takes the unit branch.
        // That branch throws NullPointerException if periodTimeUnit is null.
        if (monthDay > 31) {
            borrow_period = monthDay + "天";
        } else {
            if (periodTimeUnit.equals("0")) {
                borrow_period = borroePeriod + "天";
            }

            if (periodTimeUnit.equals("1")) {
                borrow_period = borroePeriod + "月";
            }

            if (periodTimeUnit.equals("2")) {
                borrow_period = borroePeriod + "年";
            }
        }

        return borrow_period;
    }

    /**
     * Matches substrings in a fixed order, and the first hit wins. A text containing both 投标中 and
     * 还款中 gives BID_TYPE_SELLING. A null text, or one with none of the four markers, stays
     * BID_TYPE_UNKNOWN.
     */
    public int getBidStatus() {
        int status = BID_TYPE_UNKNOWN;
        if (statusShow != null) {
            if (statusShow.contains("投标中")) {
                status = BID_TYPE_SELLING;
            } else if (statusShow.contains("待复审")) {
                status = BID_TYPE_ENOUGH;
            } else if (statusShow.contains("已结案")) {
                status = BID_TYPE_FINISHED;
            } else if (statusShow.contains("还款中")) {
                status = BID_TYPE_REPAYING;
            }
        }
        return status;
    }

    /**
     * Has only two outcomes once statusShow is non-null. Text containing 投标中 gives
     * BID_TYPE_SELLING, and every other text, including "已结案" or "还款中", gives BID_TYPE_ENOUGH (3).
     */
    public int getBidStatusByApid() {
        int status = BID_TYPE_UNKNOWN;
        if (statusShow == null) {
            return BID_TYPE_UNKNOWN;
        }

        if (statusShow.contains("投标中")) {
            status = BID_TYPE_SELLING;
        } else {
            status = BID_TYPE_ENOUGH;
        }
        return status;
    }

    public long getVerifyTime() {
        return verifyTime;
    }

    public void setVerifyTime(long verifyTime) {
        this.verifyTime = verifyTime;
    }

    /**
     * Written to and read from the parcel. getApId turns null or "" into "", and isAp() treats
     * null, "" and "0" as false.
     */
    private String apId;

    public Object getIsAp() {
        return isAp;
    }

    public void setIsAp(Object isAp) {
        this.isAp = isAp;
    }

    /**
     * Kept apart from the isAp() boolean, which reads only apId. This field is not in
     * writeToParcel, so a parcelled copy always has it null.
     */
    private Object isAp;

    public String getApId() {
        if (TextUtils.isEmpty(apId)) {
            return "";
        }
        return apId;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    /**
     * For example, apId "5" gives true, while "0", "" or null give false.
     */
    public boolean isAp() {
        return !TextUtils.isEmpty(apId) && !apId.equals("0");
    }

    /**
     * Leaves every String field null and every number at zero. Because monthDay is 0,
     * getBorrow_period then reaches periodTimeUnit.equals, which needs periodTimeUnit set first.
     */
    public InvestBidInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }

    public String getIsmobileTenderNum() {
        return ismobileTenderNum;
    }

    public void setIsmobileTenderNum(String ismobileTenderNum) {
        this.ismobileTenderNum = ismobileTenderNum;
    }

    public String getIsRookieNum() {
        return isRookieNum;
    }

    public void setIsRookieNum(String isRookieNum) {
        this.isRookieNum = isRookieNum;
    }

    public String getIsDirectionalNum() {
        return isDirectionalNum;
    }

    public void setIsDirectionalNum(String isDirectionalNum) {
        this.isDirectionalNum = isDirectionalNum;
    }

    public String getIsTime() {
        return isTime;
    }

    public void setIsTime(String isTime) {
        this.isTime = isTime;
    }

    public String getIsRecom() {
        return isRecom;
    }

    public void setIsRecom(String isRecom) {
        this.isRecom = isRecom;
    }

    public String getIsRenewLoanNum() {
        return isRenewLoanNum;
    }

    public void setIsRenewLoanNum(String isRenewLoanNum) {
        this.isRenewLoanNum = isRenewLoanNum;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPeriodTimeUnit() {
        return periodTimeUnit;
    }

    public void setPeriodTimeUnit(String periodTimeUnit) {
        this.periodTimeUnit = periodTimeUnit;
    }

    public int getMonthDay() {
        return monthDay;
    }

    public void setMonthDay(int monthDay) {
        this.monthDay = monthDay;
    }

    public int getBorroePeriod() {
        return borroePeriod;
    }

    public void setBorroePeriod(int borroePeriod) {
        this.borroePeriod = borroePeriod;
    }

    public double getBorrowAmount() {
        return borrowAmount;
    }

    public void setBorrowAmount(double borrowAmount) {
        this.borrowAmount = borrowAmount;
    }

    public double getBorrowAnnualYield() {
        return borrowAnnualYield;
    }

    public void setBorrowAnnualYield(double borrowAnnualYield) {
        this.borrowAnnualYield = borrowAnnualYield;
    }

    public String getStatusShow() {
        return statusShow;
    }

    public void setStatusShow(String statusShow) {
        this.statusShow = statusShow;
    }

    public String getRepaymentStyle() {
        return repaymentStyle;
    }

    public void setRepaymentStyle(String repaymentStyle) {
        this.repaymentStyle = repaymentStyle;
    }

    public double getBorrowedAmount() {
        return borrowedAmount;
    }

    public void setBorrowedAmount(double borrowedAmount) {
        this.borrowedAmount = borrowedAmount;
    }

    public String getBorrowedAmountWait() {
        return borrowedAmountWait;
    }

    public void setBorrowedAmountWait(String borrowedAmountWait) {
        this.borrowedAmountWait = borrowedAmountWait;
    }

    public double getBorrowedCompletionRate() {
        return borrowedCompletionRate;
    }

    public void setBorrowedCompletionRate(double borrowedCompletionRate) {
        this.borrowedCompletionRate = borrowedCompletionRate;
    }

    public double getTenderMinAmount() {
        return tenderMinAmount;
    }

    public void setTenderMinAmount(double tenderMinAmount) {
        this.tenderMinAmount = tenderMinAmount;
    }

    public double getTenderMaxAmount() {
        return tenderMaxAmount;
    }

    public void setTenderMaxAmount(double tenderMaxAmount) {
        this.tenderMaxAmount = tenderMaxAmount;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public double getAwardAmonut() {
        return awardAmonut;
    }

    public void setAwardAmonut(double awardAmonut) {
        this.awardAmonut = awardAmonut;
    }

    /**
     * Must read types and order exactly as writeToParcel writes them. A single shift would make
     * every later read take the wrong bytes.
     */
    protected InvestBidInfo(Parcel in) {
        id = in.readString();
        uid = in.readString();
        title = in.readString();
        productTypeId = in.readString();
        ismobileTenderNum = in.readString();
        isRookieNum = in.readString();
        isDirectionalNum = in.readString();
        isTime = in.readString();
        isRecom = in.readString();
        isRenewLoanNum = in.readString();
        password = in.readString();
        periodTimeUnit = in.readString();
        monthDay = in.readInt();
        borroePeriod = in.readInt();
        borrowAmount = in.readDouble();
        borrowAnnualYield = in.readDouble();
        statusShow = in.readString();
        repaymentStyle = in.readString();
        borrowedAmount = in.readDouble();
        borrowedAmountWait = in.readString();
        borrowedCompletionRate = in.readDouble();
        tenderMinAmount = in.readDouble();
        tenderMaxAmount = in.readDouble();
        cname = in.readString();
        awardAmonut = in.readDouble();
        mDisplayType = in.readInt();
        mHeadType = in.readInt();
        verifyTime = in.readLong();
        apId = in.readString();

        // Any nonzero byte reads as true. This matches the 1 or 0 byte written last in
        // writeToParcel.
        isActivity = in.readByte() != 0;
    }

    /**
     * Android looks this field up by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<InvestBidInfo> CREATOR = new Creator<InvestBidInfo>() {
        @Override
        public InvestBidInfo createFromParcel(Parcel in) {
            return new InvestBidInfo(in);
        }

        @Override
        public InvestBidInfo[] newArray(int size) {
            return new InvestBidInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(title);
        dest.writeString(productTypeId);
        dest.writeString(ismobileTenderNum);
        dest.writeString(isRookieNum);
        dest.writeString(isDirectionalNum);
        dest.writeString(isTime);
        dest.writeString(isRecom);
        dest.writeString(isRenewLoanNum);
        dest.writeString(password);
        dest.writeString(periodTimeUnit);
        dest.writeInt(monthDay);
        dest.writeInt(borroePeriod);
        dest.writeDouble(borrowAmount);
        dest.writeDouble(borrowAnnualYield);
        dest.writeString(statusShow);
        dest.writeString(repaymentStyle);
        dest.writeDouble(borrowedAmount);
        dest.writeString(borrowedAmountWait);
        dest.writeDouble(borrowedCompletionRate);
        dest.writeDouble(tenderMinAmount);
        dest.writeDouble(tenderMaxAmount);
        dest.writeString(cname);
        dest.writeDouble(awardAmonut);
        dest.writeInt(mDisplayType);
        dest.writeInt(mHeadType);
        dest.writeLong(verifyTime);
        dest.writeString(apId);

        dest.writeByte((byte) (isActivity ? 1 : 0));

    }
}
