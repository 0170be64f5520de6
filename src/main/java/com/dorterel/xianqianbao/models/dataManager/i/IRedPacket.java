package com.dorterel.xianqianbao.models.dataManager.i;

import com.dorterel.xianqianbao.models.RedPacketInfo;
import com.dorterel.xianqianbao.models.bean.RateHikeBean;

import io.reactivex.v;

import java.util.ArrayList;

public interface IRedPacket {

    /**
     * Both lists are fetched by category and page index, passed as strings.
     */
    v<ArrayList<RedPacketInfo>> getRedPackets(String category, String pageIndex);

    v<ArrayList<RateHikeBean>> getRateHikes(String category, String pageIndex);
}
