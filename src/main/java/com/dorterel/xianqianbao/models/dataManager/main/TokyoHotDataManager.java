/*
 * Fetches a list of Dynamic items for the given version, passing a fixed "10" and 0 as the other
 * two arguments. It then unwraps the list with sTransformerData and adds retry and
 * switchMainSchedulers.
 */
package com.dorterel.xianqianbao.models.dataManager.main;

import com.dorterel.xianqianbao.base.ApiTransformers;
import com.dorterel.xianqianbao.models.Dynamic;
import com.dorterel.xianqianbao.utils.retrofit.ApiService;
import com.dorterel.xianqianbao.utils.retrofit.RetrofitClient;

import io.reactivex.Observable;

import java.util.ArrayList;

public class TokyoHotDataManager extends ApiTransformers {
    public Observable<ArrayList<Dynamic>> getActivities(int version) {
        return RetrofitClient.getInstance().create(ApiService.class)
                .getActivities(version,"10",0)
                .compose(sTransformerData())
                .compose(retry())
                .compose(switchMainSchedulers());
    }
}
