/*
 * Contract for the main screen: a local remind-later check, plus Observables for the version
 * check, the notice and the ad list.
 */
package com.dorterel.xianqianbao.models.dataManager.i;

import com.dorterel.xianqianbao.models.bean.AdUrlBean;
import com.dorterel.xianqianbao.models.bean.AppVersionBean;
import com.dorterel.xianqianbao.models.bean.ImportantNoticeBean;

import io.reactivex.Observable;

import java.util.ArrayList;

public interface IMain {

    boolean isRemindLater();

    Observable<AppVersionBean> checkVersion();

    Observable<ImportantNoticeBean> getNotice();

    Observable<ArrayList<AdUrlBean>> getAds();

}
