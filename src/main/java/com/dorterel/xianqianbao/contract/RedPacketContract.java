/*
 * Declares a paged list view that takes RedPacketInfo pages and RateHikeBean pages through
 * separate calls. It is paired with a visibility-aware presenter whose one extra call loads rate
 * hikes.
 */
package com.dorterel.xianqianbao.contract;

import com.dorterel.xianqianbao.base.ListView;
import com.dorterel.xianqianbao.base.VisibilityLifecycle;
import com.dorterel.xianqianbao.models.RedPacketInfo;
import com.dorterel.xianqianbao.models.bean.RateHikeBean;

import java.util.List;

public interface RedPacketContract {
    interface RedPacketView extends ListView<RedPacketInfo> {
        /**
         * Each page arrives with isRefresh and hasMore flags, the same pair that the rate hike
         * call takes.
         */
        void showRedPackets(List<RedPacketInfo> list, boolean isRefresh, boolean hasMore);

        /**
         * Rate hikes come through their own call; isRefresh and hasMore control paging.
         */
        void showRateHikes(List<RateHikeBean> rateHikeBeans, boolean isRefresh, boolean hasMore);

        void onRefresh();

        void onLoadMore();

        void showError();

        void showNoNetwork();
    }
    interface RedPacketPresenter extends VisibilityLifecycle {
        void loadRateHikes(boolean visible);
    }
}
