/*
 * Supplies Observables for the bid list, account info, announcements, ads, counts, tabs and unread
 * messages. Each method creates an ApiService from the RetrofitClient singleton, calls one
 * endpoint and chains the inherited transformer and retry operators, and the caller subscribes to
 * the result. Two methods reshape the payload before handing it on: getBid puts a single extra
 * item at the head of the list, and getAds filters out ended entries. Calls that need the user id
 * read it from PreferencesManager while the chain is built, not when it is subscribed.
 */
package com.dorterel.xianqianbao.models.dataManager.main;

import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.bean.AccessInfoBean;
import com.dorterel.xianqianbao.models.bean.AdUrlBean;
import com.dorterel.xianqianbao.models.bean.AnnouncementBean;
import com.dorterel.xianqianbao.models.bean.HomeTabRusultBean;
import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;
import com.dorterel.xianqianbao.models.bean.MobileCountBean;
import com.dorterel.xianqianbao.models.bean.UnReadSmsBean;
import com.dorterel.xianqianbao.models.dataManager.BankCardManager;
import com.dorterel.xianqianbao.models.dataManager.i.IHome;
import com.dorterel.xianqianbao.utils.ParamsUtils;
import com.dorterel.xianqianbao.utils.retrofit.ApiService;
import com.dorterel.xianqianbao.utils.retrofit.RetrofitClient;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

public class HomeDataManager extends BankCardManager implements IHome {

    /**
     * This chain does its own reshaping after sTransformer. The response carries a list in data
     * and one extra bid in item, and the flatMap emits only the merged list.
     */
    public Observable<ArrayList<InvestBidInfoBean>> getBid() {
        return RetrofitClient.getInstance().create(ApiService.class)
                .getBid()
                .compose(sTransformer())
                .compose(retry())
                .flatMap(result -> {
                    // A null list is replaced so the insert below can run. With no list and no
                    // item, the subscriber gets an empty list rather than null.
                    if (result.data == null) {
                        result.data = new ArrayList<>();
                    }
                    // the rookie bid goes first in the list
                    if (result.item != null) {
                        // Example: data [A, B] with item R gives [R, A, B], with R flagged
                        // isRookieNum "1". When item is null the list passes through unchanged.
                        result.item.isRookieNum = "1";
                        result.data.add(0, result.item);
                    }
                    return Observable.just(result.data);

                });
    }

    @Override
    public Observable<AccessInfoBean> getBalance() {
        // The uid is read when getBalance is called, so an Observable kept and re-subscribed later
        // still sends that earlier uid.
        return RetrofitClient.getInstance().create(ApiService.class)
                .getAccessInfo(PreferencesManager.getInstance().getUid())
                .compose(sTransformerItem())
                .compose(retry())
                .compose(switchMainSchedulers());

    }

    @Override
    public Observable<ArrayList<AnnouncementBean>> getWebMsg() {
        // Requests only page 1 with a page size of 3. No paging argument is accepted.
        Map<String, String> maps = new ParamsUtils.ParamsBuilder()
                .put("page", "1")
                .put("pageSize", "3")
                .toMap();
        return RetrofitClient.getInstance().create(ApiService.class)
                .getAnnouncements(maps)
                .compose(sTransformerData())
                .compose(retry());
    }

    @Override
    public Observable<ArrayList<AdUrlBean>> getAds(String plateform) {
        // The map runs on the raw response before sTransformerData, so the filtering is already
        // done on whatever that transformer later unwraps.
        return RetrofitClient.getInstance().create(ApiService.class)
                .getAds(plateform)
                .map(data -> {
                    // drop ads that have already ended
                    if (data.data != null) {
                        // A new list is built instead of removing in place, so data.data is never
                        // modified while it is being iterated. Example: three ads with one ended
                        // leave two, and a null list stays null.
                        ArrayList<AdUrlBean> temp = new ArrayList<>();
                        for (AdUrlBean bean : data.data) {
                            if (!bean.isEnd()) {
                                temp.add(bean);
                            }
                        }
                        data.data = temp;
                    }
                    return data;
                })
                .compose(sTransformerData())
                .compose(retry());
    }

    @Override
    public Observable<MobileCountBean> getMobileCount() {
        return RetrofitClient.getInstance().create(ApiService.class)
                .getMobileCount()
                .compose(sTransformerBase())
                .compose(retry())
                .compose(switchMainSchedulers());
    }

    @Override
    public Observable<HomeTabRusultBean> getTabs() {
        return RetrofitClient.getInstance().create(ApiService.class)
                .getTabs(PreferencesManager.getInstance().getUid())
                .compose(sTransformerBase())
                .compose(retry())
                .compose(switchMainSchedulers());
    }

    /**
     * This chain adds no switchMainSchedulers step, unlike getTabs and getMobileCount.
     */
    public Observable<UnReadSmsBean> getUnReadSms() {
        return RetrofitClient.getInstance().create(ApiService.class)
                .getUnReadSms(PreferencesManager.getInstance().getUid())
                .compose(sTransformerBase())
                .compose(retry());
    }
}
