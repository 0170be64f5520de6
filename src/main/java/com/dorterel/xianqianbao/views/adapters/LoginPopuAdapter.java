/*
 * Shows remembered login account names in a popup list using item_remember_cache_list rows. The
 * list passed to the constructor is stored as is, not copied, so the adapter and its caller share
 * it. removeAccount edits that shared list, and LoginPopuViewHolder reports clicks through the
 * given listener.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.views.adapters.viewHolder.LoginPopuViewHolder;

import java.util.List;

/**
 * 登录时记住的历史记录列表Adapter
 */
public class LoginPopuAdapter extends RecyclerView.Adapter<LoginPopuViewHolder> {

    /**
     * The same object the caller passed in, so removals here are visible to the caller too.
     */
    public List<String> rememberedAccounts;

    @Override
    public LoginPopuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remember_cache_list, parent, false);
        return new LoginPopuViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(LoginPopuViewHolder holder, int position) {
        // The position goes with the account so the listener can tell which entry to act on, for
        // example to pass to removeAccount.
        holder.bind(rememberedAccounts.get(position), position);
    }

    @Override
    public int getItemCount() {
        return rememberedAccounts != null ? rememberedAccounts.size() : 0;
    }

    private LoginPopuViewHolder.PopupListener clickListener;

    public LoginPopuAdapter(List<String> rememberedAccounts, LoginPopuViewHolder.PopupListener clickListener) {
        this.rememberedAccounts = rememberedAccounts;
        this.clickListener = clickListener;
    }

    /**
     * Removes from the shared list first, so the row count is already smaller when the
     * notifications run; a position outside the list makes List.remove throw.
     */
    public void removeAccount(int position) {
        rememberedAccounts.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }
}
