/*
 * Contract for paged lists of red packets and rate hikes, each selected by a category string and a
 * page index string.
 */
package com.dorterel.xianqianbao.models.dataManager.i;

import com.dorterel.xianqianbao.models.RedPacketInfo;
import com.dorterel.xianqianbao.models.bean.RateHikeBean;

import io.reactivex.Observable;

import java.util.ArrayList;

public interface IRedPacket {

    Observable<ArrayList<RedPacketInfo>> getRedPackets(String category, String pageIndex);

    Observable<ArrayList<RateHikeBean>> getRateHikes(String category, String pageIndex);
}
