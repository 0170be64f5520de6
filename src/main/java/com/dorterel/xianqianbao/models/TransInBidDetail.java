/*
 * Holds the full detail of a transferred bid: ids for the transfer, the original bid and the
 * transferring user, plus the price, outstanding amounts, term and next repayment time. Fields are
 * private and exposed through plain getter and setter pairs that neither format nor check values,
 * unlike the display getters in RecommendBidInfo. All eighteen fields travel through the Parcel
 * constructor and writeToParcel in declaration order.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TransInBidDetail implements Parcelable {

    /*转让编号*/
    private int id;
    /*转让标的原借款标的id*/
    private int bid;
    /*转让人id*/
    private int uid;
    /*转让编码*/
    private String idDetail;
    /*状态*/
    private String statusShow;
    /*price*/
    private double transferPrice;
    /*待收期数*/
    private int recoverPeriod;
    /*待收总额*/
    private double recoverAmount;
    /*借款总金额*/
    private double borrowAmount;
    /*结清金额*/
    private double endAmount;
    /*密码*/
    private String password;
    /*年化收益*/
    private double borrowAnnualYield;
    /*借款期限*/
    private int borroePeriod;

    /**
     * Display title, returned exactly as stored.
     */
    private String title;
    /*下次回款时间*/
    private String recoverTimeShow;

    /**
     * Outstanding interest. No code here ties it to recoverCapital or recoverAmount; each value is
     * stored as received.
     */
    private double recoverInterest;

    /**
     * Kept as a String although uid is an int, so the two ids cannot be compared without
     * converting one of them.
     */
    private String uidAccept;

    /**
     * Outstanding principal, stored as a double with no rounding applied.
     */
    private double recoverCapital;


    /**
     * Mixes readInt, readDouble and readString calls. Each call must match the type written at the
     * same position by writeToParcel, or every later field shifts.
     */
    protected TransInBidDetail(Parcel in) {
        id = in.readInt();
        bid = in.readInt();
        uid = in.readInt();
        idDetail = in.readString();
        statusShow = in.readString();
        transferPrice = in.readDouble();
        recoverPeriod = in.readInt();
        recoverAmount = in.readDouble();
        borrowAmount = in.readDouble();
        endAmount = in.readDouble();
        password = in.readString();
        borrowAnnualYield = in.readDouble();
        borroePeriod = in.readInt();
        title = in.readString();
        recoverTimeShow = in.readString();
        recoverInterest = in.readDouble();
        uidAccept = in.readString();
        recoverCapital = in.readDouble();
    }

    /**
     * Lets the framework rebuild single instances and sized arrays from a Parcel.
     */
    public static final Creator<TransInBidDetail> CREATOR = new Creator<TransInBidDetail>() {
        @Override
        public TransInBidDetail createFromParcel(Parcel in) {
            return new TransInBidDetail(in);
        }

        @Override
        public TransInBidDetail[] newArray(int size) {
            return new TransInBidDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order and types mirror the Parcel constructor field for field. A new field has to be added
     * at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(bid);
        dest.writeInt(uid);
        dest.writeString(idDetail);
        dest.writeString(statusShow);
        dest.writeDouble(transferPrice);
        dest.writeInt(recoverPeriod);
        dest.writeDouble(recoverAmount);
        dest.writeDouble(borrowAmount);
        dest.writeDouble(endAmount);
        dest.writeString(password);
        dest.writeDouble(borrowAnnualYield);
        dest.writeInt(borroePeriod);
        dest.writeString(title);
        dest.writeString(recoverTimeShow);
        dest.writeDouble(recoverInterest);
        dest.writeString(uidAccept);
        dest.writeDouble(recoverCapital);
    }

    /**
     * The transfer number, which is separate from bid, the id of the original loan.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    /**
     * Id of the user making the transfer, as an int.
     */
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getIdDetail() {
        return idDetail;
    }

    public void setIdDetail(String idDetail) {
        this.idDetail = idDetail;
    }

    public String getStatusShow() {
        return statusShow;
    }

    public void setStatusShow(String statusShow) {
        this.statusShow = statusShow;
    }

    /**
     * The transfer price as stored, without rounding or formatting.
     */
    public double getTransferPrice() {
        return transferPrice;
    }

    public void setTransferPrice(double transferPrice) {
        this.transferPrice = transferPrice;
    }

    /**
     * Remaining repayment periods, as opposed to borroePeriod, which holds the loan term.
     */
    public int getRecoverPeriod() {
        return recoverPeriod;
    }

    public void setRecoverPeriod(int recoverPeriod) {
        this.recoverPeriod = recoverPeriod;
    }

    /**
     * Total still to be repaid, as stored.
     */
    public double getRecoverAmount() {
        return recoverAmount;
    }

    public void setRecoverAmount(double recoverAmount) {
        this.recoverAmount = recoverAmount;
    }

    public double getBorrowAmount() {
        return borrowAmount;
    }

    public void setBorrowAmount(double borrowAmount) {
        this.borrowAmount = borrowAmount;
    }

    public double getEndAmount() {
        return endAmount;
    }

    public void setEndAmount(double endAmount) {
        this.endAmount = endAmount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The annual yield as stored. No percentage scaling is applied.
     */
    public double getBorrowAnnualYield() {
        return borrowAnnualYield;
    }

    public void setBorrowAnnualYield(double borrowAnnualYield) {
        this.borrowAnnualYield = borrowAnnualYield;
    }

    public int getBorroePeriod() {
        return borroePeriod;
    }

    public void setBorroePeriod(int borroePeriod) {
        this.borroePeriod = borroePeriod;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Preformatted text for the next repayment time. No parsing happens here.
     */
    public String getRecoverTimeShow() {
        return recoverTimeShow;
    }

    public void setRecoverTimeShow(String recoverTimeShow) {
        this.recoverTimeShow = recoverTimeShow;
    }

    public double getRecoverInterest() {
        return recoverInterest;
    }

    public void setRecoverInterest(double recoverInterest) {
        this.recoverInterest = recoverInterest;
    }

    public String getUidAccept() {
        return uidAccept;
    }

    public void setUidAccept(String uidAccept) {
        this.uidAccept = uidAccept;
    }

    public double getRecoverCapital() {
        return recoverCapital;
    }

    public void setRecoverCapital(double recoverCapital) {
        this.recoverCapital = recoverCapital;
    }
}
