/*
 * Shows the signed-in user's messages with pull-to-refresh and load-more, and sends read marks to
 * the server in batches. Requests go through ServerApi.fetchSmsList with the uid, sid and token.
 * MsgHandler reads the SmsInfo list, updates hasMore, the status view and the adapter. Tapping an
 * item marks it read locally and appends its id to pendingIds, which onPause sends in one
 * updateSmsStatus call and then clears. Unlike the other list screens, onResume schedules a
 * refresh every time while the user is logged in and online. The status view's retry button either
 * starts a refresh or shows the no-network state.
 */
package com.dorterel.xianqianbao.views.fragments.msg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.decoration.RecelyViewLineDecoration;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.SmsInfo;
import com.dorterel.xianqianbao.views.activities.MsgCenterActivity;
import com.dorterel.xianqianbao.views.adapters.MsgAdapter;
import com.dorterel.xianqianbao.views.adapters.viewHolder.MsgViewHolder.MsgClickListener;
import com.dorterel.xianqianbao.views.base.BaseFragment;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;
import com.dorterel.xianqianbao.views.customviews.PtrClassicFooter;
import com.dorterel.xianqianbao.views.customviews.PtrClassicHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class MsgFragment extends BaseFragment implements MsgClickListener {

	private MultipleStatusView statusView;
	private PtrClassicFrameLayout ptrLayout;
	private RecyclerView recyclerView;
	private MsgAdapter adapter;

	private int page = 1;

	private boolean isRefresh = true;
	private boolean hasMore = true;
	/**
	 * Each queued id is added with a leading comma, and an empty string means nothing is pending.
	 * For example, tapping ids 7 then 9 gives ",7,9", which onPause trims to "7,9" before sending.
	 */
	private String pendingIds = "";

	private List<SmsInfo> messages;

	private MsgHandler handler = new MsgHandler(this);

	/**
	 * References the fragment weakly and skips replies once it is gone or detached, so a late
	 * reply cannot reach released views.
	 */
	private static class MsgHandler extends Handler {

		private WeakReference<MsgFragment> fragmentRef;

		MsgHandler(MsgFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MsgFragment fragment = fragmentRef.get();
			if (fragment == null) return;
			if (!fragment.isAdded()) return;

			// Any reply switches the status view to content and stops the pull animation before
			// its result is handled.
			fragment.hideStatusView();
			fragment.ptrLayout.refreshComplete();
			switch (msg.what) {
				case 18:
					// Cleared before parsing and set again only for a non-empty page, so a null or
					// empty page blocks further load-more.
					fragment.hasMore = false;
					// 返回成功
					fragment.messages = msg.getData().getParcelableArrayList(SmsInfo.class.getSimpleName());
					// A null list always shows the empty view. An empty first page also does. An
					// empty later page just shows a toast.
					if (fragment.messages == null) {
						fragment.statusView.showEmpty(); // 显示无内容状态界面
					} else if (fragment.isRefresh && fragment.messages.size() == 0) {
						// 没有找到内容
						fragment.statusView.showEmpty(); // 显示无内容状态界面
					} else if (fragment.messages.size() == 0) {
						fragment.showToast("已经到底啦");
					} else {
						fragment.hasMore = true;
						// isRefresh tells the adapter whether this is a first page or a later one.
						fragment.adapter.addMessages(fragment.messages, fragment.isRefresh);
					}
					break;
				case 0:
					// After a failed load-more, page goes back by one so the same page is retried
					// on the next pull. It is never reduced below 1.
					if (!fragment.isRefresh && fragment.page > 1) {
						fragment.page--;
					}
					fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
					break;
			}
		}

	}

	public static MsgFragment newInstance() {
		return new MsgFragment();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.include_recyclerview_cotent_view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		statusView = (MultipleStatusView) view.findViewById(R.id.statusView);
		ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.content_view);
		recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
		initRecyclerView();
		initPtr();
		// The retry button reloads only when checkLogin passes and the network is up. When
		// checkLogin fails with the network up, this listener does nothing further itself.
		statusView.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkLogin() && application.isNetworkConnected()) {
					statusView.showLoading();
					scheduleAutoRefresh();
				} else if (!application.isNetworkConnected() && statusView.getViewStatus() != MultipleStatusView.STATUS_NO_NETWORK) {
					statusView.showNoNetwork();
				}
			}
		});
	}

	private void initPtr() {
		ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				loadNextPage();
			}

			@Override
			public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
				return super.checkCanDoLoadMore(frame, content, footer) && hasMore;
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refreshFirstPage();
			}
		});

		PtrClassicHeader ptrHeader = new PtrClassicHeader(getContext());
		ptrLayout.setHeaderView(ptrHeader);
		ptrLayout.addPtrUIHandler(ptrHeader);

		PtrClassicFooter ptrFooter = new PtrClassicFooter(getContext());
		ptrLayout.setFooterView(ptrFooter);
		ptrLayout.addPtrUIHandler(ptrFooter);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Login is checked before the network, so a logged-out user sees the login prompt even
		// when offline.
		if (!application.isLoggedIn()) {
			statusView.showError("登录后才能查看个人消息", "去登陆");
		} else if (!application.isNetworkConnected()) {
			statusView.showNoNetwork();
		} else {
			// 消息为空时显示无内容状态界面
			if (messages == null) {
				statusView.showEmpty();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Being logged in moves the view to content before the refresh is scheduled. When logged
		// out, the login prompt is shown again on each resume.
		if (application.isLoggedIn() && statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) {
			statusView.showContent();
		}
		// Refreshes on every resume while logged in and online, not only on the first.
		if (application.isLoggedIn() && application.isNetworkConnected()) {
			scheduleAutoRefresh();
		} else if (!application.isLoggedIn()) {
			statusView.showError("登录后才能查看个人消息", "去登陆");
		}
	}

	private void refreshFirstPage() {
		// Refresh runs only when checkLogin passes. loadNextPage does not repeat this check.
		if (checkLogin()) {
			page = 1;
			isRefresh = true;
			requestData();
		}
	}

	private void loadNextPage() {
		isRefresh = false;
		page++;
		requestData();
	}

	private void requestData() {
		ServerApi.fetchSmsList(handler, page, 10, application.getUid(), application.getSid(), application.getAccessToken(), 0);
	}

	private void initRecyclerView() {
		recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
		recyclerView.addItemDecoration(new RecelyViewLineDecoration());
		recyclerView.setHasFixedSize(true);
		adapter = new MsgAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(String messageId, int position) {
		// The item is marked read locally and its id is queued for onPause. The stored unread
		// count is then updated and read back, and the host's red dot is hidden only when it
		// reaches 0. The host activity must be a MsgCenterActivity for the cast to hold.
		adapter.markAsRead(position);
		pendingIds = pendingIds + "," + messageId;
		PreferencesManager.getInstance().setUnreadSmsCount();
		if (PreferencesManager.getInstance().getUnreadSmsCount() == 0) {
			((MsgCenterActivity) getActivity()).hideRedDot();
		}
	}

	/**
	 * Leaves the status view on content, switching only when it is showing something else.
	 */
	private void hideStatusView() {
		if (statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) {
			statusView.showContent();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending replies so none reach the fragment after destroy.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sends all ids queued since the last pause in one call, after removing the leading comma,
		// then resets the queue to empty.
		if (!TextUtils.isEmpty(pendingIds)) {
			pendingIds = pendingIds.substring(1);
			ServerApi.updateSmsStatus(pendingIds, application.getUid(), application.getSid(), application.getAccessToken());
			pendingIds = "";
		}
	}

	private void scheduleAutoRefresh() {
		// Posts autoRefresh on ptrLayout after 100 ms, which starts the same refreshFirstPage path
		// as a manual pull.
		ptrLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrLayout.autoRefresh();
			}
		}, 100);
	}

}
