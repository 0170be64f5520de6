/*
 * Contract for listing the user's bank cards and deleting one by id; the delete answers with a
 * BaseBean.
 */
package com.dorterel.xianqianbao.models.dataManager.i;

import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.bean.BaseBean;

import io.reactivex.Observable;

import java.util.ArrayList;

public interface IBankCardManage {

    Observable<ArrayList<MyBankCardInfoBean>> getData();

    Observable<BaseBean> deleteBank(String id);
}
