/*
 * Holds one push message and moves it between Android components as a Parcelable. The message has
 * a title, short text, expanded text, an action type and a link.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>推送bean</p>
 */

public class PushBean implements Parcelable {
    public String title;
    public String msg;
    public String bigText;
    public int actionType;
    public String urlLink;

    protected PushBean(Parcel in) {
        this.title = in.readString();
        this.msg = in.readString();
        this.bigText = in.readString();
        this.actionType = in.readInt();
        this.urlLink = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The four strings and the int are written in the same order the parcel constructor reads
     * them, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.msg);
        dest.writeString(this.bigText);
        dest.writeInt(this.actionType);
        dest.writeString(this.urlLink);
    }

    public static final Creator<PushBean> CREATOR = new Creator<PushBean>() {
        @Override
        public PushBean createFromParcel(Parcel source) {
            return new PushBean(source);
        }

        @Override
        public PushBean[] newArray(int size) {
            return new PushBean[size];
        }
    };
}
