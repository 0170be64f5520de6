/*
 * Loads the data behind one regular bid: its repayment schedule, its recovery records and its
 * details, all keyed by the caller's bid plus the stored uid. The schedule and the details go to
 * different endpoints with the same keys and differ only in bidSubStatus, 0 versus 1. Lists come
 * back through sTransformerData and the single details object through sTransformerItem, each with
 * retry.
 */
package com.dorterel.xianqianbao.models.dataManager.mine;

import com.dorterel.xianqianbao.base.ApiTransformers;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.bean.RecoverInfoBean;
import com.dorterel.xianqianbao.models.bean.RegularBidDetailsBean;
import com.dorterel.xianqianbao.models.bean.RegularBidDetailsItemBean;
import com.dorterel.xianqianbao.models.dataManager.i.IRegularBidDetails;
import com.dorterel.xianqianbao.utils.ParamsUtils;
import com.dorterel.xianqianbao.utils.retrofit.ApiService;
import com.dorterel.xianqianbao.utils.retrofit.RetrofitClient;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

public class RegularBidDetailsDataManager extends ApiTransformers implements IRegularBidDetails {
    @Override
    public Observable<ArrayList<RegularBidDetailsItemBean>> getRepaymentSchedule(String bid) {
        Map<String, String> maps = new ParamsUtils.ParamsBuilder()
                .put("bid", bid)
                .put("uid", PreferencesManager.getInstance().getUid())
                .put("bidSubStatus", "0")
                .toMap();
        return RetrofitClient.getInstance().create(ApiService.class).getRepaymentSchedule(maps).compose(sTransformerData()).compose(retry());
    }

    @Override
    public Observable<ArrayList<RecoverInfoBean>> getRecoverInfo(String bid) {
      // uid and bid are passed as two separate arguments in that order rather than as a map. A
      // swapped call would send the bid as the uid.
      return RetrofitClient.getInstance().create(ApiService.class).getRecoverInfo(PreferencesManager.getInstance().getUid(), bid)
                .compose(sTransformerData()).compose(retry());
    }

    @Override
    public Observable<RegularBidDetailsBean> getBidDetails(String bid) {
        Map<String, String> maps = new ParamsUtils.ParamsBuilder()
                .put("bid", bid)
                .put("uid", PreferencesManager.getInstance().getUid())
                .put("bidSubStatus", "1")
                .toMap();
        // The uid is read when getBidDetails is called, so an Observable kept across a user change
        // still carries the earlier uid.
        return RetrofitClient.getInstance().create(ApiService.class).getRegularBidDetails(maps).compose(sTransformerItem()).compose(retry());
    }
}
