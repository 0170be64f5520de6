/*
 * Contract for fetching one page of asset packages, with both the page index and the page size
 * passed as strings.
 */
package com.dorterel.xianqianbao.models.dataManager.i;

import com.dorterel.xianqianbao.models.bean.AssetPackageBean;

import io.reactivex.Observable;

import java.util.ArrayList;

public interface IAssetPackageList {

    Observable<ArrayList<AssetPackageBean>> getAssetPackages(String pageIndex, String pageSize);
}
