package com.dorterel.xianqianbao.models.dataManager.i;

import com.dorterel.xianqianbao.models.bean.AdUrlBean;

import io.reactivex.v;

public interface IWelcome {

    /**
     * Gives ads one at a time, not as a list.
     */
    v<AdUrlBean> getAdImg();

}
