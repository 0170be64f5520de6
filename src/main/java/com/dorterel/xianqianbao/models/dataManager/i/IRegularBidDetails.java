/*
 * Contract for a regular bid's detail page: the bid details, its repayment schedule and its
 * recover info, all looked up by the same bid id.
 */
package com.dorterel.xianqianbao.models.dataManager.i;

import com.dorterel.xianqianbao.models.bean.RecoverInfoBean;
import com.dorterel.xianqianbao.models.bean.RegularBidDetailsBean;
import com.dorterel.xianqianbao.models.bean.RegularBidDetailsItemBean;

import io.reactivex.Observable;

import java.util.ArrayList;

public interface IRegularBidDetails {

    Observable<RegularBidDetailsBean> getBidDetails(String bid);

    Observable<ArrayList<RegularBidDetailsItemBean>> getRepaymentSchedule(String bid);

    Observable<ArrayList<RecoverInfoBean>> getRecoverInfo(String bid);
}
