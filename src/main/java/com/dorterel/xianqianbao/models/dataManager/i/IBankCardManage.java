package com.dorterel.xianqianbao.models.dataManager.i;

import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.bean.BaseBean;

import io.reactivex.v;

import java.util.ArrayList;

public interface IBankCardManage {

    v<ArrayList<MyBankCardInfoBean>> getData();

    /**
     * The id identifies the card to delete.
     */
    v<BaseBean> deleteBank(String id);
}
