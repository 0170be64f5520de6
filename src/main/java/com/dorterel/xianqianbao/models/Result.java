/*
 * Generic response wrapper holding a status code r, a message and a paging total, with the payload
 * in either data or item.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Result<K,T> implements Parcelable {
    /**
     * 状态：1=成功，其他=失败
     */
    public int r;
    /**
     * 消息
     */
    public String msg;

    /**
     * 分页数据总数
     */
    public int total;

    public T item;

    public K data;

    public Result() {
    }

    /**
     * Only r, msg and total pass through a Parcel. item and data are neither written nor read, so
     * an instance rebuilt here has both left null.
     */
    protected Result(Parcel in) {
        r = in.readInt();
        msg = in.readString();
        total = in.readInt();
    }

    /**
     * Declared with the raw type, so instances rebuilt from a Parcel carry no payload type.
     */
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(r);
        dest.writeString(msg);
        dest.writeInt(total);
    }
}
