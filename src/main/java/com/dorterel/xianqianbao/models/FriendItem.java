/*
 * Represents one contact entry and carries it through Parcels. The public no-arg constructor lets
 * callers fill the fields directly. The protected Parcel constructor and writeToParcel move all
 * eleven fields, including the private sortLetters, in the same order. toString prints a subset of
 * the fields for logging.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendItem implements Parcelable {
    public int contact_id;
    public String version;
    public String email;
    public String pinYin;
    public int status;
    public String uid;
    public String friendUid;
    public String bookName;
    public String mobile;
    public int mobileId;
    /**
     * Private, unlike the other fields, so it is reached only through getSortLetters and
     * setSortLetters. It is still written to the Parcel, last.
     */
    private String sortLetters;

    /**
     * Leaves every string null and every int 0 until the caller assigns the fields.
     */
    public FriendItem(){

    }
    /**
     * Mirrors writeToParcel field for field. sortLetters is read last because it is written last.
     */
    protected FriendItem(Parcel in) {
        contact_id = in.readInt();
        version = in.readString();
        email = in.readString();
        pinYin = in.readString();
        status = in.readInt();
        uid = in.readString();
        friendUid = in.readString();
        bookName = in.readString();
        mobile = in.readString();
        mobileId = in.readInt();
        sortLetters = in.readString();
    }

    public static final Creator<FriendItem> CREATOR = new Creator<FriendItem>() {
        @Override
        public FriendItem createFromParcel(Parcel in) {
            return new FriendItem(in);
        }

        @Override
        public FriendItem[] newArray(int size) {
            return new FriendItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contact_id);
        dest.writeString(version);
        dest.writeString(email);
        dest.writeString(pinYin);
        dest.writeInt(status);
        dest.writeString(uid);
        dest.writeString(friendUid);
        dest.writeString(bookName);
        dest.writeString(mobile);
        dest.writeInt(mobileId);
        dest.writeString(sortLetters);
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Leaves out uid, status and sortLetters. It wraps mobileId in quotes even though it is an
     * int, so mobileId 5 prints as '5'.
     */
    @Override
    public String toString() {
        return "FriendItem{" +
                "bookName='" + bookName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", contact_id=" + contact_id +
                ", email='" + email + '\'' +
                ", pinYin='" + pinYin + '\'' +
                ", version='" + version + '\'' +
                ", mobileId='" + mobileId + '\'' +
                ", friendUid='" + friendUid + '\'' +
                '}';
    }
}
