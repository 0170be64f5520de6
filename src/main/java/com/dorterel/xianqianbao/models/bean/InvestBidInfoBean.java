/*
 * Holds one investable loan listing in public fields and derives display values from them. Status
 * text is matched by substring into the BID_TYPE codes, and string flags equal to "1" become
 * booleans. The period unit code picks a day, month or year suffix. getColor and getFlag turn
 * empty or bad input into fixed fallbacks. The object travels between Android components through
 * Parcel, where writeToParcel and the Parcel constructor must handle the same fields in the same
 * order.
 */
package com.dorterel.xianqianbao.models.bean;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class InvestBidInfoBean implements Parcelable {
	public int mDisplayType;//展示类型
	public int mHeadType;//头部类型

    public String cname;//公司名称
    public Object isAp;//债权专享
    public String apId;//债权专享id
    public int borroePeriod;//借款期限
    public double borrowAmount;//总借款金额
    public double borrowAnnualYield;//借款年收益率
    public double borrowedAmount;//已借金额
    public String borrowedAmountWait;//剩余可投
    public double borrowedCompletionRate;//投标进度
    public int id;//借款标ID
    public int productTypeId;//产品类型ID
	public String ismobileTenderNum;//是否是购车标 1:购车标 0:非购车标
	public String isRookieNum;//是否是新手标 1:新手 0:非新手
	public String isDirectionalNum;//是否是定向标 1:定向 0:非定向
	public String isRecom;//是否是推荐标 1:推荐 0:非推荐
	public String isTime;//是否是限时标 1:限时次日生效标 0:非限时次日生效标
	public double awardAmonut;//奖励金额
	public String isRenewLoanNum;//是否是续期标
	public String password;//是否有密码 1.有密码 0.无密码
	public String periodTimeUnit;//借款期限单位 0:天 1:月 2:年
    public int monthDay;//如果是按天的标，看是否超过31天了
	public String repaymentStyle;//还款方式
	public String statusShow;//标的状态
	public String title;//普通标题
	public double tenderMaxAmount;//最高投标金额
	public double tenderMinAmount;//最低投标金额
    public long verifyTime;//发标时间
    public String note;//描述
    public String backgroundColor;//背景色
    private String flag;//标记

    public InvestBidInfoBean() {
    }

    /**
     * Checks statusShow for four status phrases in a fixed order and returns the code of the first
     * match. Null text or no match gives BID_TYPE_UNKNOWN (0), and text holding two phrases gets
     * the earlier branch's code.
     */
    public int getBidStatus() {
        int bidStatus = BID_TYPE_UNKNOWN;
        if (statusShow != null) {
            if (statusShow.contains("投标中")) {
                bidStatus = BID_TYPE_SELLING;
            } else if (statusShow.contains("待复审")) {
                bidStatus = BID_TYPE_ENOUGH;
            } else if (statusShow.contains("已结案")) {
                bidStatus = BID_TYPE_FINISHED;
            } else if (statusShow.contains("还款中")) {
                bidStatus = BID_TYPE_REPAYING;
            }
        }
        return bidStatus;
    }

    /**
     * Two-way variant. Null gives BID_TYPE_UNKNOWN, text holding the selling phrase gives
     * BID_TYPE_SELLING, and any other text, including finished or repaying, gives BID_TYPE_ENOUGH
     * (3).
     */
    public int getBidStatusByApid(){
        if(statusShow == null) return BID_TYPE_UNKNOWN;
        return statusShow.contains("投标中") ? BID_TYPE_SELLING:BID_TYPE_ENOUGH;
    }

	public String getId() {
		return String.valueOf(id);
	}

	/**
	 * True only when apId is non-empty and not "0". For example, "15" gives true, while "", null
	 * and "0" give false.
	 */
	public boolean isAp(){
        return apId != null && !TextUtils.isEmpty(apId) && !apId.equals("0");
    }
    public static final int BID_TYPE_UNKNOWN = 0;//未知状态
    public static final int BID_TYPE_SELLING = 1;//投标中
    public static final int BID_TYPE_FINISHED = 2;//已结案
    public static final int BID_TYPE_ENOUGH = 3;//待复审
    public static final int BID_TYPE_REPAYING = 4;//还款中
    /**
     * Codes 11 and 12 lie outside the 0 to 4 range that getBidStatus returns, so they cannot clash
     * with status codes.
     */
    public static final int BID_TYPE_NORMAL = 11;//普通分支标
    public static final int BID_TYPE_ASSETPACKAGE = 12;//资产包

	/**
	 * Each flag getter below returns true only for the exact string "1"; null, "0" or any other
	 * text gives false.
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
     * Joins the period number with its unit suffix; for example, borroePeriod 3 with unit "1"
     * gives the month form. An unknown unit yields "". periodTimeUnit must be non-null, since
     * equals is called on it.
     */
    public String getBorrow_period() {
        String s = "";
        if(periodTimeUnit.equals("0")){
            s = borroePeriod + "天";
        }else if(periodTimeUnit.equals("1")){
            s = borroePeriod + "月";
        }else if(periodTimeUnit.equals("2")){
            s = borroePeriod + "年";
        }
        return s;
    }

    //是否是长期理财？
    public boolean isChangQiLiCai(){
        // Gives false for day-unit bids under 31 days, judged by monthDay rather than
        // borroePeriod, and for one-month bids; every other case, including year and unknown
        // units, is true. For example, unit "0" with monthDay 45 gives true.
        if(periodTimeUnit.equals("0") && monthDay < 31){
            return false;
        }else if(periodTimeUnit.equals("1") && borroePeriod == 1){
            return false;
        }else return true;
    }

    //返回周期
    public String getBorrowPeriod(){
        // Uses the same unit mapping as getBorrow_period but returns only the suffix, or "" for an
        // unknown code.
        String s = "";
        if(periodTimeUnit.equals("0")){
            s = "天";
        }else if(periodTimeUnit.equals("1")){
            s = "月";
        }else if(periodTimeUnit.equals("2")){
            s = "年";
        }
        return s;
    }

	//获取描述背景色
    public int getColor(){
        // Falls back to a fixed color both when backgroundColor is empty and when Color.parseColor
        // rejects it, so callers always get a usable int.
        if(TextUtils.isEmpty(backgroundColor)) return Color.parseColor("#F53B23");
        try {
            return Color.parseColor(backgroundColor);
        }catch (Exception e){
            return Color.parseColor("#F53B23");
        }
    }

	//获取标记
    public String getFlag() {
        // Maps a null or empty flag to "", so callers never receive null.
        if(TextUtils.isEmpty(flag)) return "";
        return flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly; a new
     * field goes at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(productTypeId);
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
        // Stores the boolean as a byte, 1 for true and 0 for false; it is read back as true for
        // any nonzero value.
        dest.writeByte((byte) (isActivity ? 1 : 0));
        dest.writeString(flag);
        dest.writeString(note);
        dest.writeString(backgroundColor);
    }
    public boolean isActivity;

    /**
     * Rebuilds the object by reading fields in the order writeToParcel wrote them; a mismatch
     * would shift every later value.
     */
    protected InvestBidInfoBean(Parcel parcel) {
        id = parcel.readInt();
        title = parcel.readString();
        productTypeId = parcel.readInt();
        ismobileTenderNum = parcel.readString();
        isRookieNum = parcel.readString();
        isDirectionalNum = parcel.readString();
        isTime = parcel.readString();
        isRecom = parcel.readString();
        isRenewLoanNum = parcel.readString();
        password = parcel.readString();
        periodTimeUnit = parcel.readString();
        monthDay = parcel.readInt();
        borroePeriod = parcel.readInt();
        borrowAmount = parcel.readDouble();
        borrowAnnualYield = parcel.readDouble();
        statusShow = parcel.readString();
        repaymentStyle = parcel.readString();
        borrowedAmount = parcel.readDouble();
        borrowedAmountWait = parcel.readString();
        borrowedCompletionRate = parcel.readDouble();
        tenderMinAmount = parcel.readDouble();
        tenderMaxAmount = parcel.readDouble();
        cname = parcel.readString();
        awardAmonut = parcel.readDouble();
        mDisplayType = parcel.readInt();
        mHeadType = parcel.readInt();
        verifyTime = parcel.readLong();
        apId = parcel.readString();
        isActivity = parcel.readByte() != 0;
        flag = parcel.readString();
        note = parcel.readString();
        backgroundColor = parcel.readString();
    }

    /**
     * Lets the Android Parcelable machinery rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<InvestBidInfoBean> CREATOR = new Creator<InvestBidInfoBean>() {
        @Override
        public InvestBidInfoBean createFromParcel(Parcel in) {
            return new InvestBidInfoBean(in);
        }

        @Override
        public InvestBidInfoBean[] newArray(int size) {
            return new InvestBidInfoBean[size];
        }
    };
}
