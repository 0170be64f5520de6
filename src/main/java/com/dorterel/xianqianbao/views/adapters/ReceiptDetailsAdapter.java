/*
 * Feeds a RecyclerView with Details rows, each drawn by a ReceiptDetailsViewHolder from the
 * item_money_detail layout. The host passes a detail type at construction and then pushes pages of
 * data through updateDetails. Binding hands each row its own entry, the entry before it and that
 * type, so the holder can compare neighbouring rows.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.Details;
import com.dorterel.xianqianbao.views.adapters.viewHolder.ReceiptDetailsViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReceiptDetailsAdapter extends RecyclerView.Adapter {
    /**
     * Stays null until the first updateDetails call, and getItemCount reports 0 until then, so
     * binding never reads it while it is null.
     */
    private List<Details> details;
    private int detailType ;



    public ReceiptDetailsAdapter(int detailType) {
        this.detailType = detailType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ReceiptDetailsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_money_detail, parent, false);
        return new ReceiptDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ReceiptDetailsViewHolder) holder, position);
    }

    public void bindViewHolder(ReceiptDetailsViewHolder holder, int position) {
        // Row 0 has no predecessor, so null is passed in place of the previous entry. Row 3, for
        // example, gets entries 3 and 2.
        if(position==0){
            holder.bind(details.get(position),null,detailType);
        }else {
            holder.bind(details.get(position),details.get(position-1),detailType);
        }

    }

    @Override
    public int getItemCount() {
        if (details != null) {
            return details.size();
        }
        return 0;
    }

    /**
     * With isRefresh the list is replaced. Otherwise the page is appended, so 10 rows plus a page
     * of 10 give 20. The whole list is redrawn either way.
     */
    public void updateDetails(List<Details> details, boolean isRefresh) {
        if (this.details == null) {
            this.details = new ArrayList<>();
        }
        if (isRefresh) {
            this.details.clear();
        }
        this.details.addAll(details);
        notifyDataSetChanged();
    }
}
