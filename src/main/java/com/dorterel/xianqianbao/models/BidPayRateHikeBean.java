/*
 * Holds one rate-hike record: ids, owner uid, deadline and amount bounds, an interest rate, an
 * auto flag, status and time strings, three Object-typed values and a public title. Each private
 * field has a getter and setter; title is public and has neither. Thirteen fields cross the Parcel
 * in a fixed order. consumeTime, interestAmount and tenderAmount are not written, so after
 * unparceling they are null.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BidPayRateHikeBean implements Parcelable {
    public static final Parcelable.Creator<BidPayRateHikeBean> CREATOR = new Parcelable.Creator<BidPayRateHikeBean>() {
        @Override
        public BidPayRateHikeBean createFromParcel(Parcel source) {
            return new BidPayRateHikeBean(source);
        }

        @Override
        public BidPayRateHikeBean[] newArray(int size) {
            return new BidPayRateHikeBean[size];
        }
    };
    private int cumulativeInvest;
    /**
     * The Object-typed fields hold whatever value a caller sets, and the getters return them
     * uncast, so callers must check the runtime type themselves.
     */
    private Object consumeTime;
    private Object interestAmount;
    private int maxDeadline;
    private int minAmount;
    private int minDeadline;
    private String isAuto;
    private String pastDueTime;
    /**
     * title is the only public field and has no accessor. It is still parceled, as the last value.
     */
    public String title;
    private double interestRate;
    private int id;
    private String getTime;
    private Object tenderAmount;
    private int uid;
    private String recordId;
    private String status;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The public no-argument constructor leaves every field at its default: 0, 0.0 or null.
     */
    public BidPayRateHikeBean() {
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRecordId() {
        return this.recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getMinDeadline() {
        return this.minDeadline;
    }

    public void setMinDeadline(int minDeadline) {
        this.minDeadline = minDeadline;
    }

    public int getMinAmount() {
        return this.minAmount;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public double getInterestRate() {
        return this.interestRate;
    }

    public void setInterestRate(double interestRate) {
        this.interestRate = interestRate;
    }

    public String getIsAuto() {
        return this.isAuto;
    }

    public void setIsAuto(String isAuto) {
        this.isAuto = isAuto;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * This is the accessor for the field named getTime, which is why "get" appears twice in the
     * method name.
     */
    public String getGetTime() {
        return this.getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public Object getConsumeTime() {
        return this.consumeTime;
    }

    public void setConsumeTime(Object consumeTime) {
        this.consumeTime = consumeTime;
    }

    public String getPastDueTime() {
        return this.pastDueTime;
    }

    public void setPastDueTime(String pastDueTime) {
        this.pastDueTime = pastDueTime;
    }

    public Object getTenderAmount() {
        return this.tenderAmount;
    }

    public void setTenderAmount(Object tenderAmount) {
        this.tenderAmount = tenderAmount;
    }

    public Object getInterestAmount() {
        return this.interestAmount;
    }

    public void setInterestAmount(Object interestAmount) {
        this.interestAmount = interestAmount;
    }

    public int getMaxDeadline() {
        return this.maxDeadline;
    }

    public void setMaxDeadline(int maxDeadline) {
        this.maxDeadline = maxDeadline;
    }

    public int getCumulativeInvest() {
        return this.cumulativeInvest;
    }

    public void setCumulativeInvest(int cumulativeInvest) {
        this.cumulativeInvest = cumulativeInvest;
    }

    /**
     * Reads the thirteen parceled fields in writeToParcel's order. minAmount, minDeadline,
     * maxDeadline and cumulativeInvest travel as ints, so they carry whole numbers only.
     */
    protected BidPayRateHikeBean(Parcel in) {
        this.id = in.readInt();
        this.recordId = in.readString();
        this.uid = in.readInt();
        this.minDeadline = in.readInt();
        this.minAmount = in.readInt();
        // interestRate is the only double in the Parcel. It sits between the int minAmount and the
        // string isAuto, and both sides must keep that position.
        this.interestRate = in.readDouble();
        this.isAuto = in.readString();
        this.status = in.readString();
        this.getTime = in.readString();
        this.pastDueTime = in.readString();
        this.maxDeadline = in.readInt();
        this.cumulativeInvest = in.readInt();
        this.title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.recordId);
        dest.writeInt(this.uid);
        dest.writeInt(this.minDeadline);
        dest.writeInt(this.minAmount);
        dest.writeDouble(this.interestRate);
        dest.writeString(this.isAuto);
        dest.writeString(this.status);
        dest.writeString(this.getTime);
        dest.writeString(this.pastDueTime);
        dest.writeInt(this.maxDeadline);
        dest.writeInt(this.cumulativeInvest);
        dest.writeString(this.title);
    }
}
