/*
 * Contract for the user's account page, exposing access info, customer service details, share
 * data, gold count and unread messages, each as its own Observable.
 */
package com.dorterel.xianqianbao.models.dataManager.i;

import com.dorterel.xianqianbao.models.CustomerServiceBean;
import com.dorterel.xianqianbao.models.bean.AccessInfoBean;
import com.dorterel.xianqianbao.models.bean.GoldBean;
import com.dorterel.xianqianbao.models.bean.ShareDateBean;
import com.dorterel.xianqianbao.models.bean.UnReadSmsBean;

import io.reactivex.Observable;

public interface IMy {

    Observable<AccessInfoBean> getAccessInfo();

    Observable<CustomerServiceBean> getCustomerService();

    Observable<ShareDateBean> getShareDate();

    Observable<GoldBean> getGoldNum();

    Observable<UnReadSmsBean> getUnReadSms();

}
