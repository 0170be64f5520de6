/*
 * Wraps one page of bid listings, an InvestBidInfo list plus a total count, so the page can cross
 * a Parcel. The list goes first and the count second, in both directions.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class InvestNormalBidBean implements Parcelable {
    public ArrayList<InvestBidInfo> data;
    public int total;

    protected InvestNormalBidBean(Parcel in) {
        // Uses InvestBidInfo.CREATOR for each element. A list written as null by writeTypedList
        // comes back null here, not empty.
        data = in.createTypedArrayList(InvestBidInfo.CREATOR);
        total = in.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
        dest.writeInt(total);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InvestNormalBidBean> CREATOR = new Creator<InvestNormalBidBean>() {
        @Override
        public InvestNormalBidBean createFromParcel(Parcel in) {
            return new InvestNormalBidBean(in);
        }

        @Override
        public InvestNormalBidBean[] newArray(int size) {
            return new InvestNormalBidBean[size];
        }
    };

}
