/*
 * Shows a paged list of Dynamic items with pull-to-refresh and pull-up load-more. A pull gesture
 * calls refreshFirstPage or loadNextPage. These set page and isRefresh and then ask
 * ServerApi.fetchDynamicList to reply through DynamicHandler. The handler reads the parcelled
 * list, updates hasMore and the status view, and hands the items to the adapter. Because page,
 * isRefresh and hasMore are shared between the gesture callbacks and the handler, each reply is
 * read against the flags of the most recent request. An automatic refresh is scheduled on resume,
 * or when the page becomes visible, for as long as no list has been received.
 */
package com.dorterel.xianqianbao.views.fragments.msg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.decoration.RecyclerViewDividerItemDecoration;
import com.dorterel.xianqianbao.models.Dynamic;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.adapters.DynamicAdapter;
import com.dorterel.xianqianbao.views.adapters.callbacks.LinkClickListener;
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

public class DynamicFragment extends BaseFragment implements LinkClickListener {

	private static final String TAG = DynamicFragment.class.getSimpleName();

	/**
	 * Stays in effect only when the fragment has no arguments. requestData and initRecyclerView
	 * both map it to TYPE_ALL before use.
	 */
	public static final int TYPE_UNSET = -1;
	public static final int TYPE_ALL = 0;

	private MultipleStatusView statusView;
	private PtrClassicFrameLayout ptrLayout;
	private RecyclerView recyclerView;
	private DynamicAdapter adapter;

	private int page = 1;

	private boolean isRefresh = true;
	private boolean hasMore = true;
	private int type = TYPE_UNSET;

	private List<Dynamic> dynamics;

	private DynamicHandler handler = new DynamicHandler(this);

	/**
	 * Holds the fragment only through a weak reference, so a queued server reply does not keep a
	 * destroyed fragment alive. It returns early when the fragment is gone or detached, because
	 * its views may no longer be attached.
	 */
	private static class DynamicHandler extends Handler {

		private WeakReference<DynamicFragment> fragmentRef;

		DynamicHandler(DynamicFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message message) {
			DynamicFragment fragment = fragmentRef.get();
			if (fragment == null) return;
			if (!fragment.isAdded()) return;

			// Every reply that passes the guards, success or failure, first leaves the status view
			// on content and ends the pull animation. Without this, the header or footer spinner
			// would keep running after an error.
			if (fragment.statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) {
				fragment.statusView.showContent();
			}
			fragment.ptrLayout.refreshComplete();
			switch (message.what) {
				case 34:
					// 返回成功
					fragment.dynamics = message.getData().getParcelableArrayList(Dynamic.class.getSimpleName());
					// hasMore becomes true again only for a non-empty page. After a null or empty
					// page, checkCanDoLoadMore therefore blocks further pull-up loads until the
					// next refresh.
					fragment.hasMore = false; // 假设已经到底了
					// A null list always shows the empty view. An empty list shows it only on a
					// refresh. An empty load-more page keeps the items already shown and just
					// shows a toast.
					if (fragment.dynamics == null) {
						fragment.statusView.showEmpty(); // 显示无内容状态界面
					} else if (fragment.isRefresh && fragment.dynamics.size() == 0) {
						// 没有找到内容
						fragment.statusView.showEmpty(); // 显示无内容状态界面
					} else if (fragment.dynamics.size() == 0) {
						fragment.showToast("已经到底啦");
					} else {
						fragment.hasMore = true;
						// isRefresh is passed along so the adapter can tell a first page from a
						// later one.
						fragment.adapter.setDynamics(fragment.dynamics, fragment.isRefresh);
					}
					break;
				case 0:
					// A failed load-more rolls page back, so the next pull asks for the same page
					// again. For example, if page 3 fails, page returns to 2 and the next
					// loadNextPage requests 3 once more. The page > 1 check keeps page from going
					// below 1.
					if (!fragment.isRefresh && fragment.page > 1) fragment.page--;
					fragment.showStatusToast(message.getData().getString("str_server_message"), true);
					break;
			}
		}

	}

	public static DynamicFragment newInstance(int type) {
		DynamicFragment fragment = new DynamicFragment();
		Bundle bundle = new Bundle();
		// The type is stored under TAG, which is the same key onCreate reads back.
		bundle.putInt(TAG, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
			type = getArguments().getInt(TAG);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.include_recyclerview;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		statusView = (MultipleStatusView) view.findViewById(R.id.statusView);
		ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
		recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
		initRecyclerView();
		initPtr();
	}

	private void initPtr() {
		ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				loadNextPage();
			}

			@Override
			public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
				// Load-more needs both the library's own check and hasMore, which the handler
				// clears after an empty or null page.
				return super.checkCanDoLoadMore(frame, content, footer) && hasMore;
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh is offered only when the library reports that the content can be
				// pulled down.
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
		// When there is no network, the fragment shows the empty view with a toast. onResume also
		// skips the auto-refresh in this case.
		if (!application.isNetworkConnected()) {
			showToast(getString(R.string.err_noNet));
			statusView.showEmpty();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// dynamics stays null until a reply carrying a list has been handled. Auto-refresh
		// therefore repeats on each resume only until the first such reply.
		if (application.isNetworkConnected() && dynamics == null) {
			scheduleAutoRefresh();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can run before the view is built or before application is set, so both are
		// null-checked before scheduling.
		if (application != null && ptrLayout != null && dynamics == null && getUserVisibleHint() && application.isNetworkConnected()) {
			scheduleAutoRefresh();
		}
	}

	private void refreshFirstPage() {
		page = 1;
		isRefresh = true;
		requestData();
	}

	private void loadNextPage() {
		isRefresh = false;
		page++;
		requestData();
	}

	private void requestData() {
		// Requests are always for pages of 10 items.
		int tempType = (TYPE_UNSET == type) ? TYPE_ALL : type;
		ServerApi.fetchDynamicList(application.getAccessToken(), handler, page, 10, tempType);
	}

	private void initRecyclerView() {
		recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
		// Both branches add the same divider. Only the adapter's type differs, with TYPE_UNSET
		// passed to it as TYPE_ALL.
		if (type == TYPE_UNSET) {
			recyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration());
			adapter = new DynamicAdapter(this, TYPE_ALL);
		} else {
			recyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration());
			adapter = new DynamicAdapter(this, type);
		}
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onLinkClick(String link) {
		Navigator.openWebPage(activity, link);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued replies so none are handled after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	private void scheduleAutoRefresh() {
		// The refresh is posted on ptrLayout after 100 ms instead of being called directly.
		// autoRefresh then starts the same onRefreshBegin path as a manual pull.
		ptrLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrLayout.autoRefresh();
			}
		}, 100);
	}

}
