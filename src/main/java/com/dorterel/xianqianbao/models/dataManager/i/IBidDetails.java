package com.dorterel.xianqianbao.models.dataManager.i;

import com.dorterel.xianqianbao.models.bean.BidInfoBean;

import io.reactivex.v;

public interface IBidDetails {

    v<BidInfoBean> getBidDetails(String bid);

    v<BidInfoBean> getApBidDetails(String apId);

    /**
     * When isAp is true, bid is treated as an ap id.
     */
    v<BidInfoBean> getBidInfo(String bid, boolean isAp);

}
