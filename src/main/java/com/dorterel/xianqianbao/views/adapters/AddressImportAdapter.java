/*
 * Shows a list of FriendItem rows for address import, each drawn by an AddressImportViewHolder
 * that receives the action listener given to the constructor. Each row is bound together with the
 * item before it, so the holder can compare neighbouring rows. setFriends or replaceFriends fill
 * the list and redraw it. findPositionByLetter lets a caller jump to the first row for a letter,
 * and markItemStatus changes one row in place.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.FriendItem;
import com.dorterel.xianqianbao.views.adapters.viewHolder.AddressImportViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AddressImportAdapter extends RecyclerView.Adapter {

	/**
	 * Created by the first setFriends or replaceFriends call and null before that, which
	 * getItemCount reports as zero rows.
	 */
	private List<FriendItem> friendItems;
	private AddressImportViewHolder.OnAddressActionListener itemListener;

	public AddressImportAdapter(AddressImportViewHolder.OnAddressActionListener listener) {
		this.itemListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	public AddressImportViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_address_import, parent, false);

		return new AddressImportViewHolder(itemView, itemListener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((AddressImportViewHolder) holder, position);
	}

	/**
	 * Row 0 has no predecessor, so null is passed in its place; every other row also gets the item
	 * at position - 1.
	 */
	public void bindItem(AddressImportViewHolder holder, int position) {
		if (position == 0) {
			holder.bind(friendItems.get(position), null, position);
		} else {
			holder.bind(friendItems.get(position), friendItems.get(position - 1), position);
		}

	}


	@Override
	public int getItemCount() {
		return friendItems != null ? friendItems.size() : 0;
	}

	public void setFriends(List<FriendItem> friends) {
		if (this.friendItems == null) {
			friendItems = new ArrayList<>();
		}
		this.friendItems.clear();
		this.friendItems.addAll(friends);
		this.notifyDataSetChanged();
	}

	/**
	 * Scans rows in order for the first whose sort letters, upper-cased, start with the given code
	 * point. For example, 66 matches rows starting with 'B' or 'b'. Returns -1 when no row matches
	 * or the list is empty.
	 */
	public int findPositionByLetter(int letter) {
		for (int i = 0; i < getItemCount(); i++) {
			if (friendItems.get(i).getSortLetters().toUpperCase().charAt(0) == letter) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Writes status 4 into the row's item and redraws only that row; position must be a valid row
	 * index.
	 */
	public void markItemStatus(int position) {
		friendItems.get(position).status = 4;
		notifyItemChanged(position);
	}

	public void replaceFriends(List<FriendItem> friends) {
		if (this.friendItems == null) {
			friendItems = new ArrayList<>();
		}
		this.friendItems.clear();
		this.friendItems.addAll(friends);
		notifyDataSetChanged();
	}
}
