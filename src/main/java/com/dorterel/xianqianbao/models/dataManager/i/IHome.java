/*
 * Contract for the home screen's data: ads for a given category, the mobile count, the balance,
 * the tabs and the web messages, each delivered as an Observable.
 */
package com.dorterel.xianqianbao.models.dataManager.i;

import com.dorterel.xianqianbao.models.bean.AccessInfoBean;
import com.dorterel.xianqianbao.models.bean.AdUrlBean;
import com.dorterel.xianqianbao.models.bean.AnnouncementBean;
import com.dorterel.xianqianbao.models.bean.HomeTabRusultBean;
import com.dorterel.xianqianbao.models.bean.MobileCountBean;

import io.reactivex.Observable;

import java.util.ArrayList;

public interface IHome {
    /**
     * Unlike IMain.getAds, the caller supplies the ad category here.
     */
    Observable<ArrayList<AdUrlBean>> getAds(String category);

    Observable<MobileCountBean> getMobileCount();

    Observable<AccessInfoBean> getBalance();

    Observable<HomeTabRusultBean> getTabs();

    Observable<ArrayList<AnnouncementBean>> getWebMsg();

}
