/*
 * Holds the string fields of a LianLian Pay order, carries them across a Parcel, and copies them
 * into a PayOrder. The Parcel constructor and writeToParcel handle the sixteen strings in one
 * shared order. constructGesturePayOrder is the only step here that produces something new from
 * them.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorterel.xianqianbao.lianlianPay.PayOrder;

public class LianLianPayBean implements Parcelable {
    public String oid_partner;
    public String risk_item;
    /**
     * A precomputed value that is carried through unchanged. No code in this class computes or
     * checks it.
     */
    public String sign;
    public String dt_order;
    public String name_goods;
    public String notify_url;
    public String busi_partner;
    public String no_order;
    public String id_no;
    public String card_no;
    public String user_id;
    public String money_order;
    public String acct_name;
    public String info_order;
    public String sign_type;
    public String valid_order;

    /**
     * Reads the sixteen strings in the same order writeToParcel writes them. Swapping any two
     * would silently exchange their values.
     */
    protected LianLianPayBean(Parcel in) {
        oid_partner = in.readString();
        risk_item = in.readString();
        sign = in.readString();
        dt_order = in.readString();
        name_goods = in.readString();
        notify_url = in.readString();
        busi_partner = in.readString();
        no_order = in.readString();
        id_no = in.readString();
        card_no = in.readString();
        user_id = in.readString();
        money_order = in.readString();
        acct_name = in.readString();
        info_order = in.readString();
        sign_type = in.readString();
        valid_order = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(oid_partner);
        dest.writeString(risk_item);
        dest.writeString(sign);
        dest.writeString(dt_order);
        dest.writeString(name_goods);
        dest.writeString(notify_url);
        dest.writeString(busi_partner);
        dest.writeString(no_order);
        dest.writeString(id_no);
        dest.writeString(card_no);
        dest.writeString(user_id);
        dest.writeString(money_order);
        dest.writeString(acct_name);
        dest.writeString(info_order);
        dest.writeString(sign_type);
        dest.writeString(valid_order);
    }

    public static final Creator<LianLianPayBean> CREATOR = new Creator<LianLianPayBean>() {
        @Override
        public LianLianPayBean createFromParcel(Parcel in) {
            return new LianLianPayBean(in);
        }

        @Override
        public LianLianPayBean[] newArray(int size) {
            return new LianLianPayBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a new PayOrder on each call, using one setter for each of the sixteen fields here. It
     * also sets flag_modify to the constant "1", which this bean does not hold. Values are passed
     * as they are, nulls included, and sign is copied rather than recomputed.
     */
    public PayOrder constructGesturePayOrder() {
        PayOrder payOrder = new PayOrder();
        payOrder.setBusi_partner(busi_partner);
        payOrder.setNo_order(no_order);
        payOrder.setDt_order(dt_order);
        payOrder.setName_goods(name_goods);
        payOrder.setNotify_url(notify_url);
        payOrder.setSign_type( sign_type);
        payOrder.setValid_order(valid_order);
        payOrder.setUser_id(user_id);
        payOrder.setId_no(id_no);
        payOrder.setAcct_name(acct_name);
        payOrder.setMoney_order(money_order);
        // This value comes from the code, not from the bean, so every PayOrder built here carries
        // "1".
        payOrder.setFlag_modify("1");
        payOrder.setOid_partner(oid_partner);
        payOrder.setSign(sign);
        payOrder.setCard_no(card_no);
        payOrder.setRisk_item(risk_item);
        payOrder.setInfo_order(info_order);
        return payOrder;
    }
}
