/*
 * Fetches paged lists of regular bids and transfer bids. Each method builds a query map from fixed
 * filters plus the caller's page index, then sends it through the inherited transformer, retry and
 * switchMainSchedulers operators. Page size is fixed at 10 in both.
 */
package com.dorterel.xianqianbao.models.dataManager.main;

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
import java.util.Map;

public class InvestBidDataManager extends ApiTransformers implements IInvestBid {
    @Override
    public Observable<Result<ArrayList<InvestBidInfoBean>, InvestBidInfoBean>> getBid(String pageIndex) {
        // month, bidType and pageSize are constants. Only pageIndex varies, and it is sent as a
        // string exactly as the caller gives it.
        Map<String, String> maps = new ParamsUtils.ParamsBuilder()
                .put("month", "2")
                .put("bidType","6")
                .put("pageIndex", pageIndex)
                .put("pageSize", "10")
                .toMap();
        return RetrofitClient.getInstance().create(ApiService.class)
                .getBid(maps)
                .compose(sTransformer())
                .compose(retry())
                .compose(switchMainSchedulers());
    }

    @Override
    public Observable<ArrayList<InvestTransBidBean>> getTransBid(String pageIndex) {
        // cate is fixed at 2. Unlike getBid, sTransformerData here hands back only the list.
        Map<String, String> maps = new ParamsUtils.ParamsBuilder()
                .put("cate", "2")
                .put("pageIndex", pageIndex)
                .put("pageSize", "10")
                .toMap();
        return RetrofitClient.getInstance().create(ApiService.class)
                .getTransBid(maps)
                .compose(sTransformerData())
                .compose(retry())
                .compose(switchMainSchedulers());
    }
}
