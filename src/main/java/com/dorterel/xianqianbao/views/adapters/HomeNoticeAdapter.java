/*
 * Shows announcements in a RecyclerView using item_notice rows and HomeNoticeViewHolder, with one
 * shared click listener. The list starts empty rather than null, and addNotices either replaces it
 * or appends to it, which supports loading pages of notices.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.bean.AnnouncementBean;
import com.dorterel.xianqianbao.views.adapters.viewHolder.HomeNoticeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeNoticeAdapter extends RecyclerView.Adapter<HomeNoticeViewHolder> {

    /**
     * Created empty so it is never null, unlike the sibling adapters' lists.
     */
    private List<AnnouncementBean> notices = new ArrayList<>();

    @Override
    public HomeNoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, parent, false);
        return new HomeNoticeViewHolder(view,clickListener);
    }

    @Override
    public void onBindViewHolder(HomeNoticeViewHolder holder, int position) {
        holder.bindAnnouncement(notices.get(position));
    }

    @Override
    public int getItemCount() {
        return notices != null ? notices.size() : 0;
    }

    /**
     * A null list is ignored with no redraw; addFromFirst true replaces the contents, false
     * appends. Example: 10 notices shown, then 5 more with false gives 15; the same 5 with true
     * gives 5.
     */
    public void addNotices(List<AnnouncementBean> notices, boolean addFromFirst) {
        if (notices == null) {
            return;
        }
        if (addFromFirst) {
            this.notices.clear();
        }
        this.notices.addAll(notices);

        notifyDataSetChanged();
    }

    private HomeNoticeViewHolder.NoticeClickListener clickListener;

    public HomeNoticeAdapter(HomeNoticeViewHolder.NoticeClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
