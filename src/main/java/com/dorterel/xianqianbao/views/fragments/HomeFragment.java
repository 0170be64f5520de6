/*
 * Drives the home screen: a paged image banner, a bid list, four configurable tab shortcuts, a
 * message red dot, a counter badge and a pull-to-refresh container, all filled by a presenter
 * through the BankCardView callbacks this class implements. The presenter is built in onCreate via
 * showError. It is asked to load on every resume, on each pull and on each delayed auto refresh,
 * and onDestroy is called on it in onPause. The vertical scroll position is mapped to a value from
 * 0 to 112 and pushed into the status bar alpha on each scroll and whenever the fragment is shown
 * again. Banner image paths and their link targets are kept in the same order, so a clicked page
 * index selects the matching link.
 */
package com.dorterel.xianqianbao.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.mvp.invest.BankCardContract;
import com.dorterel.xianqianbao.common.decoration.RecyclerViewItemDecoration;
import com.dorterel.xianqianbao.common.util.StatusBarUtils;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.bean.AdUrlBean;
import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;
import com.dorterel.xianqianbao.presenter.HomePresenter;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.utils.PayBindChecker;
import com.dorterel.xianqianbao.views.activities.MsgCenterActivity;
import com.dorterel.xianqianbao.views.activities.TokyoHotActivity;
import com.dorterel.xianqianbao.views.adapters.HomeItemAdapter;
import com.dorterel.xianqianbao.views.adapters.BannerImageHolder;
import com.dorterel.xianqianbao.views.adapters.viewHolder.HomeItemViewHolder;
import com.dorterel.xianqianbao.views.base.BaseFragment;
import com.dorterel.xianqianbao.views.customviews.ConvenientBanner;
import com.dorterel.xianqianbao.views.customviews.PtrClassicHeader;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener,
        com.bigkoo.convenientbanner.listener.OnItemClickListener, BankCardContract.BankCardView, HomeItemViewHolder.ItemClickListener {
    private ConvenientBanner banner;
    private NestedScrollView scrollView;
    private MultipleStatusView statusView;
    private HomeItemAdapter itemAdapter;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Screen height in pixels, read in onAttach; one third of it is the scroll distance that maps
     * to the full value of 112.
     */
    private float screenHeight;
    /**
     * Scroll position scaled into 0..112 by the scroll listener and passed as the alpha argument
     * when the status bar is updated.
     */
    private int scrollY = 0;
    // 活动页面数据
    private TextView tvInformation;
    private ImageView ivMsgRed;
    private ImageView ivHot;
    private ImageView ivTab1, ivTab2, ivTab3, ivTab4;
    private TextView tvTab1, tvTab2, tvTab3, tvTab4;
    private TextView tvTurnCount;

    /**
     * Link targets for banner pages, in the same order as the image paths handed to the banner;
     * rebuilt on each showBanner so click positions index into it.
     */
    private final List<String> bannerUrls = new ArrayList<>();

    // 轮播图下方指示器
    private final int[] indicatorIds = {R.drawable.ic_page_indicator,
            R.drawable.ic_page_indicator_focused};

    /**
     * Created in showError, which onCreate calls, so it exists before onResume, onPause or any
     * click uses it.
     */
    private BankCardContract.BankCardPresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 屏幕高度
        screenHeight = dm.heightPixels;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling showError here only constructs the presenter; onResume and onPause dereference
        // it, so this must run before them.
        showError();
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Views must be bound first, because initListeners attaches a listener to scrollView,
        // which initViews looks up.
        initViews(v);
        initListeners(v);
    }

    // 初始化控件，设置相关属性
    private void initViews(View v) {
        scrollView = (NestedScrollView) v.findViewById(R.id.ns_scroll);
        banner = (ConvenientBanner) v.findViewById(R.id.convenientBanner);
        statusView = (MultipleStatusView) v.findViewById(R.id.statusView);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rv_main);
        tvInformation = (TextView) v.findViewById(R.id.tv_information);
        ivMsgRed = (ImageView) v.findViewById(R.id.iv_msg_red);
        ivHot = (ImageView) v.findViewById(R.id.iv_hot);
        ivTab1 = (ImageView) v.findViewById(R.id.iv_tabIcon1);
        ivTab2 = (ImageView) v.findViewById(R.id.iv_tabIcon2);
        ivTab3 = (ImageView) v.findViewById(R.id.iv_tabIcon3);
        ivTab4 = (ImageView) v.findViewById(R.id.iv_tabIcon4);
        tvTab1 = (TextView) v.findViewById(R.id.tv_tab1);
        tvTab2 = (TextView) v.findViewById(R.id.tv_tab2);
        tvTab3 = (TextView) v.findViewById(R.id.tv_tab3);
        tvTab4 = (TextView) v.findViewById(R.id.tv_tab4);
        tvTurnCount = (TextView) v.findViewById(R.id.tv_turnCount);
        refreshLayout = (PtrClassicFrameLayout) v.findViewById(R.id.ptr_layout);

        // Keeps horizontal swipes, such as banner paging, from starting a pull-to-refresh.
        refreshLayout.disableWhenHorizontalMove(true);

        PtrClassicHeader header = new PtrClassicHeader(getContext());
        // The header is both set as the view and registered as a UI handler, so it receives pull
        // and refresh state changes to draw.
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration(0, 10, 0, 10));
        recyclerView.setHasFixedSize(true);
        itemAdapter = new HomeItemAdapter(this);
        recyclerView.setAdapter(itemAdapter);
        // The list sits inside the NestedScrollView, so its own nested scrolling is turned off and
        // the outer view scrolls the whole page.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        banner.startTurning(5000);
        // Data is reloaded on every resume, so returning from another screen shows fresh content.
        refreshPresenter();
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        banner.stopTurning();
        // onDestroy is called on every pause; the same presenter instance is asked to load again
        // in the next onResume.
        presenter.onDestroy();
    }

    // 初始化事件监听器
    private void initListeners(View v) {
        v.findViewById(R.id.fl_invite).setOnClickListener(this);
        v.findViewById(R.id.fl_sec).setOnClickListener(this);
        v.findViewById(R.id.fl_bird).setOnClickListener(this);
        v.findViewById(R.id.fl_hot).setOnClickListener(this);
        v.findViewById(R.id.iv_msg).setOnClickListener(this);

        // 监听滚动事件
        scrollView.setOnScrollChangeListener(
                (NestedScrollView v1, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> {

                    // 将滚动距离换算为 0 到 112 之间的值
                    HomeFragment.this.scrollY =
                            (int) (v1.getScrollY() / (screenHeight / 3) * 112);
                    // The lambda parameter named scrollY shadows the field, hence the
                    // HomeFragment.this qualifier. Example: on a 1920 px screen one third is 640
                    // px; a scroll of 320 px gives 320 / 640 * 112 = 56, and anything past 640 px
                    // is clamped to 112, while negative results are raised to 0.
                    if (HomeFragment.this.scrollY < 0) {
                        HomeFragment.this.scrollY = 0;
                    } else if (HomeFragment.this.scrollY > 112) {
                        HomeFragment.this.scrollY = 112;
                    }

                    HomeFragment.this.updateStatusBar();
                });

        // 刷新页面监听器
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the page is scrolled fully to the top and the
                // library's default check also allows the scroll view to be pulled down.
                return scrollView.getScrollY() == 0 &&
                        PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Loading goes through the presenter; the header animation ends only when
                // stopRefresh is called.
                refreshPresenter();
            }
        });
    }

    // 刷新页面信息
    private void refreshPresenter() {
        presenter.loadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transitions do not pass through onPause or onResume, so banner turning and
        // the status bar are handled here as well; no data reload happens on show.
        if (hidden) {
            //停止翻页
            banner.stopTurning();
        }
        else {
            //开始自动翻页
            banner.startTurning(5000);
            // Reapplies the alpha from the stored scrollY so the status bar matches this page's
            // current scroll position again.
            updateStatusBar();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 2 and 3 both lead to the same delayed refresh on RESULT_OK; any other
        // code, or a non-OK result, leaves the page unchanged.
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    refreshDelayed();
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    refreshDelayed();
                }
                break;
        }
    }

    @Override
    public void showError() {
        // Only constructs a new HomePresenter bound to this view; each call replaces the previous
        // presenter.
        presenter = new HomePresenter(this);
    }

    /**
     * 自定义你的Holder，实现更多复杂的界面，不一定是图片翻页，其他任何控件翻页亦可。
     * 你可以将图片轮播控件的逻辑放在Holder里面，比如图片的加载方式等等
     */
    private class BannerHolderCreator implements com.bigkoo.convenientbanner.holder.CBViewHolderCreator {
        @Override
        public BannerImageHolder createHolder() {
            // A new holder is returned per call, so each banner page gets its own holder instance.
            return new BannerImageHolder();
        }
    }

    /**
     * Replaces the banner pages with the image paths from urlBeans, sets the two-state indicator
     * and routes page clicks to onItemClick(int); extractBannerPaths also refills bannerUrls as a
     * side effect.
     */
    @Override
    public void showBanner(List<AdUrlBean> urlBeans) {
        // 设置自定义网络图片加载方式
        banner.setPages(new BannerHolderCreator(), extractBannerPaths(urlBeans))
                .setPageIndicator(indicatorIds).setOnItemClickListener(this);
    }

    /**
     * Shared by the scroll listener and onHiddenChanged so both apply the same stored scrollY.
     */
    private void updateStatusBar() {
        StatusBarUtils.setStatusBarAlpha(getActivity(), scrollY, null);
    }

    @Override
    public void onItemClick(int position) {
        // 点击轮播图，打开对应的链接
        if (bannerUrls.size() > 0) {
            // position indexes bannerUrls, which extractBannerPaths filled in page order; with an
            // empty list the click is ignored.
            Navigator.openWebPage(activity, bannerUrls.get(position));
        }
    }

    @Override
    public void onItemClick(String title, String infoId, int status) {
        // Status 12 is passed on as 12; every other status is passed as 11.
        if (status == 12) {
            Navigator.openDetailBidWithTitle(this.activity, infoId, title, 12);
        }
        else {
            Navigator.openDetailBidWithTitle(this.activity, infoId, title, 11);
        }
    }

    @Override
    public void onClick(View view) {
        // Each shortcut except the message icon is delegated to the presenter; ids not listed here
        // are ignored.
        switch (view.getId()) {
            case R.id.fl_bird:
                presenter.openNovice();
                break;
            case R.id.fl_hot:
                presenter.openFourth();
                break;
            case R.id.fl_invite:
                presenter.openRoulette();
                break;
            case R.id.fl_sec:
                presenter.openSecurity();
                break;
            case R.id.iv_msg:
                openMsgCenter();
                break;
        }
    }

    // 打开消息中心
    private void openMsgCenter() {
        // 判断当前消息框是否有红色提示点
        boolean result = ivMsgRed.getVisibility() == View.VISIBLE;
        // The flag passed on comes only from whether the red dot is currently visible.
        MsgCenterActivity.start(activity, result);
    }

    @Override
    public void openTokyoHot() {
        Intent intent = new Intent(activity, TokyoHotActivity.class);
        // Started through the host activity with request code 1; this fragment's own
        // onActivityResult acts only on codes 2 and 3.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void hideHotIcon() {
        ivHot.setVisibility(View.GONE);
    }

    @Override
    public void setMsgRedDot(boolean show) {
        if (show) {
            ivMsgRed.setVisibility(View.VISIBLE);
        }
        else {
            ivMsgRed.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTurnCount(int count) {
        // Zero or negative counts hide the badge and positive counts show it; the count itself is
        // never written to the text, and visibility is only set when it differs.
        if (count <= 0) {
            if (tvTurnCount.getVisibility() != View.GONE) {
                tvTurnCount.setVisibility(View.GONE);
            }
        }
        else {
            if (tvTurnCount.getVisibility() != View.VISIBLE) {
                tvTurnCount.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showInvestList(List<InvestBidInfoBean> items) {
        //判断列表是否为空
        if (items.size() > 0) {
            // The status view is switched only when its state differs, so repeated loads do not
            // call showContent or showEmpty again.
            if (statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) {
                statusView.showContent();
            }
        }
        //显示空数据状态页
        else if (statusView.getViewStatus() != MultipleStatusView.STATUS_EMPTY) {
            statusView.showEmpty();
        }
        // The adapter receives the list in both branches, including an empty one.
        itemAdapter.setItems(items);
    }

    @Override
    public void stopRefresh() {
        // Guarded so calling it when no refresh is running, such as after a load started by
        // onResume, does nothing.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void openRoulette() {
        // Builds the page address by appending the user id and access token from application as
        // query parameters.
        Navigator.openWebPage(activity, "https://app.example/statics/Roulette/dial.html" +
                "?uid=" + application.getUid() + "&at=" + application.getAccessToken());
    }

    @Override
    public void openBankCard(MyBankCardInfoBean bankCardBean) {
        // The bind check and any follow-up step are handed to PayBindChecker with this fragment as
        // host.
        PayBindChecker.checkBindCard(this, bankCardBean);
    }

    @Override
    public void setInformation(String information1, String information2) {
        if (tvInformation.getVisibility() != View.VISIBLE) {
            tvInformation.setVisibility(View.VISIBLE);
        }
        // The two strings fill the placeholders of home_bottom_FormatInfo in order; the text view
        // is made visible first if it was hidden.
        String info = String.format(getString(R.string.home_bottom_FormatInfo),
                information1, information2);
        tvInformation.setText(info);
    }

    @Override
    public void setTab1(String title, String path) {
        setTextIfNotEmpty(tvTab1, title);
        loadImage(ivTab1, path);
    }

    private void loadImage(ImageView imageView, String stringPath) {
        // A null or empty path leaves the current image; a malformed URL is logged and also
        // skipped, so Glide only receives parsed URLs.
        if (TextUtils.isEmpty(stringPath)) {
            return;
        }
        URL path;
        try {
            path = new URL(stringPath);
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        Glide.with(imageView.getContext())
                .load(path)
                .into(imageView);
    }

    private void setTextIfNotEmpty(TextView tvComponent, String value) {
        // A null or empty title keeps whatever text the tab already shows.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        tvComponent.setText(value);
    }

    @Override
    public void setTab2(String title, String path) {
        setTextIfNotEmpty(tvTab2, title);
        loadImage(ivTab2, path);
    }

    @Override
    public void setTab3(String title, String path) {
        setTextIfNotEmpty(tvTab3, title);
        loadImage(ivTab3, path);
    }

    @Override
    public void setTab4(String title, String path) {
        setTextIfNotEmpty(tvTab4, title);
        loadImage(ivTab4, path);
    }

    @Override
    public void showToast2(String url) {
        Navigator.openWebPage(activity, url);
    }

    // 延时自动刷新
    private void refreshDelayed() {
        // Waits one second before autoRefresh, which shows the header and runs onRefreshBegin, and
        // through it loadData.
        refreshLayout.postDelayed(() -> refreshLayout.autoRefresh(), 1000);
    }

    @Override
    public void showLoadingMessage(String message) {
        showLoading(message);
    }

    @Override
    public void dismissLoading() {
        hideLoading();
    }

    // 提取Url
    private List extractBannerPaths(List<AdUrlBean> urlBeans) {
        // In one loop, builds the image paths for the banner and clears and refills bannerUrls, so
        // index i of both lists describes the same ad; an empty input leaves both empty.
        List bannerPaths = new ArrayList<String>();
        bannerUrls.clear();
        for (AdUrlBean urlBean : urlBeans) {
            bannerPaths.add(urlBean.path);
            bannerUrls.add(urlBean.urlLink);
        }
        return bannerPaths;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }
}
