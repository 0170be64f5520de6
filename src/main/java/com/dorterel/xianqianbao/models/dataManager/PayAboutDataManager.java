/*
 * Requests the pre-tender info for the uid stored in PreferencesManager, passing it straight to
 * ApiService and unwrapping the item with the inherited transformers. No scheduler switch is
 * composed, so the caller picks where results are observed.
 */
package com.dorterel.xianqianbao.models.dataManager;

import com.dorterel.xianqianbao.base.ApiTransformers;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.TenderBefore;
import com.dorterel.xianqianbao.utils.retrofit.ApiService;
import com.dorterel.xianqianbao.utils.retrofit.RetrofitClient;

import io.reactivex.Observable;

public class PayAboutDataManager extends ApiTransformers {

    public Observable<TenderBefore> getTenderBefore(){
        return RetrofitClient.getInstance()
                .create(ApiService.class)
                .getTenderBefore(PreferencesManager.getInstance().getUid())
                .compose(sTransformerItem())
                .compose(retry());
    }
}
