/*
 * Shows investment bids in three row kinds: a rookie header (item_invest_bird), an ordinary bid
 * (item_project_list) and a finished bid (item_project_list_end). getItemViewType picks the kind
 * for each position, onCreateViewHolder inflates the matching layout, and onBindViewHolder binds
 * the same bid list to whichever holder class it gets. All three holder kinds receive the one
 * click listener from the constructor. addItems either replaces or appends data.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;
import com.dorterel.xianqianbao.views.adapters.viewHolder.InvestEndViewHolder;
import com.dorterel.xianqianbao.views.adapters.viewHolder.InvestHeadBirdViewHolder;
import com.dorterel.xianqianbao.views.adapters.viewHolder.InvestViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资列表adapter
 */

public class InvestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<InvestBidInfoBean> items;

    /**
     * View type codes; the values 0, 1 and 2 must stay distinct because onCreateViewHolder tells
     * the kinds apart by them.
     */
    private int headViewType = 0;

    private int itemViewType = 1;
    private int endViewType = 2;

    private InvestViewHolder.InvestClickListener clickListener;

    public InvestAdapter(InvestViewHolder.InvestClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The final else covers endViewType and any other code, so an unknown type gets the end
        // layout.
        if (viewType == headViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invest_bird, parent, false);
            return new InvestHeadBirdViewHolder(view, clickListener);
        } else if (viewType == itemViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_list, parent, false);
            return new InvestViewHolder(view, clickListener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_list_end, parent, false);
            return new InvestEndViewHolder(view, clickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can become the header, and only when its bid reports isRookieNum; a
        // rookie bid at any later position is typed by its bid status like any other.
        if (position == 0 && items.get(position).isRookieNum()) {
            return headViewType;
        } else {
            return resolveViewType(items.get(position));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class rather than view type; each branch binds the same list
        // element, only the holder differs.
        if (holder instanceof InvestViewHolder) {
            InvestViewHolder itemViewHolder = (InvestViewHolder) holder;
            itemViewHolder.bindInvestBid(items.get(position));
        } else if (holder instanceof InvestHeadBirdViewHolder) {
            InvestHeadBirdViewHolder headBirdViewHolder = (InvestHeadBirdViewHolder) holder;
            headBirdViewHolder.bindInvestBid(items.get(position));
        } else {
            InvestEndViewHolder endViewHolder = (InvestEndViewHolder) holder;
            endViewHolder.bindInvestBid(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * addFromFirst true replaces the list, for example on refresh; false appends the next page.
     * Either way every row is redrawn, so the header type of position 0 is checked again.
     */
    public void addItems(List<InvestBidInfoBean> items, boolean addFromFirst) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (addFromFirst) {
            this.items.clear();
        }
        this.items.addAll(items);

        notifyDataSetChanged();
    }


    /**
     * Maps bid status to a row kind: 0 and 1 are ordinary rows, 2, 3 and 4 are finished rows, and
     * any other status falls back to an ordinary row. Example: status 3 gives endViewType, so that
     * bid is drawn with item_project_list_end.
     */
    int resolveViewType(InvestBidInfoBean item) {
        // 判断数据项status，来划分显示的ViewHolder
        switch (item.getBidStatus()) {
            case 0:
            case 1:
                return itemViewType;
            case 2:
            case 3:
            case 4:
                return endViewType;
            default:
                return itemViewType;
        }
    }
}
