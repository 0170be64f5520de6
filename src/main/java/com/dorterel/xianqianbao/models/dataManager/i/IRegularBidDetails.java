package com.dorterel.xianqianbao.models.dataManager.i;

import com.dorterel.xianqianbao.models.bean.RecoverInfoBean;
import com.dorterel.xianqianbao.models.bean.RegularBidDetailsBean;
import com.dorterel.xianqianbao.models.bean.RegularBidDetailsItemBean;

import io.reactivex.v;

import java.util.ArrayList;

public interface IRegularBidDetails {

    /**
     * All three requests take the same bid id.
     */
    v<RegularBidDetailsBean> getBidDetails(String bid);

    v<ArrayList<RegularBidDetailsItemBean>> getRepaymentSchedule(String bid);

    v<ArrayList<RecoverInfoBean>> getRecoverInfo(String bid);
}
