/*
 * Fills one announcement row on the home page with its title, formatted time and content. The
 * announcement id is stored as a String tag on titleView, and the row click listener passes that
 * tag to NoticeClickListener.onNoticeClick2.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.DateFormatter;
import com.dorterel.xianqianbao.models.bean.AnnouncementBean;

/**
 * 首页公告栏
 */

public class HomeNoticeViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView, dateView, contentView;

    private NoticeClickListener clickListener;

    public HomeNoticeViewHolder(View itemView, NoticeClickListener listener) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        dateView = (TextView) itemView.findViewById(R.id.tv_date);
        contentView = (TextView) itemView.findViewById(R.id.tv_Content);

        clickListener = listener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    clickListener.onNoticeClick2((String) titleView.getTag());
                }
            }
        });
    }

    public void bindAnnouncement(AnnouncementBean announcement) {
        // The id is stored as a String because the click listener casts this tag to String.
        titleView.setTag(String.valueOf(announcement.id));
        titleView.setText(announcement.title);
        // announcement.time is formatted with a full date-and-time pattern down to seconds.
        dateView.setText(DateFormatter.format(announcement.time, "yyyy-MM-dd HH:mm:ss"));
        contentView.setText(announcement.content);
    }

    public interface NoticeClickListener {

        void onNoticeClick2(String id);
    }
}
