/*
 * Holds a server reply's result code r, its message text and a sedpassed string, and passes them
 * between Android components as a Parcel. The constructor reads r, msg and sedpassed in the order
 * writeToParcel writes them, so the two must stay in step.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseMsg implements Parcelable {
    public static final Parcelable.Creator<BaseMsg> CREATOR = new Parcelable.Creator<BaseMsg>() {
        @Override
        public BaseMsg createFromParcel(Parcel source) {
            return new BaseMsg(source);
        }

        @Override
        public BaseMsg[] newArray(int size) {
            return new BaseMsg[size];
        }
    };
    public String msg;
    public int r;
    public String sedpassed;

    @Override
    public int describeContents() {
        return 0;
    }

    protected BaseMsg(Parcel in) {
        this.r = in.readInt();
        this.msg = in.readString();
        this.sedpassed = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.r);
        dest.writeString(this.msg);
        dest.writeString(this.sedpassed);
    }
}
