/*
 * Holds one list entry with a title, an image path, a link, a time window and a status, and passes
 * it between components as a Parcelable. The Parcel constructor mirrors writeToParcel field for
 * field. The STATUS_ constants name the values the status field takes.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Dynamic implements Parcelable {

    public int id;
    public String title;
    public String path;
    public int seq;
    public String urlLink;
    public String createTime;
    public String endTime;
    public int status;

    /**
     * The field order here must match writeToParcel exactly, because Parcel reads are positional.
     */
    protected Dynamic(Parcel in) {
        id = in.readInt();
        title = in.readString();
        path = in.readString();
        seq = in.readInt();
        urlLink = in.readString();
        createTime = in.readString();
        endTime = in.readString();
        status = in.readInt();
    }


    public static final Creator<Dynamic> CREATOR = new Creator<Dynamic>() {
        @Override
        public Dynamic createFromParcel(Parcel in) {
            return new Dynamic(in);
        }

        @Override
        public Dynamic[] newArray(int size) {
            return new Dynamic[size];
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
        dest.writeString(path);
        dest.writeInt(seq);
        dest.writeString(urlLink);
        dest.writeString(createTime);
        dest.writeString(endTime);
        dest.writeInt(status);
    }
    /**
     * STATUS_ALL is 0, which is also an int field's default value, so a status that was never set
     * reads as STATUS_ALL.
     */
    public static final int STATUS_ALL=0;//all
    public static final int STATUS_ACTIVITY=1;//active
    public static final int STATUS_END=2;//ended
}
