/*
 * Shows the user's bank cards in a swipeable list and hands card actions to a presenter. The
 * presenter is built in onCreate through showError. Each onResume starts it with
 * presenter.onCreate and each onPause stops it with presenter.onDestroy, so the cards are
 * requested again every time the page becomes visible. The presenter drives the page through the
 * view callbacks: showLoadingMessage shows the loading indicator, showLoading hides it,
 * hideLoading2 opens the add-card page and setBankCards fills the adapter.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.util.log.Logger;
import com.daimajia.swipe.util.Attributes;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.contract.BankCardListContract;
import com.dorterel.xianqianbao.presenter.BankCardPresenter;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.adapters.BankCardManageAdapter;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

import java.util.ArrayList;

public class BankCardManageFragment extends BaseFragmentManager implements BankCardListContract.BankCardListView, BankCardManageAdapter.BankCardListener {

    private static final String BANK_KEY = "BANK";

    private BankCardListContract.BankCardListPresenter presenter;

    private BankCardManageAdapter adapter;

    private Nav_Top navTop;

    /**
     * The card passed to newInstance. onAddCard uses it only when the adapter holds no master
     * card.
     */
    private MyBankCardInfoBean bankCardInfo;

    public static BankCardManageFragment newInstance(MyBankCardInfoBean bankCardInfoBean) {
        BankCardManageFragment fragment = new BankCardManageFragment();

        Bundle args = new Bundle();
        args.putParcelable(BANK_KEY, bankCardInfoBean);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bankcardmanage;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the presenter. It must run here, before onResume calls presenter.onCreate.
        showError();
        if (getArguments() != null) {
            Logger.e("sss");
            bankCardInfo = getArguments().getParcelable(BANK_KEY);
        }
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        RecyclerView recyclerView = view.findViewById(R.id.rv_main);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);

        adapter = new BankCardManageAdapter();
        adapter.setFragmentManager(getChildFragmentManager());
        adapter.setListener(this);
        // Multiple lets more than one row be swiped open at a time.
        adapter.setMode(Attributes.Mode.Multiple);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        navTop = view.findViewById(R.id.nav_top);
        navTop.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                popFragment();
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onTVRightClick() {
                // Both branches close every open slave-card swipe; only the title differs,
                // switching "完成" back to "管理" and the reverse.
                if (navTop.getRightTitle().equals("完成")) {
                    adapter.closeSlaveCardSwipes();
                    navTop.setRightTitle(true, "管理");
                } else {
                    navTop.setRightTitle(true, "完成");
                    adapter.closeSlaveCardSwipes();
                }
            }

            @Override
            public void onNoticeClick() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with presenter.onDestroy in onPause, so presenter work is limited to the time the
        // page is visible.
        presenter.onCreate();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onDestroy();
    }

    @Override
    public void showError() {
        // Each call replaces the presenter field with a new BankCardPresenter bound to this view.
        presenter = new BankCardPresenter(this);
    }

    @Override
    public void showLoadingMessage(String message) {
        showLoading(message);
    }

    @Override
    public void showLoading() {
        // This contract callback dismisses the loading indicator.
        hideLoading();
    }

    @Override
    public void hideLoading2() {
        // Routed to onAddCard, so this callback opens the bank card page.
        onAddCard();
    }

    @Override
    public void onDeleteModeStart() {
        adapter.addPlaceholderCard();
    }

    @Override
    public void onDeleteModeEnd() {
        adapter.removePlaceholderCard();
    }

    @Override
    public void onOpenH5() {
        // The access token is appended without encoding as the "at" query parameter.
        Navigator.openWebPage(activity, "https://app.example/sys/quotaExplainPage?at=" + application.getAccessToken());
    }

    @Override
    public void onCallHotline() {
        Navigator.dialPhone(activity, getString(R.string.set_kfphone_num));
    }

    @Override
    public void onDeleteCard(int bankCardId) {
        // The adapter reports card ids as int, and the presenter takes them as strings.
        presenter.deleteCard(String.valueOf(bankCardId));
    }

    @Override
    public void setBankCards(ArrayList<MyBankCardInfoBean> list) {
        adapter.setCards(list);
    }

    @Override
    public void onSlaveCardsEmpty() {
        // Leaves manage mode once no slave cards remain, so the title does not stay on "完成" with
        // nothing left to manage.
        if (navTop.getRightTitle().equals("完成")) {
            adapter.closeSlaveCardSwipes();
            navTop.setRightTitle(true, "管理");
        }
    }

    @Override
    public void onAddCard() {
        // Prefers the master card currently in the list over the card passed to newInstance.
        if (adapter.getMasterCard() == null) {
            Navigator.openBankCardFromFragment(this, bankCardInfo);
        } else {
            Navigator.openBankCardFromFragment(this, adapter.getMasterCard());
        }
    }
}
