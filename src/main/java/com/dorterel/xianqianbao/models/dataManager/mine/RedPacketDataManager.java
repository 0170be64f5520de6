/*
 * Fetches paged lists of red packets and rate hikes for the stored uid. Both methods build the
 * same map of uid, page and a fixed 10 rows. They differ only in the endpoint and in the element
 * type that sTransformerData unwraps.
 */
package com.dorterel.xianqianbao.models.dataManager.mine;

import com.dorterel.xianqianbao.base.ApiTransformers;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.RedPacketInfo;
import com.dorterel.xianqianbao.models.bean.RateHikeBean;
import com.dorterel.xianqianbao.models.dataManager.i.IRedPacket;
import com.dorterel.xianqianbao.utils.ParamsUtils;
import com.dorterel.xianqianbao.utils.retrofit.ApiService;
import com.dorterel.xianqianbao.utils.retrofit.RetrofitClient;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

public class RedPacketDataManager extends ApiTransformers implements IRedPacket {
    @Override
    public Observable<ArrayList<RedPacketInfo>> getRedPackets(String status, String pageIndex) {
        // page takes the caller's pageIndex string unchanged, and rows is fixed at 10. The uid is
        // read when the method is called, not when the chain is subscribed.
        Map<String, String> maps = new ParamsUtils.ParamsBuilder()
                .put("uid", PreferencesManager.getInstance().getUid())
                .put("page", pageIndex)
                .put("rows", "10")
                .toMap();
        return RetrofitClient.getInstance().create(ApiService.class).getRedPackets(maps).compose(sTransformerData()).compose(retry());
    }

    @Override
    public Observable<ArrayList<RateHikeBean>> getRateHikes(String status, String pageIndex) {
        // Builds the same map as getRedPackets. A change to paging in one is not applied to the
        // other.
        Map<String, String> maps = new ParamsUtils.ParamsBuilder()
                .put("uid", PreferencesManager.getInstance().getUid())
                .put("page", pageIndex)
                .put("rows", "10")
                .toMap();
        return RetrofitClient.getInstance().create(ApiService.class).getRateHikes(maps).compose(sTransformerData()).compose(retry());

    }
}
