/*
 * Lists the current user's bank cards and deletes one by id. Both calls go straight through
 * ApiService with an inherited transformer and retry, and nothing is cached, so after a delete the
 * caller must call getData again to see the new list.
 */
package com.dorterel.xianqianbao.models.dataManager.mine;

import com.dorterel.xianqianbao.base.ApiTransformers;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.bean.BaseBean;
import com.dorterel.xianqianbao.models.dataManager.i.IBankCardManage;
import com.dorterel.xianqianbao.utils.ParamsUtils;
import com.dorterel.xianqianbao.utils.retrofit.ApiService;
import com.dorterel.xianqianbao.utils.retrofit.RetrofitClient;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

public class BankCardManageDataManager extends ApiTransformers implements IBankCardManage {

    @Override
    public Observable<ArrayList<MyBankCardInfoBean>> getData() {
        // state is fixed at 1 and sent together with the stored uid, read when getData is called.
        Map<String, String> maps = new ParamsUtils.ParamsBuilder()
                .put("uid", PreferencesManager.getInstance().getUid())
                .put("state", "1")
                .toMap();
        return RetrofitClient.getInstance().create(ApiService.class).getData(maps)
                .compose(sTransformerData()).compose(retry());
    }

    @Override
    public Observable<BaseBean> deleteBank(String bankId) {
        // Only the bank id is sent, with no uid. sTransformerBase leaves a BaseBean as the emitted
        // result.
        return RetrofitClient.getInstance().create(ApiService.class).deleteBank(bankId)
                .compose(sTransformerBase()).compose(retry());
    }
}
