/*
 * Describes one advertisement entry (image path, link, id, title, times and status) that travels
 * as a Parcel. The Parcel constructor and writeToParcel share one field order. isEnd decides from
 * endTime whether the entry has expired.
 */
package com.dorterel.xianqianbao.models.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorterel.xianqianbao.common.util.DateFormatter;

public class AdUrlBean implements Parcelable {

    /**
     * seq, createTime and endTime are private with no accessors here; inside this class only isEnd
     * reads endTime.
     */
    private String seq;
    public String path;
    public String urlLink;
    public int id;
    public String title;
    private String createTime;
    private String endTime;
    public int status;

    /**
     * Reads string, string, string, int, string, string, string, int, the same order writeToParcel
     * writes.
     */
    protected AdUrlBean(Parcel in) {
        seq = in.readString();
        path = in.readString();
        urlLink = in.readString();
        id = in.readInt();
        title = in.readString();
        createTime = in.readString();
        endTime = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seq);
        dest.writeString(path);
        dest.writeString(urlLink);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(createTime);
        dest.writeString(endTime);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdUrlBean> CREATOR = new Creator<AdUrlBean>() {
        @Override
        public AdUrlBean createFromParcel(Parcel in) {
            return new AdUrlBean(in);
        }

        @Override
        public AdUrlBean[] newArray(int size) {
            return new AdUrlBean[size];
        }
    };

    /**
     * A null or empty endTime short-circuits to false, so an entry with no end time never counts
     * as ended and DateFormatter.isPast is never handed an empty value. Otherwise the result is
     * whatever isPast returns for endTime under the yyyy-MM-dd HH:mm:ss pattern.
     */
    public boolean isEnd() {
        return !TextUtils.isEmpty(endTime) && DateFormatter.isPast(endTime, "yyyy-MM-dd HH:mm:ss");
    }
}
