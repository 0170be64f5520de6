/*
 * Holds one announcement (id, two titles, a numeric and a text time, and a body) that Gson can
 * fill from JSON and that moves between components as a Parcel. The Parcel constructor and
 * writeToParcel share one field order.
 */
package com.dorterel.xianqianbao.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AnnouncementBean implements Parcelable {

    public int id;
    public String title;
    public String title2;
    public long time;
    public String time2;
    /**
     * Gson fills this from either a "content" key or a "memo" key in the JSON, so both response
     * shapes land in the same field.
     */
    @SerializedName(value = "content", alternate = "memo")
    public String content;

    /**
     * Gives callers and JSON parsing an empty instance; until filled, numbers stay 0 and strings
     * null.
     */
    public AnnouncementBean() {
    }

    /**
     * Reads int, string, string, long, string, string, matching writeToParcel's order.
     */
    protected AnnouncementBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        title2 = in.readString();
        time = in.readLong();
        time2 = in.readString();
        content = in.readString();
    }

    public static final Creator<AnnouncementBean> CREATOR = new Creator<AnnouncementBean>() {
        @Override
        public AnnouncementBean createFromParcel(Parcel in) {
            return new AnnouncementBean(in);
        }

        @Override
        public AnnouncementBean[] newArray(int size) {
            return new AnnouncementBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(title2);
        dest.writeLong(time);
        dest.writeString(time2);
        dest.writeString(content);
    }
}
