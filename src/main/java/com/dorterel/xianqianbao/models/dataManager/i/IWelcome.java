/*
 * Contract for the welcome screen, which receives ad images one AdUrlBean at a time.
 */
package com.dorterel.xianqianbao.models.dataManager.i;

import com.dorterel.xianqianbao.models.bean.AdUrlBean;

import io.reactivex.Observable;

public interface IWelcome {

    Observable<AdUrlBean> getAdImg();

}
