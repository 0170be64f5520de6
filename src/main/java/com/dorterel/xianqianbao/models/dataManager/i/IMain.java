package com.dorterel.xianqianbao.models.dataManager.i;

import com.dorterel.xianqianbao.models.bean.AdUrlBean;
import com.dorterel.xianqianbao.models.bean.AppVersionBean;
import com.dorterel.xianqianbao.models.bean.ImportantNoticeBean;

import io.reactivex.v;

import java.util.ArrayList;

public interface IMain {

    /**
     * True when the user chose to ignore the update.
     */
    boolean isRemindLater();

    v<AppVersionBean> checkVersion();

    v<ImportantNoticeBean> getNotice();

    v<ArrayList<AdUrlBean>> getAds();

}
