package com.dorterel.xianqianbao.models.dataManager.i;

import com.dorterel.xianqianbao.models.CustomerServiceBean;
import com.dorterel.xianqianbao.models.bean.AccessInfoBean;
import com.dorterel.xianqianbao.models.bean.GoldBean;
import com.dorterel.xianqianbao.models.bean.ShareDateBean;
import com.dorterel.xianqianbao.models.bean.UnReadSmsBean;

import io.reactivex.v;

public interface IMy {

    /**
     * Each call is a separate request for one part of the user's account page.
     */
    v<AccessInfoBean> getAccessInfo();

    v<CustomerServiceBean> getCustomerService();

    v<ShareDateBean> getShareDate();

    v<GoldBean> getGoldNum();

    v<UnReadSmsBean> getUnReadSms();

}
