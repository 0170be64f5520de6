/*
 * Shows one news row with its title, open-or-closed status, deadline and banner image. A tap on
 * the row is forwarded to a LinkClickListener with the item's URL. The holder is its own click
 * handler: bind saves the URL in the status view's tag, and onClick reads it back.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.image.ImageLoader;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.Dynamic;
import com.dorterel.xianqianbao.views.adapters.callbacks.LinkClickListener;

public class DynamicFindViewHolder extends RecyclerView.ViewHolder
                                   implements View.OnClickListener
    {
        private TextView  titleView;
        private TextView  statusView;
        private TextView  dateView;
        private ImageView adImageView;

        private LinkClickListener listener;

        public DynamicFindViewHolder(View itemView, LinkClickListener listener) {
            super(itemView);

            this.listener = listener;
            this.adImageView = (ImageView)itemView.findViewById(R.id.iv_Ad);
            this.dateView = (TextView)itemView.findViewById(R.id.tv_date);
            this.titleView = (TextView)itemView.findViewById(R.id.tv_title);
            this.statusView = (TextView)itemView.findViewById(R.id.tv_status);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener the tap is ignored.
            if (listener == null) {
                return;
            }

            listener.onLinkClick((String)statusView.getTag());
        }

        public void bind(Dynamic item) {
            statusView.setTag(item.urlLink);

            titleView.setText(item.title);
            // Only status 2 shows the closed text and background; every other value, including
            // unknown ones, shows the open state.
            if (item.status == 2) {
                statusView.setText(R.string.hotNews_off);
                statusView.setBackgroundResource(R.drawable.item_hot_news_status_off);
            } else {
                statusView.setText(R.string.hotNews_on);
                statusView.setBackgroundResource(R.drawable.item_hot_news_status_on);
            }
            // The end time is passed to CommonUtils.reformatDateTime with this pattern and
            // prefixed with "截止时间:" (deadline).
            dateView.setText("截止时间:" + CommonUtils.reformatDateTime(item.endTime, "yyyy-MM-dd HH:mm:ss"));
            // The banner is loaded from item.path through ImageLoader using the row's context.
            ImageLoader.load(
                    itemView.getContext(),
                    adImageView,
                    item.path
            );
        }
    }
