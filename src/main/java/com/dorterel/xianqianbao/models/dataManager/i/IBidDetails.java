/*
 * Contract for loading bid details by plain bid id or by ap id, with getBidInfo choosing between
 * them by a flag.
 */
package com.dorterel.xianqianbao.models.dataManager.i;

import com.dorterel.xianqianbao.models.bean.BidInfoBean;

import io.reactivex.Observable;

public interface IBidDetails {

    Observable<BidInfoBean> getBidDetails(String bid);

    Observable<BidInfoBean> getApBidDetails(String apId);

    Observable<BidInfoBean> getBidInfo(String bid, boolean isAp);

}
