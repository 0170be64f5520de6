/*
 * Record of one red envelope, with a title, type, amount, time text, status and sender. It can be
 * built empty or restored from a Parcel. The Parcel constructor and writeToParcel keep the same
 * six-field order.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendRedEnvelopeRecordBean implements Parcelable {
    public String title;
    public String type;
    public double amount;
    /**
     * This is a field holding text, not a getter method, despite the prefix.
     */
    public String getTimeStr;
    public String status;
    public String sendUserName;

    /**
     * Leaves the strings null and amount 0.0 so that callers can fill them.
     */
    public FriendRedEnvelopeRecordBean() {
    }

    /**
     * Reads two strings, a double and then three strings, in the same order writeToParcel writes
     * them.
     */
    protected FriendRedEnvelopeRecordBean(Parcel in) {
        title = in.readString();
        type = in.readString();
        amount = in.readDouble();
        getTimeStr = in.readString();
        status = in.readString();
        sendUserName = in.readString();
    }

    public static final Creator<FriendRedEnvelopeRecordBean> CREATOR = new Creator<FriendRedEnvelopeRecordBean>() {
        @Override
        public FriendRedEnvelopeRecordBean createFromParcel(Parcel in) {
            return new FriendRedEnvelopeRecordBean(in);
        }

        @Override
        public FriendRedEnvelopeRecordBean[] newArray(int size) {
            return new FriendRedEnvelopeRecordBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(type);
        dest.writeDouble(amount);
        dest.writeString(getTimeStr);
        dest.writeString(status);
        dest.writeString(sendUserName);
    }
}
