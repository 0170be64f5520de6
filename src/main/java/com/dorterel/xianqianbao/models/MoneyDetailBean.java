/*
 * Groups a list of Details entries under one time string and carries both across a Parcel, with
 * the time first and then the list. The list uses Details.CREATOR, so Details must be Parcelable
 * with a matching creator.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MoneyDetailBean implements Parcelable {
    public String time;
    public List<Details>receiveCashVOList;

    protected MoneyDetailBean(Parcel in) {
        time = in.readString();
        // A list written as null by writeTypedList reads back as null. An empty list reads back as
        // an empty ArrayList.
        receiveCashVOList = in.createTypedArrayList(Details.CREATOR);
    }

    public static final Creator<MoneyDetailBean> CREATOR = new Creator<MoneyDetailBean>() {
        @Override
        public MoneyDetailBean createFromParcel(Parcel in) {
            return new MoneyDetailBean(in);
        }

        @Override
        public MoneyDetailBean[] newArray(int size) {
            return new MoneyDetailBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeTypedList(receiveCashVOList);
    }
}
