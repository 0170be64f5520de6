/*
 * Describes an available app release (numeric version, update flag, download url, info text and a
 * forced-update version) and parcels it for passing between components. The Parcel constructor and
 * writeToParcel share one field order.
 */
package com.dorterel.xianqianbao.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppVersionBean  implements Parcelable  {

    /**
     * Named value for a forced update; no method in this class compares any field against it.
     */
    public static final int FORCE_UPDATE = 1;

    public int id;
    /**
     * Stored as a float, as forceUpdateVersion is, so a version written 1.10 holds the same value
     * as 1.1.
     */
    public float version;
    public int isupdate;
    public String url;
    public String macadd;
    public String info;
    public float forceUpdateVersion;
    public String createTime;

    /**
     * Creates an empty instance whose numbers are 0 and strings null until filled.
     */
    public AppVersionBean() {
    }

    /**
     * Reads int, float, int, string, string, string, float, string, matching writeToParcel's
     * order.
     */
    protected AppVersionBean(Parcel in) {
        id = in.readInt();
        version = in.readFloat();
        isupdate = in.readInt();
        url = in.readString();
        macadd = in.readString();
        info = in.readString();
        forceUpdateVersion = in.readFloat();
        createTime = in.readString();
    }

    public static final Creator<AppVersionBean> CREATOR = new Creator<AppVersionBean>() {
        @Override
        public AppVersionBean createFromParcel(Parcel in) {
            return new AppVersionBean(in);
        }

        @Override
        public AppVersionBean[] newArray(int size) {
            return new AppVersionBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeFloat(version);
        dest.writeInt(isupdate);
        dest.writeString(url);
        dest.writeString(macadd);
        dest.writeString(info);
        dest.writeFloat(forceUpdateVersion);
        dest.writeString(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
