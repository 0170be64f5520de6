/*
 * Shows one news row with its title, its creation time as received and a banner image, and passes
 * the item's URL to a LinkClickListener when the row is tapped. bind stores the URL in the title
 * view's tag, and onClick, registered on the whole row in the constructor, reads it back.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.image.ImageLoader;
import com.dorterel.xianqianbao.models.Dynamic;
import com.dorterel.xianqianbao.views.adapters.callbacks.LinkClickListener;

public class DynamicViewHolder extends RecyclerView.ViewHolder
                               implements View.OnClickListener
{
    private TextView titleView;
    private TextView dateView;
    private ImageView adImageView;
    private LinkClickListener listener;

    public DynamicViewHolder(View itemView, LinkClickListener listener) {
        super(itemView);

        this.listener = listener;
        this.titleView = (TextView)itemView.findViewById(R.id.tv_Title);
        this.dateView = (TextView)itemView.findViewById(R.id.tv_Date);
        this.adImageView = (ImageView)itemView.findViewById(R.id.iv_Ad);

        itemView.setOnClickListener(this);
    }

    public void bind(Dynamic item) {
        titleView.setText(item.title);
        // createTime is displayed without any formatting.
        dateView.setText(item.createTime);
        titleView.setTag(item.urlLink);
        ImageLoader.load(
            itemView.getContext(),
            adImageView,
            item.path
        );
    }

    @Override
    public void onClick(View v) {
        // A null listener turns taps into no-ops.
        if (listener == null) {
            return;
        }

        listener.onLinkClick((String)titleView.getTag());
    }
}
