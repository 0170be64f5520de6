/*
 * Pairs an amount with a count of red packets and serializes them through a Parcel. The amount is
 * written first as a double and the count second as an int, and the constructor reads them back in
 * that order.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public  class FriendRedEnvelopeRecordBeanItem implements Parcelable {
    public double amount;
    public int redPacketNum;

    /**
     * Reading the int before the double here would misinterpret the bytes, because Parcel reads
     * are positional.
     */
    protected FriendRedEnvelopeRecordBeanItem(Parcel in) {
        amount = in.readDouble();
        redPacketNum = in.readInt();
    }

    public static final Creator<FriendRedEnvelopeRecordBeanItem> CREATOR = new Creator<FriendRedEnvelopeRecordBeanItem>() {
        @Override
        public FriendRedEnvelopeRecordBeanItem createFromParcel(Parcel in) {
            return new FriendRedEnvelopeRecordBeanItem(in);
        }

        @Override
        public FriendRedEnvelopeRecordBeanItem[] newArray(int size) {
            return new FriendRedEnvelopeRecordBeanItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeInt(redPacketNum);
    }
}
