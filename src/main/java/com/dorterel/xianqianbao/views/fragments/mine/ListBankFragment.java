/*
 * Shows the list of banks fetched from the server and hands the chosen one back to the screen that
 * opened it. onActivityCreated starts the fetch behind a loading indicator, and ListBankHandler
 * converts the reply into BankListBean items for ListBankAdapter. Tapping a row posts that bean on
 * the default EventBus, where BindingBankFragment.getBankInfo receives it, and then pops this
 * fragment.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.decoration.RecelyViewLineDecoration;
import com.dorterel.xianqianbao.models.BankInfoList;
import com.dorterel.xianqianbao.models.BankListBean;
import com.dorterel.xianqianbao.utils.OnRecyclerItemClickListener;
import com.dorterel.xianqianbao.views.adapters.ListBankAdapter;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ListBankFragment extends BaseFragmentManager {
	public static ListBankFragment newInstance() {
		return new ListBankFragment();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_listbankl;
	}

	/**
	 * Created in initView; the handler later adds the fetched banks to it.
	 */
	private ListBankAdapter adapter;

	@Override
	protected void initView(View mRootView, Bundle savedInstanceState) {
		RecyclerView rvMain = (RecyclerView) mRootView.findViewById(R.id.rv_main);
		adapter = new ListBankAdapter();
		rvMain.setLayoutManager(new LinearLayoutManager(rvMain.getContext()));
		rvMain.addItemDecoration(new RecelyViewLineDecoration());
		rvMain.setHasFixedSize(true);
		rvMain.setAdapter(adapter);
		rvMain.addOnItemTouchListener(new OnRecyclerItemClickListener(rvMain) {
			@Override
			public void onItemClick(RecyclerView.ViewHolder vh) {
				super.onItemClick(vh);
				// The adapter position maps the tapped row to its bean, which is posted before the
				// fragment is popped.
				BankListBean bankListBean = adapter.getBank(vh.getAdapterPosition());
				EventBus.getDefault().post(bankListBean);
				popFragment();
			}
		});

		Nav_Top nav_top = (Nav_Top) mRootView.findViewById(R.id.nav_top);
		nav_top.setOnNavItemClick(new Nav_Top.NavItemListener() {
			@Override
			public void onNoticeClick() {

			}

			@Override
			public void onTVRightClick() {

			}

			@Override
			public void onBackClick() {
				popFragment();
			}

			@Override
			public void onTitleClick() {

			}
		});
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showLoading(null);
		// The reply is delivered to handler and handled under what 51.
		ServerApi.fetchBankAccount(handler);
	}

	private ListBankHandler handler = new ListBankHandler(this);

	private ArrayList<BankListBean> convertToBankList(BankInfoList bankInfoList) {
		ArrayList<BankListBean> bankBeanList = new ArrayList<>();
		// Each server item becomes a BankListBean with its icon looked up from bankNo, in the same
		// order; an empty bankList yields an empty list.
		for (BankInfoList.BankListItem item : bankInfoList.bankList) {
			bankBeanList.add(new BankListBean(item.id, item.name
					, BankListBean.getBankIcon(item.bankNo), item.bankNo));
		}
		return bankBeanList;
	}

	private static class ListBankHandler extends Handler {
		private WeakReference<ListBankFragment> fragmentRef;
		ListBankHandler(ListBankFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ListBankFragment mFragment = fragmentRef.get();
			if (mFragment == null)
				return;
			// Replies arriving after the fragment is collected or detached are ignored.
			if (!mFragment.isAdded())
				return;
			mFragment.hideLoading();
			switch (msg.what) {
				case 51: {
					// The list is stored under the class's simple name; if it is missing, a failed
					// fetch is reported and nothing is added.
					BankInfoList bankInfo = msg.getData().getParcelable(BankInfoList.class.getSimpleName());
					if (bankInfo == null) {
						mFragment.showStatusToast("获取银行列表失败", true);
						return;
					}
					mFragment.adapter.addBanks(mFragment.convertToBankList(bankInfo));
					break;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Discards the fetch reply if it arrives after destruction.
		handler.removeCallbacksAndMessages(null);
	}

}
