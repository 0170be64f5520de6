/*
 * Models a red packet whose value depends on the sum invested, along with its conditions of use,
 * source and expiry. getDeductionAmount applies maxRatio as a percentage of the invested sum, caps
 * the result at the packet's own amount and truncates it to two decimals. Instances pass between
 * components as Parcelables, and a public no-argument constructor also allows building one without
 * a Parcel.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class RedPacketInfo implements Parcelable {
    /**
    "redPacketName": "红包名称",
    "activityName": "活动名称",
    "comboName": "套餐名称",
    "maxRatio": 红包比例,
    "amount": 红包金额,
    "minAmount": 最小使用金额,
    "minDeadline": 最小使用期限,
    "status": "状态，1=已使用，2=已失效，3=可使用",
    "pastDueTime": "失效期限(yyyymmdd)",
    "validTime": "有效期（13个月/1年/2个月 ）",
    "getTime": "领取时间(yyyymmdd)",
    "redpackSource": "来源：活动，VIP，任务，累计投资，消费返现",
    "recordId": "用户红包记录ID",
    "endTime": 1472400470000
     */

    /*组合名称*/
    public String comboName;
    /*超过多少钱可以使用*/
    public double minAmount;
    /*投资的比例，使用：投资金额*比例*/
    public double maxRatio;
    /*投资的时间期限，如果为0时，代表投资任意时间都使用；如果超过0时，比如30，代表投资只能 超过30天及以上的金额*/
    public String minDeadline;
    /*来源名称*/
    public String redPacketName;
    /*截止时间*/
    public String pastDueTime;

    public double amount;

    /*有效期*/
    public String validTime;
    /*获取时间*/
    public String getTime;
    /*状态*/
    public String status;


    public String recordId;

    /*来源 redpackSource*/
    public String redpackSource;
    /*过期时间，跟着红包走*/
    public long  endTime;
    /*活动名称*/
    public String activityName;



    /**
     * The read order differs from the declaration order but matches writeToParcel exactly. endTime
     * is the only long and must stay in its sixth slot.
     */
    protected RedPacketInfo(Parcel in) {
        minAmount = in.readDouble();
        maxRatio = in.readDouble();
        minDeadline = in.readString();
        redPacketName = in.readString();
        validTime = in.readString();
        endTime = in.readLong();
        activityName = in.readString();
        comboName = in.readString();
        pastDueTime = in.readString();
        getTime = in.readString();
        amount = in.readDouble();
        status = in.readString();
        recordId = in.readString();
        redpackSource = in.readString();
    }

    public static final Creator<RedPacketInfo> CREATOR = new Creator<RedPacketInfo>() {
        @Override
        public RedPacketInfo createFromParcel(Parcel in) {
            return new RedPacketInfo(in);
        }

        @Override
        public RedPacketInfo[] newArray(int size) {
            return new RedPacketInfo[size];
        }
    };

    /**
     * Returns the deduction for an investment of the given amount, capped by this packet's own
     * amount field; the parameter shadows that field, hence this.amount. For example, investing
     * 10000 with maxRatio 1.5 gives 150: a packet worth 100 yields 100, and one worth 200 yields
     * 150. Zero or negative results return 0.
     */
    public double getDeductionAmount(double amount) {
        double deductionAmount;
        double val2 = amount*(maxRatio/100);
        if (val2 > this.amount) {
            deductionAmount = this.amount;
        } else {
            deductionAmount = amount*(maxRatio/100);
        }
        if (deductionAmount <= 0) {
            return 0;
        }
        // BigDecimal.valueOf works from the double's decimal text, and ROUND_DOWN truncates toward
        // zero, so 12.34567 becomes 12.34, never 12.35.
        BigDecimal bigDecimal = BigDecimal.valueOf(deductionAmount);
        return  bigDecimal.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
    }

    public RedPacketInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(minAmount);
        dest.writeDouble(maxRatio);
        dest.writeString(minDeadline);
        dest.writeString(redPacketName);
        dest.writeString(validTime);
        dest.writeLong(endTime);
        dest.writeString(activityName);
        dest.writeString(comboName);
        dest.writeString(pastDueTime);
        dest.writeString(getTime);
        dest.writeDouble(amount);
        dest.writeString(status);
        dest.writeString(recordId);
        dest.writeString(redpackSource);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
