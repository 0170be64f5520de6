/*
 * Generic response wrapper that holds a data payload, an item payload and a record total alongside
 * the BaseBean fields. Only r, msg and total go through Parcel, so data and item are null in a
 * restored copy.
 */
package com.dorterel.xianqianbao.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Result<K, T> extends BaseBean implements Parcelable {
    // 数据存储
    public K data;
    // 数据列表
    public T item;
    // 记录总数
    public int total;

    /**
     * Reads r, msg and total in the order that writeToParcel writes them.
     */
    protected Result(Parcel in) {
        r = in.readInt();
        msg = in.readString();
        total = in.readInt();
    }

    public Result() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(this.r);
        dest.writeString(this.msg);
        dest.writeInt(this.total);
    }

    public static final Creator<Result> CREATOR = new Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
