/*
 * Carries an award amount and a count through getters and setters and parcels them as a double
 * followed by an int. The Parcel constructor and writeToParcel must keep that order.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class shareDate implements Parcelable {

    private double awards;
    private int num;

    /**
     * Reads awards before num, the order writeToParcel uses. Swapping either side would make both
     * values come back wrong.
     */
    protected shareDate(Parcel in) {
        awards = in.readDouble();
        num = in.readInt();
    }

    public static final Creator<shareDate> CREATOR = new Creator<shareDate>() {
        @Override
        public shareDate createFromParcel(Parcel in) {
            return new shareDate(in);
        }

        @Override
        public shareDate[] newArray(int size) {
            return new shareDate[size];
        }
    };

    public double getAwards() {
        return awards;
    }

    public void setAwards(double awards) {
        this.awards = awards;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Writes awards then num; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(awards);
        dest.writeInt(num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
