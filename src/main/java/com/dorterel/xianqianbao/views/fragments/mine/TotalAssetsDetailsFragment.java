/*
 * Shows a breakdown of the user's assets from an AccessInfoBean passed as a Parcelable under the
 * TAG key. onCreate reads the bean, and initView fills the total and one row per figure through
 * setAssetItem. Tapping the content area opens a dialog that explains how the total is made up. If
 * no bean was passed, only the nav bar works and the figures keep their layout defaults.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.bean.AccessInfoBean;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.ItemView_Normal;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.dialog.NormalDialogFragment;

/**
 * 总资产详情类
 */
public class TotalAssetsDetailsFragment extends BaseFragmentManager implements View.OnClickListener{

    public static final String TAG = "TotalAssetsDetailsFragment";

    private AccessInfoBean accessInfo;


    /**
     * args may be null. In that case onCreate leaves accessInfo null and initView stops after
     * wiring the nav bar.
     */
    public static TotalAssetsDetailsFragment newInstance(Bundle args){
        TotalAssetsDetailsFragment fragment = new TotalAssetsDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            accessInfo = getArguments().getParcelable(TAG);
        }
    }

    /**
     * Looks up an ItemView_Normal by id, enlarges its subtitle and shows the value formatted by
     * CommonUtils with the 元 suffix.
     */
    private void setAssetItem(View container, int nameId, double value) {
        ItemView_Normal item = (ItemView_Normal) container.findViewById(nameId);
        item.setSubTitleSize(16);
        item.setItemSubTitle(CommonUtils.formatGrouped2Decimals(value) + "元");
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState){

        Nav_Top navTop = (Nav_Top) contentView.findViewById(R.id.nav_top);
        navTop.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                // Back pops this fragment rather than finishing the activity.
                popFragment();
            }

            @Override
            public void onTVRightClick() {

            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onNoticeClick() {

            }
        });
        TextView tvTotalAmount = (TextView) contentView.findViewById(R.id.tv_TotalAmount);

        // Without a bean the click listener on the content area is never set, so the explanation
        // dialog cannot open.
        if (accessInfo == null) {
            return;
        }
        // The total is shown as received. Two rows below are derived by subtraction: availablecash
        // 1000 minus availablefrozen 200 shows 800 as withdrawable, and disabledcash 500 minus
        // withdrawfrozen 150 shows 350 as not withdrawable.
        tvTotalAmount.setText(CommonUtils.formatGrouped2Decimals(accessInfo.amount));

        //可用余额
        setAssetItem(contentView, R.id.in_AvailableBalance, accessInfo.balance);
        // 可提现
        setAssetItem(contentView, R.id.in_Withdrawable, accessInfo.availablecash -
                accessInfo.availablefrozen);
        // 投资冻结
        setAssetItem(contentView, R.id.in_InvestmentFreeze, accessInfo.investment);
        // 待收总额
        setAssetItem(contentView, R.id.in_TotalDueIn, accessInfo.waitTotal);
        // 提现中
        setAssetItem(contentView, R.id.in_Withdrawing, accessInfo.withdrawCashFrozen);
        // 不可提现
        setAssetItem(contentView, R.id.in_NotWithdrawing, accessInfo.disabledcash -
                accessInfo.withdrawfrozen);
        // 未收利息
        setAssetItem(contentView, R.id.in_NotGetInterest, accessInfo.accrual);
        // 已收利息
        setAssetItem(contentView, R.id.in_ReceivedInterest, accessInfo.interestReceived);
        // 已赚金额
        setAssetItem(contentView, R.id.in_TotalEarn, accessInfo.totalEarning);
        // 投标奖励
        setAssetItem(contentView, R.id.in_BidAwaid, accessInfo.totalActiveAmount);
        // changeFee goes through the same formatter unchanged, like every row without a
        // subtraction.
        setAssetItem(contentView, R.id.in_CreditSpread, accessInfo.changeFee);
        // 罚息
        setAssetItem(contentView, R.id.in_Fine, accessInfo.totalYuqifaxiAmount);
        // 积分
        ItemView_Normal item = (ItemView_Normal) contentView.findViewById(R.id.in_Integaral);
        item.setSubTitleSize(16);
        // Points show the raw value with 分 appended and skip the money formatter used by
        // setAssetItem.
        item.setItemSubTitle(accessInfo.integaral + "分");
        contentView.findViewById(R.id.ll_AssetsContent).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_total_assets_details;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.ll_AssetsContent){
            // The dialog is shown through this fragment's FragmentManager, with TAG as its
            // fragment tag.
            NormalDialogFragment.newInstance(
                    false,"总资产包括",
                    "我的总资产 = 可用余额 + 提现中金额 + 投资冻结金额 + 待收总额",
                    getString(R.string.done),""
            ).show(getFragmentManager(), TAG);
        }
    }

}
