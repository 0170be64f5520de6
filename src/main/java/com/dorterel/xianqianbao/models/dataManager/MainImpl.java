/*
 * Backs the main screen: it reads the stored ignore-update flag, checks the app version for this
 * build's channel, and loads the notice and the ad list from ApiService. Each network method
 * returns an Observable built from the shared RetrofitClient. Only getNotice composes
 * switchMainSchedulers, so the version and ad chains carry no scheduler switch of their own.
 * getAds removes ended ads from the response before the inherited transformers see it.
 */
package com.dorterel.xianqianbao.models.dataManager;

import com.dorterel.xianqianbao.base.ApiTransformers;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.bean.AdUrlBean;
import com.dorterel.xianqianbao.models.bean.AppVersionBean;
import com.dorterel.xianqianbao.models.bean.ImportantNoticeBean;
import com.dorterel.xianqianbao.models.dataManager.i.IMain;
import com.dorterel.xianqianbao.utils.ParamsUtils;
import com.dorterel.xianqianbao.utils.SystemUtils;
import com.dorterel.xianqianbao.utils.retrofit.ApiService;
import com.dorterel.xianqianbao.utils.retrofit.RetrofitClient;

import io.reactivex.Observable;

import java.util.ArrayList;

public class MainImpl extends ApiTransformers implements IMain {

    @Override
    public boolean isRemindLater() {
        // Reads local preferences only and makes no request.
        return PreferencesManager.getInstance().isIgnoreUpdate();
    }

    @Override
    public Observable<AppVersionBean> checkVersion() {
        return RetrofitClient.getInstance()
                .create(ApiService.class)
                .checkVersion(new ParamsUtils.ParamsBuilder()
                        .put("type", "1")
                        .put("channel", SystemUtils.getUmengChannel())
                        .toMap())
                .compose(sTransformerItem())
                .compose(retry());
    }

    @Override
    public Observable<ImportantNoticeBean> getNotice() {
        return RetrofitClient.getInstance()
                .create(ApiService.class)
                .getNotice()
                .compose(sTransformerItem())
                .compose(retry())
                .compose(switchMainSchedulers());
    }

    @Override
    public Observable<ArrayList<AdUrlBean>> getAds() {
        return RetrofitClient.getInstance()
                .create(ApiService.class)
                .getAds("13")
                .map(data -> {
                    // drop ads that have already ended
                    if (data.data != null) {
                        // A new list is built instead of removing items from data.data while
                        // iterating it. With three ads where one has ended, data.data is replaced
                        // by a list of the other two, in their original order. A null data.data
                        // passes through untouched.
                        ArrayList<AdUrlBean> ads = new ArrayList<>();
                        for (AdUrlBean bean : data.data) {
                            if (!bean.isEnd()) {
                                ads.add(bean);
                            }
                        }
                        data.data = ads;
                    }
                    return data;
                })
                .compose(sTransformerData())
                .compose(retry());
    }
}
