/*
 * Loads one page of AssetPackageBean items for the current user. The query combines the caller's
 * feature and page with the stored uid and a fixed page size of 15.
 */
package com.dorterel.xianqianbao.models.dataManager.mine;

import com.dorterel.xianqianbao.base.ApiTransformers;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.bean.AssetPackageBean;
import com.dorterel.xianqianbao.models.dataManager.i.IAssetPackageList;
import com.dorterel.xianqianbao.utils.ParamsUtils;
import com.dorterel.xianqianbao.utils.retrofit.ApiService;
import com.dorterel.xianqianbao.utils.retrofit.RetrofitClient;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

public class AssetPackageListDataManager extends ApiTransformers implements IAssetPackageList {
    @Override
    public Observable<ArrayList<AssetPackageBean>> getAssetPackages(String feature, String page) {
        // feature is sent under the key apId, and page is passed through unchanged, so the caller
        // owns the page numbering. The uid is read when this method is called, and the chain has
        // no switchMainSchedulers step.
        Map<String, String> maps = new ParamsUtils.ParamsBuilder()
                .put("apId", feature)
                .put("uid", PreferencesManager.getInstance().getUid())
                .put("page", page)
                .put("pageSize", "15")
                .toMap();
        return RetrofitClient.getInstance().create(ApiService.class).getAssetPackages(maps).compose(sTransformerData())
                .compose(retry());
    }
}
