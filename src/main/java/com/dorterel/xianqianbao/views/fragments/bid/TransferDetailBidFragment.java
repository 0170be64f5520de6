/*
 * Shows the detail of a transfer bid in one of two modes set by the fragment arguments: selling a
 * held bid (TYPE_TRANS_OUT) or taking over a listed one (any other type). onCreate checks the
 * arguments, initView inflates the ViewStub for the chosen mode, and each onResume fetches the
 * detail through ServerApi. Replies arrive as messages on DetailHandler, which stores them in
 * outBidDetail or inBidDetail and binds the views. In sell mode the done button opens the password
 * dialog; the password is kept, a key is fetched, and the key reply triggers releaseTranBid. In
 * buy mode the button hands off to TransferPayFragment. EventBus registration in onCreate is
 * paired with unregistration in onDestroy.
 */
package com.dorterel.xianqianbao.views.fragments.bid;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.util.VibratorUtil;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.EventBusMsg;
import com.dorterel.xianqianbao.models.TransInBidDetail;
import com.dorterel.xianqianbao.models.TransOutBidDetail;
import com.dorterel.xianqianbao.models.bean.RegularBidDetailsBean;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.dialog.PsdKeyBoardDialogFragment;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 转让标 投标
 */
public class TransferDetailBidFragment extends BaseFragmentManager implements View.OnClickListener, PsdKeyBoardDialogFragment.PasswordListener {
    /**
     * Argument keys read in onCreate; callers build the Bundle passed to newInstance with them.
     */
    public static final String ARG_BID_TITLE = "input_bid_title";
    public static final String ARG_BID_ID = "input_bid_id";
    public static final String ARG_TRANS_ID = "input_trans_id";

    /**
     * An absent value reads as 0, which onCreate rejects, so every caller must set one of the two
     * types below.
     */
    public static final String ARG_ACTIVITY_TYPE = "input_activity_type";
    public static final int TYPE_TRANS_IN = 1;
    public static final int TYPE_TRANS_OUT = 2;

    private String bidTitle;
    private String bidId;
    /**
     * Defaults to 0 when absent; in buy mode it is passed to fetchTranList and
     * TransferPayFragment, and its text form is compared with the uid in onClick.
     */
    private int transId;
    private int activityType;

    private TextView bidTitleView;
    private TextView limitDateView;
    private TextView interestView;
    private TextView capitalView;
    private TextView buyMoneyView;
    private Button doneButton;
    //转出
    private TextView feeView;
    private TextView discountFeeView;
    private TextView resultView;
    //转入
    private TextView feeEstimateView;

    /**
     * Null until the handler stores a server reply (message 40 for out, 41 for in); the bind,
     * click and submit paths read these.
     */
    private TransOutBidDetail outBidDetail;
    private TransInBidDetail inBidDetail;

    /**
     * Created with the field initializer, so requests sent from any lifecycle method report back
     * to this one handler.
     */
    private DetailHandler handler = new DetailHandler(this);

    /**
     * The bundle may be null, but then activityType stays 0 and onCreate throws.
     */
    public static TransferDetailBidFragment newInstance(@Nullable Bundle bundle) {
        TransferDetailBidFragment bid = new TransferDetailBidFragment();
        bid.setArguments(bundle);
        return bid;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bidTitle = getArguments().getString(ARG_BID_TITLE);
            bidId = getArguments().getString(ARG_BID_ID);
            transId = getArguments().getInt(ARG_TRANS_ID, 0);
            activityType = getArguments().getInt(ARG_ACTIVITY_TYPE, 0);

        }
        // Example: a bundle without ARG_ACTIVITY_TYPE gives 0 and throws IllegalArgumentException;
        // an empty title passes because only null is checked, while an empty bidId fails.
        if (activityType == 0 || bidTitle == null || TextUtils.isEmpty(bidId)) {
            throw new IllegalArgumentException("input data is err!!!!");
        }
        // Must stay paired with the unregister in onDestroy; onUseInfo receives EventBusMsg posts
        // from then on.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragmnet_detail_trans;
    }

    @Override
    protected void initView(View parentView, Bundle savedInstanceState) {
        Nav_Top nav_top = parentView.findViewById(R.id.nav_top);
        bidTitleView = parentView.findViewById(R.id.tv_Bidtitle);
        limitDateView = parentView.findViewById(R.id.tv_limitDate);
        interestView = parentView.findViewById(R.id.tv_sysy);
        capitalView = parentView.findViewById(R.id.tv_zqbj);
        buyMoneyView = parentView.findViewById(R.id.tv_buyMoney);
        doneButton = parentView.findViewById(R.id.btn_Done);
        // Only one ViewStub is inflated, so the other mode's views stay null and must not be
        // touched by that mode's bind method.
        if (activityType == TYPE_TRANS_OUT) {
            //转出
            nav_top.setNavTitle(getString(R.string.trans_out));
            doneButton.setText(R.string.trans_ConfirmTrans);
            View outView = ((ViewStub) parentView.findViewById(R.id.vs_out)).inflate();
            feeView = outView.findViewById(R.id.tv_fee);
            discountFeeView = outView.findViewById(R.id.tv_discountFee);
            resultView = outView.findViewById(R.id.tv_result);
        } else {
            //转入
            nav_top.setNavTitle(getString(R.string.trans_in));
            doneButton.setText(R.string.trans_buy);
            View inView = ((ViewStub) parentView.findViewById(R.id.vs_in)).inflate();
            feeEstimateView = inView.findViewById(R.id.tv_ewsy);
        }
        //nav_top
        nav_top.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                popFragment();
            }

            @Override
            public void onTVRightClick() {

            }

            @Override
            public void onNoticeClick() {

            }

            @Override
            public void onTitleClick() {

            }
        });
        //btn_Done
        doneButton.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every return to the foreground, e.g. after popping TransferPayFragment or
        // closing the password dialog, so the figures shown are current.
        loadBidDetail();
    }

    /**
     * 加载标信息
     */
    private void loadBidDetail() {
        // The loading indicator is hidden by DetailHandler when any message arrives, whatever its
        // code.
        showLoading(null);
        switch (activityType) {
            case TYPE_TRANS_OUT:
                //转出
                ServerApi.fetchTransferBidDetail(handler, bidId, application.getUid(), application.getSid(), application.getAccessToken());
                break;
            case TYPE_TRANS_IN:
                //转入
                ServerApi.fetchTranList(handler, transId, bidId, application.getUid(), application.getSid(), application.getAccessToken());
                break;
        }
    }

    /**
     * 跳转支付密码输入框
     */
    private void showPasswordDialog() {
        // A new dialog is built each time; setting this as listener routes the typed password to
        // onPasswordComplete.
        PsdKeyBoardDialogFragment psdKeyBoardDialogFragment = new PsdKeyBoardDialogFragment();
        psdKeyBoardDialogFragment.setListener(this);
        psdKeyBoardDialogFragment.show(getFragmentManager(), PsdKeyBoardDialogFragment.class.getSimpleName());
    }

    private String payPassword;

    @Override
    public void onPasswordComplete(String pwd) {
        // The password is held until submitTransfer sends it; the key request goes first and its
        // reply (message 49) drives the submit.
        payPassword = pwd;
        //先获取加密秘钥
        showLoading(null);
        ServerApi.fetchPayPasswordKey(handler, application.getUid(), application.getSid(), application.getAccessToken());
    }

    /**
     * 投标按钮
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Done: {
                //提交投标
                if (!checkLogin()) {
                    return;
                }
                if (activityType == TYPE_TRANS_OUT) {
                    showPasswordDialog();
                } else {
                    // Guards run in order: already-taken marker text, the uid matching the
                    // transfer id, non-positive price, and only then the payment screen opens;
                    // e.g. a price of 0 shows a toast and goes no further.
                    String s = "" + transId;
                    if (inBidDetail.getRecoverTimeShow().equals("此标已被承接")) {
                        showToast("此标已被承接");
                    } else if (application.getUid().equals(s)) {
                        showStatusToast("不能承接自己转让出去的标的", true);
                    } else if (inBidDetail.getTransferPrice() <= 0) {
                        showToast("不能承接转让价格为0的转让标的");
                    } else {
                        // Passing a price that is already checked to be above 0 satisfies
                        // TransferPayFragment's own non-zero amount check in its onCreate.
                        addFragment(TransferPayFragment.newInstance(transId, bidId, inBidDetail.getTransferPrice()));
                    }
                }
                break;
            }
        }
    }

    /**
     * 点击转让
     */
    private void submitTransfer(String key) {
        // Called from message 49 after the key fetch; the sell branch reads outBidDetail fields,
        // so it relies on message 40 having stored a detail first.
        showLoading(null);
        if (activityType == TYPE_TRANS_OUT) {
            //转出
            ServerApi.releaseTranBid(handler, outBidDetail.id, outBidDetail.recoverAmonut, outBidDetail.recoverCapital,
                    outBidDetail.recoverInterest, outBidDetail.restPeriods, "", application.getUid(), application.getSid(),
                    application.getAccessToken(), payPassword);
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindInBidDetail() {
        if (inBidDetail != null) {
            doneButton.setEnabled(true);
            bidTitleView.setText(inBidDetail.getTitle());
            capitalView.setText(CommonUtils.formatGroupedDoubleOptional(inBidDetail.getRecoverCapital()));
            interestView.setText(CommonUtils.formatGroupedDoubleOptional(inBidDetail.getRecoverInterest()));
            limitDateView.setText(String.valueOf(inBidDetail.getRecoverPeriod()));
            // Estimated fee is 0.2% of the capital still to recover; e.g. 10000 gives 20.00
            // followed by the unit suffix.
            feeEstimateView.setText(CommonUtils.formatGrouped2Decimals(inBidDetail.getRecoverCapital() * 0.002) + "元");
            String buyText = String.format(getString(R.string.trans_format_buyMoney), CommonUtils.formatGrouped2Decimals(inBidDetail.getTransferPrice()));
            // Colours from index 1 up to three characters before the end, so the first character
            // and the last three keep the default colour; this depends on the layout of
            // trans_format_buyMoney.
            buyMoneyView.setText(CommonUtils.applyColorSpanRange(buyText, 1, buyText.length() - 3, getResources().getColor(R.color.color_ff4100)));
            // A listing whose recover-time text equals the taken marker gets the button relabelled
            // and disabled, matching the same check in onClick.
            if (inBidDetail.getRecoverTimeShow().equals("此标已被承接")) {
                doneButton.setText("已承接");
                doneButton.setEnabled(false);
            } else {
                doneButton.setEnabled(true);
            }
        } else {
            showToast("获取标信息失败");
        }
    }


    @SuppressLint("SetTextI18n")
    private void bindOutBidDetail() {
        if (outBidDetail != null) {
            doneButton.setEnabled(true);
            bidTitleView.setText(outBidDetail.bidName);
            capitalView.setText(CommonUtils.formatGroupedDoubleOptional(outBidDetail.recoverCapital));
            interestView.setText(CommonUtils.formatGroupedDoubleOptional(outBidDetail.recoverInterest));
            limitDateView.setText(String.valueOf(outBidDetail.restPeriods));
            // Fee is 0.3% of the capital and the discounted fee 0.2%; e.g. a capital of 10000
            // shows 30.00 and 20.00 in trans_FeeFormat.
            feeView.setText(String.format(getString(R.string.trans_FeeFormat), CommonUtils.formatGrouped2Decimals(outBidDetail.recoverCapital * 0.003)));
            discountFeeView.setText(String.format(getString(R.string.trans_FeeFormat), CommonUtils.formatGrouped2Decimals(outBidDetail.recoverCapital * 0.002)));
            String result = CommonUtils.formatGrouped2Decimals(outBidDetail.comeToHand) + "元";
            // The span call is given the index of the trailing unit character, so the colour split
            // falls at the unit suffix.
            resultView.setText(CommonUtils.applyColorSpan(result, result.length() - 1,
                    getResources().getColor(R.color.color_020202)));
            String buyText = String.format(getString(R.string.trans_format_transBid_n), CommonUtils.formatGroupedDoubleOptional(outBidDetail.recoverCapital),
                    CommonUtils.formatGrouped2Decimals(outBidDetail.comeToHand));
            // Colour begins just after the first 以 in the text; if none is present indexOf gives
            // -1 and the span starts at index 0.
            buyMoneyView.setText(CommonUtils.applyColorSpanRange(buyText, buyText.indexOf("以") + 1, buyText.length() - 3,
                    getResources().getColor(R.color.color_FF4323)));
        } else {
            showToast("获取标信息失败");
        }
    }


    /**
     * 转出成功
     */
    private void gotoSuccess() {
        // Navigates only when a detail is loaded, passing comeToHand as the displayed amount; the
        // 5 is a route code used as is.
        if (outBidDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putDouble("SuccessedFragment.INPUT_AMOUNT", outBidDetail.comeToHand);
            Navigator.openPaySuccessFromFragment(this, 5, bundle);
        }
    }


    /**
     * POSTING mode runs the handler on the thread that posted the event; the host activity is
     * closed only when the message has isUseInfo set.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUseInfo(EventBusMsg msg) {
        if (msg.isUseInfo) {
            activity.finish();
        }
    }

    /**
     * Static, holding only a weak reference, so queued replies do not keep a destroyed fragment
     * alive; messages for a collected or detached fragment are dropped.
     */
    private static class DetailHandler extends Handler {
        private WeakReference<TransferDetailBidFragment> fragmentRef;

        DetailHandler(TransferDetailBidFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TransferDetailBidFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!fragment.isAdded()) {
                return;
            }
            // Loading is hidden for every message before dispatch, including codes not handled
            // below.
            fragment.hideLoading();
            switch (msg.what) {
                case 40: {
                    //获取乱个转让出去的标信息
                    fragment.outBidDetail = msg.getData().getParcelable(TransOutBidDetail.class.getSimpleName());
                    fragment.bindOutBidDetail();
                    break;
                }
                case 41:
                    //获取用户承接转让标显示信息
                    fragment.inBidDetail = msg.getData().getParcelable(TransInBidDetail.class.getSimpleName());
                    fragment.bindInBidDetail();
                    break;
                case 49: {
                    //提交转让
                    fragment.submitTransfer(msg.getData().getString("str_pay_psd_key"));
                    break;
                }
                case 117: {
                    //确认投标请求密码
                    VibratorUtil.vibrate3(fragment.activity, 70L);
                    fragment.showPasswordDialog();
                    break;
                }
                case 42: {
                    // Order matters: the success screen opens from this fragment, a
                    // RegularBidDetailsBean is posted to subscribers, and only then is the host
                    // activity finished.
                    fragment.gotoSuccess();
                    EventBus.getDefault().post(new RegularBidDetailsBean());
                    fragment.activity.finish();
                    break;
                }
                case 0:
                    // Code 0 shows the server-supplied message from str_server_message.
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears queued messages before unregistering, so no reply is handled after destruction.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
