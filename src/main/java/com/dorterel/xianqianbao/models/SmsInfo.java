/*
 * One message's id, title, creation time and read status, which can be passed between Android
 * components as a Parcelable. The fields are written and read back in a single fixed order.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A personal message from /user/smsList. status is 0 while unread and 1 once read.
 */
public class SmsInfo implements Parcelable {
    private String id;
    private String msgtitle;
    private String createTime;
    private int status;

    public SmsInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: id, msgtitle, createTime, status. Reordering either
     * side without the other puts values into the wrong fields.
     */
    protected SmsInfo(Parcel in) {
        id = in.readString();
        msgtitle = in.readString();
        createTime = in.readString();
        status = in.readInt();
    }

    /**
     * Android calls this to rebuild objects from a Parcel; newArray gives a typed array of the
     * requested size.
     */
    public static final Creator<SmsInfo> CREATOR = new Creator<SmsInfo>() {
        @Override
        public SmsInfo createFromParcel(Parcel in) {
            return new SmsInfo(in);
        }

        @Override
        public SmsInfo[] newArray(int size) {
            return new SmsInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getMsgtitle() {
        return msgtitle;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * status is the only field with a setter, so it is the only one a caller can change after the
     * object is built.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(msgtitle);
        dest.writeString(createTime);
        dest.writeInt(status);
    }
}
