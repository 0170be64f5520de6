/*
 * Carries a user's bank-card setup data: mobile, user name, ID number in full and hidden form,
 * real-name status, and lists of banks, provinces, cities and branches. Only the five scalar
 * fields go through the Parcel, written and read in the same order. The four lists are not
 * written, so a copy rebuilt from a Parcel has them null.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BankInfoList implements Parcelable {
    public static final Parcelable.Creator<BankInfoList> CREATOR = new Parcelable.Creator<BankInfoList>() {
        @Override
        public BankInfoList createFromParcel(Parcel source) {
            return new BankInfoList(source);
        }

        @Override
        public BankInfoList[] newArray(int size) {
            return new BankInfoList[size];
        }
    };
    public List<BankListItem> bankList;
    public List<BranchListItem> branchList;
    public List<CityListItem> cityList;
    public String idNumber;
    public String idNumberHidden;
    public String mobile;
    public List<ProviceListItem> proviceList;
    public int realStatus;
    public String userName;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads mobile, userName, idNumber, idNumberHidden and realStatus in writeToParcel's order, so
     * any change here must be mirrored there.
     */
    protected BankInfoList(Parcel in) {
        this.mobile = in.readString();
        this.userName = in.readString();
        this.idNumber = in.readString();
        this.idNumberHidden = in.readString();
        this.realStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mobile);
        dest.writeString(this.userName);
        dest.writeString(this.idNumber);
        dest.writeString(this.idNumberHidden);
        dest.writeInt(this.realStatus);
    }

    /**
     * The item classes are inner, not static, so creating one needs an enclosing BankInfoList
     * instance.
     */
    public class ProviceListItem {
        public String id;
        public String name;

        public ProviceListItem() {
        }
    }

    public class CityListItem {
        public String id;
        public String name;

        public CityListItem() {
        }
    }

    public class BranchListItem {
        public String id;
        public String name;

        public BranchListItem() {
        }
    }

    public class BankListItem {
        public String bankNo;
        public String id;
        public String info;
        public String name;

        public BankListItem() {
        }
    }
}
