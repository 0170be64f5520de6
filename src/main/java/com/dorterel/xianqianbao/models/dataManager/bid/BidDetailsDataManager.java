/*
 * Loads one bid's details from ApiService, either as a normal bid or as an ap bid, and getBidInfo
 * picks between the two. Both requests send the id with a fixed version value of 21 and unwrap the
 * item through the same inherited transformer chain.
 */
package com.dorterel.xianqianbao.models.dataManager.bid;

import com.dorterel.xianqianbao.base.ApiTransformers;
import com.dorterel.xianqianbao.models.bean.BidInfoBean;
import com.dorterel.xianqianbao.models.dataManager.i.IBidDetails;
import com.dorterel.xianqianbao.utils.ParamsUtils;
import com.dorterel.xianqianbao.utils.retrofit.ApiService;
import com.dorterel.xianqianbao.utils.retrofit.RetrofitClient;

import io.reactivex.Observable;

public class BidDetailsDataManager extends ApiTransformers implements IBidDetails {

    @Override
    public Observable<BidInfoBean> getBidDetails(String bid) {
        return RetrofitClient.getInstance().create(ApiService.class)
                .getBidDetails(new ParamsUtils.ParamsBuilder()
                        .put("bid", bid)
                        .put("version", String.valueOf(21)).toMap())
                .compose(sTransformerItem())
                .compose(retry())
                .compose(switchMainSchedulers());
    }

    @Override
    public Observable<BidInfoBean> getApBidDetails(String apId) {
        return RetrofitClient.getInstance().create(ApiService.class)
                .getApBidDetails(new ParamsUtils.ParamsBuilder()
                        .put("apId", apId)
                        .put("version", String.valueOf(21)).toMap())
                .compose(sTransformerItem())
                .compose(retry())
                .compose(switchMainSchedulers());
    }

    @Override
    public Observable<BidInfoBean> getBidInfo(String bid, boolean isAp) {
        // The same string is sent as apId when isAp is true and as bid otherwise, so callers must
        // pass the id that matches the flag.
        if (isAp){
            return getApBidDetails(bid);
        }
        return getBidDetails(bid);
    }
}
