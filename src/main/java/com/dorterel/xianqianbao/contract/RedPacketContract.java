package com.dorterel.xianqianbao.contract;

import com.dorterel.xianqianbao.base.ListView;
import com.dorterel.xianqianbao.base.VisibilityLifecycle;
import com.dorterel.xianqianbao.models.RedPacketInfo;
import com.dorterel.xianqianbao.models.bean.RateHikeBean;

import java.util.List;

/**
 * Red packet list, with rate hikes delivered through a separate call.
 */
public interface RedPacketContract {
    interface RedPacketView extends ListView<RedPacketInfo> {
        /**
         * Rate hikes bypass the ListView item calls; hasMore and isFirst control paging.
         */
        void showRateHikes(List<RateHikeBean> list, boolean hasMore, boolean isFirst);
    }
    interface RedPacketPresenter extends VisibilityLifecycle {
        void setLoadingMore(boolean isLoadingMore);
    }
}
