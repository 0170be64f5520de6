/*
 * Lists ads or system announcements with pull-to-refresh and load-more, under a top navigation bar
 * whose back button finishes the activity. type chooses the source: TYPE_ALL fetches ads through
 * ServerApi.fetchAds, and any other value fetches announcements. type also chooses the item
 * decoration and whether tapping an item opens a web page. Gestures set page and isRefresh before
 * requesting. HomeNoticeHandler then reads the AnnouncementBean list from the reply, updates
 * hasMore and the status view, and passes the items to the adapter. An automatic refresh is
 * scheduled on resume, or when the page becomes visible, while no list has arrived.
 */
package com.dorterel.xianqianbao.views.fragments.msg;

import android.net.Uri;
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
import com.dorterel.xianqianbao.common.decoration.RecyclerViewItemDecoration;
import com.dorterel.xianqianbao.models.bean.AnnouncementBean;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.adapters.HomeNoticeAdapter;
import com.dorterel.xianqianbao.views.adapters.viewHolder.HomeNoticeViewHolder.NoticeClickListener;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.customviews.PtrClassicFooter;
import com.dorterel.xianqianbao.views.customviews.PtrClassicHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeNoticeFragment extends BaseFragmentManager implements NoticeClickListener {

	private static final String TAG = HomeNoticeFragment.class.getSimpleName();

	/**
	 * Also the value type keeps when there are no arguments, since an int field starts at 0.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_NOTICE = 1;

	private MultipleStatusView statusView;
	private PtrClassicFrameLayout ptrLayout;
	private RecyclerView recyclerView;
	private HomeNoticeAdapter adapter;

	private int page = 1;

	private boolean isRefresh = true;
	private boolean hasMore = true;
	private int type;

	private List<AnnouncementBean> announcements;

	private HomeNoticeHandler handler = new HomeNoticeHandler(this);

	/**
	 * Keeps the fragment only weakly and ignores replies once it is collected or detached, so a
	 * late network reply cannot touch views that are gone.
	 */
	private static class HomeNoticeHandler extends Handler {

		private WeakReference<HomeNoticeFragment> fragmentRef;

		HomeNoticeHandler(HomeNoticeFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message message) {
			HomeNoticeFragment fragment = fragmentRef.get();
			if (fragment == null) return;
			if (!fragment.isAdded()) return;

			if (fragment.statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) {
				fragment.statusView.showContent();
			}
			// Ends the pull animation for success and failure alike.
			fragment.ptrLayout.refreshComplete();
			switch (message.what) {
				case 121:
					// 返回成功
					fragment.announcements = message.getData().getParcelableArrayList(AnnouncementBean.class.getSimpleName());
					// hasMore is re-enabled only for a non-empty page, which stops pull-up loading
					// after an empty or null page.
					fragment.hasMore = false; // 假设已经到底了
					// A null list always shows the empty view. An empty first page does too. An
					// empty later page only shows a toast and keeps the items already shown.
					if (fragment.announcements == null) {
						fragment.statusView.showEmpty(); // 显示无内容状态界面
					} else if (fragment.isRefresh && fragment.announcements.size() == 0) {
						// 没有找到内容
						fragment.statusView.showEmpty(); // 显示无内容状态界面
					} else if (fragment.announcements.size() == 0) {
						fragment.showToast("已经到底啦");
					} else {
						fragment.hasMore = true;
						// isRefresh lets the adapter tell a fresh first page from an appended one.
						fragment.adapter.addNotices(fragment.announcements, fragment.isRefresh);
					}
					break;
				case 0:
					// Undoes the page++ from a failed load-more so the same page is requested next
					// time. For example, a failure on page 4 resets page to 3. A failed refresh
					// leaves page at 1.
					if (!fragment.isRefresh && fragment.page > 1) {
						fragment.page--;
					}
					fragment.showStatusToast(message.getData().getString("str_server_message"), true);
					break;
			}
		}

	}

	public static HomeNoticeFragment newInstance(int type) {
		HomeNoticeFragment fragment = new HomeNoticeFragment();
		Bundle bundle = new Bundle();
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
		return R.layout.fragment_listinvestment;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		Nav_Top nav_top = (Nav_Top) view.findViewById(R.id.nav_top);
		nav_top.setNavTitle("系统公告");
		// Only the back action does anything. The other navigation callbacks are left empty.
		nav_top.setOnNavItemClick(new Nav_Top.NavItemListener() {
			@Override
			public void onBackClick() {
				activity.finish();
			}

			@Override
			public void onNoticeClick() {

			}

			@Override
			public void onTVRightClick() {

			}

			@Override
			public void onTitleClick() {

			}
		});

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
				// Load-more is allowed only while hasMore is set, on top of the library's own
				// check.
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
		// Without a network, the fragment shows a toast and the empty view, and no request is made
		// here.
		if (!application.isNetworkConnected()) {
			showToast(getString(R.string.err_noNet));
			statusView.showEmpty();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// announcements stays null until a reply with a list arrives, so auto-refresh repeats on
		// resume only until then.
		if (application.isNetworkConnected() && announcements == null) {
			scheduleAutoRefresh();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can be called before the view exists, so application and ptrLayout are null-checked
		// before posting a refresh.
		if (application != null && ptrLayout != null && announcements == null && getUserVisibleHint() && application.isNetworkConnected()) {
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
		// TYPE_ALL reads ads. Every other type, not only TYPE_NOTICE, reads announcements. Both
		// use pages of 10.
		if (type == TYPE_ALL) {
			ServerApi.fetchAds(handler, application.getAccessToken(), page, 10);
		} else {
			ServerApi.fetchAnnouncements(handler, application.getAccessToken(), page, 10);
		}
	}

	private void initRecyclerView() {
		recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
		// TYPE_NOTICE gets 15-unit spacing around items, while every other type gets dividers. For
		// example, type 2 would get dividers but still fetch announcements.
		if (TYPE_NOTICE == type) {
			recyclerView.addItemDecoration(new RecyclerViewItemDecoration(15, 15, 15, 15));
		} else {
			recyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration());
		}
		recyclerView.setHasFixedSize(true);
		adapter = new HomeNoticeAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onNoticeClick2(String id) {
		// Taps open a web page only for TYPE_ALL. Other types ignore the click. The token and id
		// are URI-encoded so characters such as & or = inside them cannot break the query string.
		if (type == TYPE_ALL) {
			String url = "https://app.lender.example/mobileAd/findAdById?at=" + Uri.encode(application.getAccessToken()) + "&id=" + Uri.encode(id);
			Navigator.openWebPage(activity, url);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears queued replies so the handler does nothing after destroy.
		handler.removeCallbacksAndMessages(null);
	}

	private void scheduleAutoRefresh() {
		// Posts the refresh on ptrLayout after 100 ms. autoRefresh then runs onRefreshBegin as a
		// manual pull would.
		ptrLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrLayout.autoRefresh();
			}
		}, 100);
	}

}
