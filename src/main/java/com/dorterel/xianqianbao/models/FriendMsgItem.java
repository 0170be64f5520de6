/*
 * Small Parcelable holding a friend link between two users. The constructor reads back, in the
 * same order, the five fields that writeToParcel writes.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendMsgItem implements Parcelable {
    /**
     * Stored as an int here, whereas FriendItem keeps uid as a String, so the two types cannot
     * share an id field without a conversion.
     */
    public int uid;
    public String mobile;
    public int friendUid;
    public String bookName;
    public int status;

    /**
     * Reads int, string, int, string, int, matching writeToParcel exactly.
     */
    protected FriendMsgItem(Parcel in) {
        uid = in.readInt();
        mobile = in.readString();
        friendUid = in.readInt();
        bookName = in.readString();
        status = in.readInt();
    }

    public static final Creator<FriendMsgItem> CREATOR = new Creator<FriendMsgItem>() {
        @Override
        public FriendMsgItem createFromParcel(Parcel in) {
            return new FriendMsgItem(in);
        }

        @Override
        public FriendMsgItem[] newArray(int size) {
            return new FriendMsgItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(mobile);
        dest.writeInt(friendUid);
        dest.writeString(bookName);
        dest.writeInt(status);
    }
}
