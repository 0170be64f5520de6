/*
 * Describes one loan listing for display: amounts, yield, period, funding progress, status,
 * borrower profile, vehicle details and time fields. The public fields hold raw server codes, and
 * the getters turn the codes for period unit, property, marriage and sex into Chinese labels.
 * getStatusType folds English and Chinese status names into one small integer. The whole object
 * moves between components as a Parcel whose read order must match the write order field for
 * field.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class BidInfo implements Parcelable {
    public static final Parcelable.Creator<BidInfo> CREATOR = new Parcelable.Creator<BidInfo>() {
        @Override
        public BidInfo createFromParcel(Parcel source) {
            return new BidInfo(source);
        }

        @Override
        public BidInfo[] newArray(int size) {
            return new BidInfo[size];
        }
    };
    public String appraisement;
    public double awardAmonut;
    public int bid;
    public String bimg;
    public double bidProfitAmount;
    public int bidTenderNum;
    public int borroePeriod;
    public double borrowAmount;
    public double borrowAnnualYield;
    public String borrowContent;
    public double borrowedAmount;
    public double borrowedCompletionRate;
    public String borrowTimes;
    public double directional;
    public String education;
    public String flag;
    public String gmtCreated;
    public boolean isDirectional;
    public double isDirectionalNum;
    public String ishave;
    public boolean isMobileTender;
    public boolean isRookie;
    public int isTime;
    public String issueUid;
    public String marriage;
    public String mileage;
    public int monthDay;
    public String name;
    public String nowTime;
    public String password;
    public String periodTimeUnit;
    public String plateNumber;
    public int productTypeId;
    public String repayNextTime;
    public String repayTime;
    public String repaymentStyle;
    public String reverifyTime;
    public String sex;
    public String startTime;
    public String status;
    public double tenderMaxAmount;
    public double tenderMinAmount;
    public String title;
    public String uid;
    public String userName;
    public String vArea;
    public String verifyTime;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The result is "天" unless monthDay is 31 or less and periodTimeUnit is "1", which gives "月".
     * For example, monthDay 40 with unit "1" still gives "天", because the monthDay check runs
     * first. A null or unknown unit also gives "天".
     */
    public String getPeriodTimeUnit() {
        String result = "天";
        if (this.monthDay > 31) {
            result = "天";
        } else if (this.periodTimeUnit != null) {
            if (this.periodTimeUnit.equals("0")) {
                result = "天";
            } else if (this.periodTimeUnit.equals("1")) {
                result = "月";
            }
        }
        return result;
    }

    /**
     * A null field and any code other than "1", "2" or "3" give "无记录". "3" has its own label
     * rather than one built from the labels for "1" and "2".
     */
    public String getIshave() {
        String result = "无记录";
        if (this.ishave != null) {
            switch (this.ishave) {
                case "0":
                    result = "无记录";
                    break;
                case "1":
                    result = "有车";
                    break;
                case "2":
                    result = "有房";
                    break;
                case "3":
                    result = "有车有房";
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Only "0" and "1" have their own labels; null and every other value give "保密".
     */
    public String getMarriage() {
        String result = "保密";
        if (this.marriage != null) {
            switch (this.marriage) {
                case "0":
                    result = "未婚";
                    break;
                case "1":
                    result = "已婚";
                    break;
                default:
                    result = "保密";
                    break;
            }
        }
        return result;
    }

    /**
     * Unlike the other label getters, a non-null value other than "0" or "1" returns null, while a
     * null field returns "保密". Callers that display the result must allow for null.
     */
    public String getSex() {
        if (this.sex != null) {
            if (this.sex.equals("0")) {
                return "男";
            }
            if (this.sex.equals("1")) {
                return "女";
            }
            return null;
        }
        return "保密";
    }

    /**
     * Fills a null vArea with the placeholder on the first call and keeps it. Later reads of the
     * field, and a later writeToParcel, carry the placeholder instead of null.
     */
    public String getVarea() {
        if (this.vArea == null) {
            this.vArea = "未登记";
        }
        return this.vArea;
    }

    /**
     * Only the value 1 counts as timed; 0, 2 and negative values all return false.
     */
    public boolean isTimingBid() {
        return this.isTime == 1;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Strings, ints, doubles and bytes are not
     * tagged in the Parcel, so inserting or moving one field on either side misreads every field
     * after it.
     */
    protected BidInfo(Parcel in) {
        this.bid = in.readInt();
        this.userName = in.readString();
        this.issueUid = in.readString();
        this.marriage = in.readString();
        this.education = in.readString();
        this.sex = in.readString();
        this.ishave = in.readString();
        this.periodTimeUnit = in.readString();
        this.monthDay = in.readInt();
        this.title = in.readString();
        this.bimg = in.readString();
        // Booleans are stored as a single byte, 1 or 0, and any nonzero byte reads back as true.
        this.isMobileTender = in.readByte() != 0;
        this.borroePeriod = in.readInt();
        this.borrowAmount = in.readDouble();
        this.borrowAnnualYield = in.readDouble();
        this.borrowContent = in.readString();
        this.status = in.readString();
        this.uid = in.readString();
        this.repaymentStyle = in.readString();
        this.bidProfitAmount = in.readDouble();
        this.gmtCreated = in.readString();
        this.borrowedAmount = in.readDouble();
        this.borrowedCompletionRate = in.readDouble();
        this.borrowTimes = in.readString();
        this.password = in.readString();
        this.vArea = in.readString();
        this.flag = in.readString();
        this.tenderMinAmount = in.readDouble();
        this.tenderMaxAmount = in.readDouble();
        this.productTypeId = in.readInt();
        this.isRookie = in.readByte() != 0;
        this.isDirectional = in.readByte() != 0;
        this.awardAmonut = in.readDouble();
        this.isDirectionalNum = in.readDouble();
        this.directional = in.readDouble();
        this.isTime = in.readInt();
        this.startTime = in.readString();
        this.nowTime = in.readString();
        this.name = in.readString();
        this.plateNumber = in.readString();
        this.appraisement = in.readString();
        this.mileage = in.readString();
        this.verifyTime = in.readString();
        this.reverifyTime = in.readString();
        this.repayNextTime = in.readString();
        this.repayTime = in.readString();
        // bidTenderNum is the last value on both sides, so fields appended after it in both
        // methods leave the earlier positions unchanged.
        this.bidTenderNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bid);
        dest.writeString(this.userName);
        dest.writeString(this.issueUid);
        dest.writeString(this.marriage);
        dest.writeString(this.education);
        dest.writeString(this.sex);
        dest.writeString(this.ishave);
        dest.writeString(this.periodTimeUnit);
        dest.writeInt(this.monthDay);
        dest.writeString(this.title);
        dest.writeString(this.bimg);
        dest.writeByte((byte) (!this.isMobileTender ? 0 : 1));
        dest.writeInt(this.borroePeriod);
        dest.writeDouble(this.borrowAmount);
        dest.writeDouble(this.borrowAnnualYield);
        dest.writeString(this.borrowContent);
        dest.writeString(this.status);
        dest.writeString(this.uid);
        dest.writeString(this.repaymentStyle);
        dest.writeDouble(this.bidProfitAmount);
        dest.writeString(this.gmtCreated);
        dest.writeDouble(this.borrowedAmount);
        dest.writeDouble(this.borrowedCompletionRate);
        dest.writeString(this.borrowTimes);
        dest.writeString(this.password);
        dest.writeString(this.vArea);
        dest.writeString(this.flag);
        dest.writeDouble(this.tenderMinAmount);
        dest.writeDouble(this.tenderMaxAmount);
        dest.writeInt(this.productTypeId);
        dest.writeByte((byte) (!this.isRookie ? 0 : 1));
        dest.writeByte((byte) (!this.isDirectional ? 0 : 1));
        dest.writeDouble(this.awardAmonut);
        dest.writeDouble(this.isDirectionalNum);
        dest.writeDouble(this.directional);
        dest.writeInt(this.isTime);
        dest.writeString(this.startTime);
        dest.writeString(this.nowTime);
        dest.writeString(this.name);
        dest.writeString(this.plateNumber);
        dest.writeString(this.appraisement);
        dest.writeString(this.mileage);
        dest.writeString(this.verifyTime);
        dest.writeString(this.reverifyTime);
        dest.writeString(this.repayNextTime);
        dest.writeString(this.repayTime);
        dest.writeInt(this.bidTenderNum);
    }

    /**
     * Each English status code and its Chinese label map to the same number: "TENDERTING"/"投标中"
     * give 1, "CLOSE"/"已结案" give 2, "WAIT_RE_VERIFY"/"待复审" give 3, and "REPAYING"/"还款中" give 4.
     * Null, empty and every other status, listed or not, give 0. For example, "REVOKE" and
     * "UNKNOWN" both return 0.
     */
    public int getStatusType() {
        if (TextUtils.isEmpty(this.status)) {
            return 0;
        }
        // A switch on a String compares with equals, so matching is exact and case-sensitive.
        switch (this.status) {
            case "TENDERTING":
            case "投标中":
                return 1;
            case "WAIT_RE_VERIFY":
            case "待复审":
                return 3;
            case "REPAYING":
            case "还款中":
                return 4;
            case "CLOSE":
            case "已结案":
                return 2;
            case "WAIT_VERIFY":
            case "VERIFY_NOT_PASS":
            case "BIDINFO_ADD_COMPLETE":
            case "BIDINFO_INVEST_COMPLETE":
            case "BIDINFO_UNPACK_COMPLETE":
            case "RE_VERIFY_NOT_PASS":
            case "REVOKE":
            default:
                return 0;
        }
    }
}
