package com.dorterel.xianqianbao.models.dataManager.i;

import com.dorterel.xianqianbao.models.bean.AccessInfoBean;
import com.dorterel.xianqianbao.models.bean.AdUrlBean;
import com.dorterel.xianqianbao.models.bean.AnnouncementBean;
import com.dorterel.xianqianbao.models.bean.HomeTabRusultBean;
import com.dorterel.xianqianbao.models.bean.MobileCountBean;

import io.reactivex.v;

import java.util.ArrayList;

public interface IHome {
    /**
     * The ad category is passed as a string.
     */
    v<ArrayList<AdUrlBean>> getAds(String category);

    v<MobileCountBean> getMobileCount();

    v<AccessInfoBean> getBalance();

    v<HomeTabRusultBean> getTabs();

    v<ArrayList<AnnouncementBean>> getWebMsg();

}
