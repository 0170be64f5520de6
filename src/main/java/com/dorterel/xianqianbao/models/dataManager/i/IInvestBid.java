/*
 * Contract for the paged invest lists. getBid answers with a Result carrying both list and item
 * types, while getTransBid answers with a bare list.
 */
package com.dorterel.xianqianbao.models.dataManager.i;

import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;
import com.dorterel.xianqianbao.models.bean.InvestTransBidBean;
import com.dorterel.xianqianbao.models.bean.Result;

import io.reactivex.Observable;

import java.util.ArrayList;

public interface IInvestBid {

    Observable<Result<ArrayList<InvestBidInfoBean>, InvestBidInfoBean>> getBid(String pageIndex);

    Observable<ArrayList<InvestTransBidBean>> getTransBid(String pageIndex);

}
