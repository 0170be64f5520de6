/*
 * Models one loan listing and its borrower profile, turning raw codes into Chinese display text.
 * The ishave, marriage and sex getters map code strings to labels with fallbacks, and
 * getPeriodTimeUnit picks a day or month label. getVarea stores a default into its own field.
 * getStatusType collapses Chinese or English status strings into small integer groups.
 */
package com.dorterel.xianqianbao.models.bean;

import android.text.TextUtils;

public class BidInfoBean {

    public String appraisement;
    public String ishave;
    public String marriage;
    public String education;
    public String mileage;
    public String sex;
    public String vArea;
    public String plateNumber;

    public int bid;
    public String title;
    public String uid;
    public String name;
    public String userName;
    public String password;
    public String borrowContent;
    public String bimg;

    /**
     * Value 1 marks a timed bid, which is how isTimingBid reads it.
     */
    public int isTime;

    /**
     * Above 31, getPeriodTimeUnit uses the day label whatever periodTimeUnit holds.
     */
    public int monthDay;
    /**
     * 开标时间
     */
    public String startTime;
    public int productTypeId;

    /**
     * Code string read by getPeriodTimeUnit: "0" for days and "1" for months.
     */
    public String periodTimeUnit;
    public int borroePeriod;

    /**
     * 标的总金额
     */
    public double borrowAmount;
    /**
     * 已经投标的标的金额
     */
    public double borrowedAmount;
    /**
     * 完成率 已经完成标的率
     */
    public double borrowedCompletionRate;
    /**
     * 已经投标的数量
     */
    public int bidTenderNum;
    /**
     * 最小投资金额
     */
    public double tenderMinAmount;
    /**
     * 最大投资金额
     */
    public double tenderMaxAmount;
    /**
     * 借款年利率
     */
    public double borrowAnnualYield;
    /**
     * 奖励金额
     */
    public double awardAmonut;
    /**
     * 状态
     */
    public String status;

    /**
     * 创建时间
     */
    public String gmtCreated;

    /**
     * 下次还款时间
     */
    public String repayNextTime;

    public String borrowTimes;

    public double bidProfitAmount;

    public String repaymentStyle;

    public String flag;

    public double isDirectionalNum;

    /**
     * 是否是新手标
     */
    public boolean isRookie;

    public boolean isMobileTender;
    public boolean isDirectional;
    public double directional;
    public String repayTime;
    public String verifyTime;
    public String reverifyTime;

    public String issueUid;
    /**
     * 服务器时间
     */
    public String nowTime;

    /**
     * For example, monthDay 40 with code "1" gives 天, while monthDay 3 with code "1" gives 月. A
     * null or any other code keeps the 天 default.
     */
    public String getPeriodTimeUnit() {
        // This local shadows the field, so the field is always read through this.periodTimeUnit
        // below.
        String periodTimeUnit = "天";
        if (monthDay > 31) {
            periodTimeUnit = "天";
        } else {
            if (this.periodTimeUnit != null) {
                if (this.periodTimeUnit.equals("0")) {
                    periodTimeUnit = "天";
                } else if (this.periodTimeUnit.equals("1")) {
                    periodTimeUnit = "月";
                }
            }
        }

        return periodTimeUnit;
    }

    /**
     * Maps codes "0" to "3" to labels. A null field or an unlisted code such as "4" keeps the 无记录
     * default, which is why the switch needs no default branch.
     */
    public String getIshave() {
        String ishave = "无记录";
        if (this.ishave != null) {
            switch (this.ishave) {
                case "0":
                    ishave = "无记录";
                    break;
                case "1":
                    ishave = "有车";
                    break;
                case "2":
                    ishave = "有房";
                    break;
                case "3":
                    ishave = "有车有房";
                    break;
            }
        }
        return ishave;
    }

    /**
     * A null field keeps 保密 through the initial value, and any code other than "0" or "1" reaches
     * it through the default branch.
     */
    public String getMarriage() {
        String marriage = "保密";
        if (this.marriage != null) {
            switch (this.marriage) {
                case "0":
                    marriage = "未婚";
                    break;
                case "1":
                    marriage = "已婚";
                    break;
                default:
                    marriage = "保密";
                    break;
            }
        }
        return marriage;
    }

    /**
     * A null field returns 保密; "0" gives 男 and "1" gives 女.
     */
    public String getSex() {

        String sex = "保密";

        if (this.sex != null) {
            if (this.sex.equals("0")) {
                sex = "男";
            } else if (this.sex.equals("1")) {
                sex = "女";
            } else {
                sex = null;
            }
        }
        return sex;
    }


    /**
     * Writes 未登记 into the field itself when it is null, so after the first call vArea reads as
     * that label instead of null.
     */
    public String getVarea() {
        String vArea = "未登记";
        if (this.vArea == null) {
            this.vArea = vArea;
        }
        return this.vArea;
    }

    public boolean isTimingBid() {
        return isTime == 1;
    }

    /**
     * Grouping: 投标中 or TENDERTING gives 1, 已结案 or CLOSE gives 2, 待复审 or WAIT_RE_VERIFY gives 3,
     * and 还款中 or REPAYING gives 4. A null or empty status, and any other text, returns 0.
     */
    public int getStatusType() {

        // Needed first because a switch on a null String throws NullPointerException.
        if (TextUtils.isEmpty(status)) {
            return 0;
        }

        switch (status) {
            case "已结案":
            case "CLOSE":
                return 2;

            case "投标中":
            case "TENDERTING":
                return 1;

            case "待复审":
            case "WAIT_RE_VERIFY":
                return 3;

            case "还款中":
            case "REPAYING":
                return 4;

            case "RE_VERIFY_NOT_PASS":
            case "WAIT_VERIFY":
            case "REVOKE":
            case "VERIFY_NOT_PASS":
            case "BIDINFO_ADD_COMPLETE":
            case "BIDINFO_INVEST_COMPLETE":
            case "BIDINFO_UNPACK_COMPLETE":
        }

        return 0;
    }

}
