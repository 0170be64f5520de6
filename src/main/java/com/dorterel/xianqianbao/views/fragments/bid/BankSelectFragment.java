/*
 * Lists the user's bank cards so one can be picked for a bid payment. A presenter built in
 * onCreate is started in onResume and stopped in onPause, and the cards it hands to setBankCards
 * fill a vertical RecyclerView. Tapping a row posts that card on the default EventBus and pops
 * this fragment; BidPayFragment's MyBankCardInfoBean subscriber picks it up and redraws its bank
 * row.
 */
package com.dorterel.xianqianbao.views.fragments.bid;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.contract.BankCardListContract;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.presenter.BankCardPresenter;
import com.dorterel.xianqianbao.views.adapters.BankSelectAdapter;
import com.dorterel.xianqianbao.views.adapters.viewHolder.BankCardManageAViewHolder;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class BankSelectFragment extends BaseFragmentManager implements BankCardListContract.BankCardListView, BankCardManageAViewHolder.OnBankCardClickListener {
    /**
     * Created in onCreate through showError, so it is already set when onResume and onPause call
     * it.
     */
    private BankCardListContract.BankCardListPresenter presenter;
    private BankSelectAdapter adapter;

    public static BankSelectFragment newInstance() {
        return new BankSelectFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the presenter; this has to happen before onResume, which calls presenter.onCreate
        // without a null check.
        showError();
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        Nav_Top top = contentView.findViewById(R.id.nav_top);
        top.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                // Back only pops the fragment and posts no card, so the payment screen keeps its
                // current card.
                popFragment();
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onNoticeClick() {

            }

            @Override
            public void onTVRightClick() {

            }
        });

        RecyclerView recyclerView = contentView.findViewById(R.id.rv_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new BankSelectAdapter();
        // Row taps come back to onCardClick with the adapter position.
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading starts each time the fragment becomes visible; since onPause calls
        // presenter.onDestroy, returning here loads the list again.
        presenter.onCreate();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onDestroy();
    }

    @Override
    public void onDeleteModeStart() {

    }

    @Override
    public void onDeleteModeEnd() {

    }

    @Override
    public void hideLoading2() {

    }

    @Override
    public void showLoadingMessage(String message) {
        showLoading(message);
    }

    @Override
    public void showError() {
        presenter = new BankCardPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bank_select;
    }

    @Override
    public void showLoading() {
        hideLoading();
    }

    @Override
    public void onCardClick(int position) {
        // The card is posted before the pop; BidPayFragment stores it at once and refreshes its
        // bank row 100 ms later through its handler.
        EventBus.getDefault().post(adapter.getCard(position));
        popFragment();
    }

    @Override
    public void setBankCards(ArrayList<MyBankCardInfoBean> cards) {
        // Cards handed to this view callback go straight to the adapter, which serves them back by
        // position in onCardClick.
        adapter.setCards(cards);
    }
}
