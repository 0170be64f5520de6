/*
 * Supplies the welcome screen's ad images. The ad list is fetched, unwrapped and switched to the
 * main scheduler, then split into single AdUrlBean items, with ended ads filtered out.
 */
package com.dorterel.xianqianbao.models.dataManager;

import com.dorterel.xianqianbao.base.ApiTransformers;
import com.dorterel.xianqianbao.models.bean.AdUrlBean;
import com.dorterel.xianqianbao.models.dataManager.i.IWelcome;
import com.dorterel.xianqianbao.utils.retrofit.ApiService;
import com.dorterel.xianqianbao.utils.retrofit.RetrofitClient;

import io.reactivex.Observable;

public class WelcomeManager extends ApiTransformers implements IWelcome {

    @Override
    public Observable<AdUrlBean> getAdImg() {
        return RetrofitClient.getInstance().create(ApiService.class)
                .getAds("5")
                .compose(sTransformerData())
                .compose(retry())
                .compose(switchMainSchedulers())
                .flatMap(Observable::fromIterable)
                .filter(adUrl -> !adUrl.isEnd());
    }
}
