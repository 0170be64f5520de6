/*
 * Loads paged bid lists for the invest screens from ApiService, building each request with
 * ParamsBuilder and a fixed page size of 10. The caller's page index is sent unchanged as a
 * string, and the other parameters are fixed values. Both chains end with the inherited retry and
 * main-scheduler transformers, but each unwraps the response with a different transformer.
 */
package com.dorterel.xianqianbao.models.dataManager;

import com.dorterel.xianqianbao.base.ApiTransformers;
import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;
import com.dorterel.xianqianbao.models.bean.InvestTransBidBean;
import com.dorterel.xianqianbao.models.bean.Result;
import com.dorterel.xianqianbao.models.dataManager.i.IInvestBid;
import com.dorterel.xianqianbao.utils.ParamsUtils;
import com.dorterel.xianqianbao.utils.retrofit.ApiService;
import com.dorterel.xianqianbao.utils.retrofit.RetrofitClient;

import io.reactivex.Observable;

import java.util.ArrayList;

public class InvestBidDataManager extends ApiTransformers implements IInvestBid {

    @Override
    public Observable<Result<ArrayList<InvestBidInfoBean>, InvestBidInfoBean>> getBid(String pageIndex) {
        // The result keeps the Result type with its list and item parameters. getTransBid differs:
        // it goes through sTransformerData and yields the bare list.
        return RetrofitClient.getInstance()
                .create(ApiService.class)
                .getBidList(new ParamsUtils.ParamsBuilder()
                        .put("month", "2")
                        .put("bidType", "6")
                        .put("pageIndex", pageIndex)
                        .put("pageSize", "10")
                        .toMap())
                .compose(sTransformer())
                .compose(retry())
                .compose(switchMainSchedulers());
    }

    @Override
    public Observable<ArrayList<InvestTransBidBean>> getTransBid(String pageIndex) {
        return RetrofitClient.getInstance()
                .create(ApiService.class)
                .getTransBidList(new ParamsUtils.ParamsBuilder()
                        .put("cate", "2")
                        .put("pageIndex", pageIndex)
                        .put("pageSize", "10")
                        .toMap())
                .compose(sTransformerData())
                .compose(retry())
                .compose(switchMainSchedulers());
    }
}
