/*
 * Fetches the user's bank card info and refreshes the stored access token through the shared
 * Retrofit ApiService. getMyBankCard sends the uid stored in PreferencesManager, writes the
 * card-binding and pay-password flags back to PreferencesManager as the response passes, and then
 * applies the inherited transformers. getNewToken only writes the new token and its expiry into
 * PreferencesManager.
 */
package com.dorterel.xianqianbao.models.dataManager;

import com.util.log.Logger;
import com.dorterel.xianqianbao.base.ApiTransformers;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.bean.Token;
import com.dorterel.xianqianbao.utils.ParamsUtils;
import com.dorterel.xianqianbao.utils.retrofit.ApiService;
import com.dorterel.xianqianbao.utils.retrofit.RetrofitClient;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

public class BankCardManager extends ApiTransformers {

    public Observable<MyBankCardInfoBean> getMyBankCard(){
        return RetrofitClient.getInstance().create(ApiService.class)
                .getMyBankCard(new ParamsUtils.ParamsBuilder()
                        .put("uid", PreferencesManager.getInstance().getUid())
                        .put("state", "1")
                        .toMap())
                .map(item -> {
                    // cache card binding and pay password state locally
                    if (item != null && item.item != null) {
                        // The map runs before the composed transformers, so both flags are stored
                        // from the raw response. A null response or a null item skips both writes
                        // and passes through unchanged.
                        PreferencesManager.getInstance().setBindCard(item.item.hasBindCard());
                        PreferencesManager.getInstance().setHavePayPsd(item.item.hasPayPsd());
                    }
                    return item;
                })
                .compose(sTransformerItem())
                .compose(retry())
                .compose(switchMainSchedulers());
    }

    public void getNewToken(){
        // Both schedulers are io, so onNext writes preferences off the main thread. Nothing is
        // returned, so callers cannot observe the outcome.
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getToken()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new DisposableObserver<Token>() {
                    @Override
                    public void onNext(Token token) {
                        Logger.e(token.msg);
                        PreferencesManager.getInstance().setAccessToken(token.at);
                        PreferencesManager.getInstance().setTokenTime(token.expires_in);
                    }

                    // Errors are dropped here, and the stored token and time stay as they were.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
