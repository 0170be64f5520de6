/*
 * Supplies Observables for unread messages, access info, share data, customer service and the gold
 * count, each built from one ApiService call with retry. Per-user calls read the uid from
 * PreferencesManager when the method runs. The chains differ in which unwrapping transformer they
 * use, and only getCustomerService adds switchMainSchedulers.
 */
package com.dorterel.xianqianbao.models.dataManager.main;

import com.dorterel.xianqianbao.models.CustomerServiceBean;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.bean.AccessInfoBean;
import com.dorterel.xianqianbao.models.bean.GoldBean;
import com.dorterel.xianqianbao.models.bean.ShareDateBean;
import com.dorterel.xianqianbao.models.bean.UnReadSmsBean;
import com.dorterel.xianqianbao.models.dataManager.BankCardManager;
import com.dorterel.xianqianbao.models.dataManager.i.IMy;
import com.dorterel.xianqianbao.utils.retrofit.ApiService;
import com.dorterel.xianqianbao.utils.retrofit.RetrofitClient;

import io.reactivex.Observable;

public class MyDataManager extends BankCardManager implements IMy {
    @Override
    public Observable<UnReadSmsBean> getUnReadSms() {
        // This is the same request as HomeDataManager.getUnReadSms. A change made to one is not
        // picked up by the other.
        return RetrofitClient.getInstance().create(ApiService.class)
                .getUnReadSms(PreferencesManager.getInstance().getUid())
                .compose(sTransformerBase())
                .compose(retry());
    }

    @Override
    public Observable<AccessInfoBean> getAccessInfo() {
        // Same endpoint and transformer as HomeDataManager.getBalance, but without the
        // switchMainSchedulers step, so the two chains are not interchangeable.
        return RetrofitClient.getInstance().create(ApiService.class)
                .getAccessInfo(PreferencesManager.getInstance().getUid())
                .compose(sTransformerItem())
                .compose(retry());
    }

    @Override
    public Observable<ShareDateBean> getShareDate() {
        return RetrofitClient.getInstance().create(ApiService.class)
                .getShareDate(PreferencesManager.getInstance().getUid())
                .compose(sTransformerItem())
                .compose(retry());
    }

    @Override
    public Observable<CustomerServiceBean> getCustomerService() {
        return RetrofitClient.getInstance().create(ApiService.class)
                .getCustomerService()
                .compose(sTransformerItem())
                .compose(retry())
                .compose(switchMainSchedulers());
    }

    @Override
    public Observable<GoldBean> getGoldNum() {
        // No unwrapping transformer is applied. The subscriber receives GoldBean as the service
        // declares it, with only retry wrapped around the call.
        return RetrofitClient.getInstance().create(ApiService.class)
                .getGoldNum(PreferencesManager.getInstance().getUid())
                .compose(retry());
    }
}
