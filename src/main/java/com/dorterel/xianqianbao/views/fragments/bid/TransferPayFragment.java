/*
 * Pays for taking over a transfer bid of a fixed amount, using the account balance first and a
 * bank card for any shortfall. onResume fetches the bank card (only while none is held) and the
 * balance; PayHandler stores them in bankCard, tenderBefore, balance and needPayAmount, which the
 * done button checks before showing the password dialog. Entering the password triggers a key
 * fetch, and the key reply calls submitPay, which calls undertakeTranBid when the balance covers
 * the amount and submitNotEnoughTransBid otherwise. The shortfall order that comes back is handed
 * to MobileSecurePayer, whose result returns to the same handler as message 36. A
 * MyBankCardInfoBean posted on EventBus replaces the held card.
 */
package com.dorterel.xianqianbao.views.fragments.bid;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.util.VibratorUtil;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.lianlianPay.BaseHelper;
import com.dorterel.xianqianbao.lianlianPay.MobileSecurePayer;
import com.dorterel.xianqianbao.lianlianPay.PayOrder;
import com.dorterel.xianqianbao.models.BankListBean;
import com.dorterel.xianqianbao.models.LianLianPayBean;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.TenderBefore;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.utils.PayBindChecker;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.dialog.PsdKeyBoardDialogFragment;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 承接转让标
 */
public class TransferPayFragment extends BaseFragmentManager implements PsdKeyBoardDialogFragment.PasswordListener {


    /**
     * Private keys; only newInstance writes them and only onCreate reads them.
     */
    private static final String ARG_TID = "TransferPayFragment.tid";
    private static final String ARG_BID = "TransferPayFragment.bid";
    private static final String ARG_AMOUNT = "TransferPayFragment.amount";

    private ImageView bankImageView;
    private TextView bankCardNumView;
    private TextView payLimitTipsView;
    private TextView balanceOutView;
    private TextView needPayView;

    /**
     * Built with the field initializer so every ServerApi request and the payer result report to
     * one handler.
     */
    private PayHandler handler = new PayHandler(this);

    private String bid;
    private int tid;
    private double amount;
    /**
     * Set by message 39; while null the done button refuses to proceed and shows the card-info
     * failure toast.
     */
    private TenderBefore tenderBefore;

    /**
     * Taken from the message 116 order, then sent back with the payment result in case 36.
     */
    private String orderNo;

    /**
     * Copied from tenderBefore in message 39; needPayAmount is derived from it in updateAmountView
     * and stays 0 until then.
     */
    private double balance;
    private double needPayAmount;

    /**
     * Filled by message 26 or an EventBus card event; onResume fetches only while it is null, so a
     * card picked later is not overwritten.
     */
    private MyBankCardInfoBean bankCard;


    public static TransferPayFragment newInstance(int tid, String bid, double amount) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TID, tid);
        bundle.putString(ARG_BID, bid);
        bundle.putDouble(ARG_AMOUNT, amount);
        TransferPayFragment fragment = new TransferPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tid = getArguments().getInt(ARG_TID, 0);
            bid = getArguments().getString(ARG_BID);
            amount = getArguments().getDouble(ARG_AMOUNT);
        }

        // Example: an amount of 0, a tid of 0 or an empty bid throws RuntimeException and the
        // fragment cannot be created.
        if (amount == 0 || tid == 0 || TextUtils.isEmpty(bid)) {
            throw new RuntimeException("TransferPayFragment get date failed");
        }
        EventBus.getDefault().register(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        bankImageView = view.findViewById(R.id.iv_BankImage);
        bankCardNumView = view.findViewById(R.id.tv_BankCardNum);
        payLimitTipsView = view.findViewById(R.id.tv_pay_limitTips);
        balanceOutView = view.findViewById(R.id.tv_balance_out);
        needPayView = view.findViewById(R.id.tv_needPay);
        TextView amountView = view.findViewById(R.id.tv_amount_cal);
        // The amount plus the unit suffix, with the colour split at the unit character.
        String s = CommonUtils.formatDoubleOptional(amount) + "元";
        amountView.setText(CommonUtils.applyColorSpan(s, s.length() - 1, getResources().getColor(R.color.color_020202)));

        ((Nav_Top) view.findViewById(R.id.nav_top)).setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                popFragment();
            }

            @Override
            public void onTVRightClick() {
                Navigator.openWebPage(activity, "https://app.paysite.example/sys/quotaExplainPage?at=" + application.getAccessToken());
            }

            @Override
            public void onNoticeClick() {
            }

            @Override
            public void onTitleClick() {
            }
        });

        view.findViewById(R.id.btn_Done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the card and the pre-tender info must have arrived before the password
                // dialog may open.
                if (bankCard == null || tenderBefore == null) {
                    showToast(getString(R.string.getBankCardInfoFailure));
                    return;
                }
                // When PayBindChecker returns false the click stops here; what it shows in that
                // case is handled inside the checker.
                if (!PayBindChecker.checkBankCard(TransferPayFragment.this, bankCard)) {
                    return;
                }

                showPasswordDialog();
            }
        });

        view.findViewById(R.id.rl_bankSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBankSelect();
            }
        });
    }

    private void goToBankSelect() {
        addFragment(BankSelectFragment.newInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_transbid_pay;
    }

    @Override
    public void onResume() {
        super.onResume();
        showLoading(null);
        if (bankCard == null) {
            // Fetched only while no card is held, so a card chosen through EventBus survives a
            // return to this screen.
            ServerApi.fetchBankCard(handler);
        }
        // The balance is refetched on every resume; message 39 then recomputes the amounts.
        ServerApi.fetchUserBalance(handler, null, null, application.getUid(), application.getSid(), application.getAccessToken());
    }

    private String payPassword;


    /**
     * 确认订单
     */
    private void submitPay(String key) {
        // Relies on updateAmountView having run; e.g. amount 1000 and balance 300 give
        // needPayAmount 700 and the bank path, while balance 1500 gives 0 and the direct takeover.
        showLoading(null);
        if (needPayAmount > 0) {
            submitBankPayment();
        } else {
            ServerApi.undertakeTranBid(handler, tid, bid, payPassword, application.getUid(), application.getSid(), application.getAccessToken());
        }
    }

    /**
     * 不足支付，第三方银行支付
     */
    private void submitBankPayment() {
        if (bankCard != null) {
            // The bank charges only the shortfall computed by subtract2; e.g. 1000 minus 300 sends
            // 700.
            ServerApi.submitNotEnoughTransBid(handler, tid, bid, payPassword, "", CommonUtils.subtract2(amount, balance).doubleValue(), bankCard.account,
                    bankCard.getBinkId(), bankCard.userName, bankCard.idNumber,
                    "", application.getUid(), application.getSid(), application.getAccessToken());
        } else {
            showToast(getString(R.string.getBankCardInfoFailure));
        }
    }

    /**
     * 检查银行卡
     */
    private void checkBankCard() {
        if (bankCard == null) {
            return;
        }
        if (!PayBindChecker.checkBankCard(this, bankCard)) {
            return;
        }
    }

    /**
     * 显示银行卡信息
     */
    private void showBankCardInfo() {
        // Guards the delayed post from onUseInfo, which can run after the fragment has been
        // detached.
        if (!isAdded()) {
            return;
        }
        if (bankCard == null) {
            showToast(getString(R.string.getBankCardInfoFailure));
            return;
        }
        if (!PayBindChecker.checkBankCard(this, bankCard)) {
            return;
        }
        // Only a bound card fills the views; asterisks are stripped from the masked account number
        // before formatting.
        if (bankCard.hasBindCard()) {
            bankCardNumView.setText(String.format(getString(R.string.format_bankInfo), bankCard.bank, bankCard.accountHidden.replaceAll("\\*", "")));
            payLimitTipsView.setText(bankCard.info);
            bankImageView.setImageResource(BankListBean.getBankIcon(bankCard.bankNo));
            bankImageView.setBackgroundResource(R.drawable.bg_bank_card_icon);
        }
    }

    /**
     * 更新视图
     */
    private void updateAmountView() {
        // Example: amount 1000, balance 300 gives needPayAmount 700 and text -300.0元; amount 200,
        // balance 500 gives 0 and text -200.0元, since plain double concatenation keeps one
        // decimal.
        needPayAmount = amount >= balance ? (amount - balance) : 0;
        String result = (needPayAmount > 0 ? "-" + balance : "-" + amount) + "元";
        balanceOutView.setText(CommonUtils.applyColorSpan(result, result.length() - 1,
                getResources().getColor(R.color.color_020202)));
        String needPay = String.format(getString(R.string.bid_pay_needPay), CommonUtils.formatGroupedDoubleOptional(needPayAmount));
        // Colours from index 7 up to the last character, so the split depends on the layout of
        // bid_pay_needPay.
        needPayView.setText(CommonUtils.applyColorSpanRange(needPay, 7, needPay.length() - 1,
                getResources().getColor(R.color.color_F47100)));
    }

    /**
     * 支付成功跳转
     */
    private void finishPaySuccess() {
        Bundle bundle = new Bundle();
        // Route code 3 and the paid amount are passed to the success screen, then the host
        // activity is closed.
        bundle.putDouble("SuccessedFragment.INPUT_AMOUNT", amount);
        Navigator.openPaySuccessFromFragment(this, 3, bundle);
        activity.finish();
    }

    /**
     * 跳转支付密码输入框
     */
    private void showPasswordDialog() {
        PsdKeyBoardDialogFragment psdKeyBoardDialogFragment = new PsdKeyBoardDialogFragment();
        psdKeyBoardDialogFragment.setListener(this);
        psdKeyBoardDialogFragment.show(getFragmentManager(), PsdKeyBoardDialogFragment.class.getSimpleName());
    }


    @Override
    public void onPasswordComplete(String pwd) {
        // Stored for submitPay; the key request goes first and its reply (message 49) triggers the
        // payment.
        payPassword = pwd;
        //先获取加密秘钥
        showLoading(null);
        ServerApi.fetchPayPasswordKey(handler, application.getUid(), application.getSid(), application.getAccessToken());
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUseInfo(MyBankCardInfoBean bean) {
        if (bean != null) {
            bankCard = bean;
            handler.postDelayed(() -> showBankCardInfo(), 100L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static, holding only a weak reference, so queued replies and payer results do not keep a
     * destroyed fragment alive.
     */
    private static class PayHandler extends Handler {

        private WeakReference<TransferPayFragment> fragmentRef;

        PayHandler(TransferPayFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TransferPayFragment fragment = fragmentRef.get();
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
                case 36: {
                    //联连支付
                    JSONObject jsonObject = BaseHelper.string2JSON((String) msg.obj);
                    String retCode = jsonObject.optString("ret_code");
                    String retMsg = jsonObject.optString("ret_msg");
                    ServerApi.notifyRechargeCallback(fragment.handler, retCode, retMsg, fragment.orderNo, fragment.application.getUid(), fragment.application.getSid(), fragment.application.getAccessToken());
                    // 0000 completes the purchase; 2008 shows a dialog only when result_pay is
                    // PROCESSING and does nothing otherwise; any other code shows ret_msg.
                    if ("0000".equals(retCode)) {
                        fragment.finishPaySuccess();
                    } else if ("2008".equals(retCode)) {
                        String resultPay = jsonObject.optString("result_pay");
                        if ("PROCESSING".equalsIgnoreCase(resultPay)) {
                            //支付结果未知，有待查询
                            BaseHelper.showDialog(fragment.activity, "提示", jsonObject.optString("ret_msg"), android.R.drawable.ic_dialog_alert);
                        }
                    } else {
                        BaseHelper.showDialog(fragment.activity, "提示", retMsg, android.R.drawable.ic_dialog_alert);
                    }
                    break;
                }
                case 26: {
                    fragment.bankCard = msg.getData().getParcelable(MyBankCardInfoBean.class.getSimpleName());
                    fragment.showBankCardInfo();
                    // After the card is shown, the bind check runs once more on the fetched card.
                    fragment.checkBankCard();
                    break;
                }
                case 117: {
                    //承接标请求支付密码
                    VibratorUtil.vibrate3(fragment.activity, 70L);
                    // Vibrates for 70 ms and reopens the password dialog so the user can enter it
                    // again.
                    fragment.showPasswordDialog();
                    break;
                }
                case 116: {
                    //用户余额不足，请求第三方支付
                    LianLianPayBean lianLianPayBean = msg.getData().getParcelable(LianLianPayBean.class.getSimpleName());
                    PayOrder payOrder = null;
                    if (lianLianPayBean != null) {
                        // The order number is stored before paying so case 36 can send it back
                        // with the result.
                        fragment.orderNo = lianLianPayBean.no_order;
                        payOrder = lianLianPayBean.constructGesturePayOrder();
                    }
                    String order = BaseHelper.toJSONString(payOrder);
                    // Passing 36 as the result code makes the payer's answer arrive in case 36 of
                    // this handler.
                    new MobileSecurePayer().payAuth(order, fragment.handler, 36, fragment.activity, false);
                    break;
                }
                case 48: {
                    // The direct takeover, where no bank charge was needed, finishes through the
                    // same success path as a bank payment.
                    fragment.finishPaySuccess();
                    break;
                }
                case 49: {
                    //提交承接
                    fragment.submitPay(msg.getData().getString("str_pay_psd_key"));
                    break;
                }
                case 39: {
                    fragment.tenderBefore = msg.getData().getParcelable(TenderBefore.class.getSimpleName());
                    // A missing pre-tender result shows a toast and returns, so balance and the
                    // amount views keep their previous values.
                    if (fragment.tenderBefore == null) {
                        fragment.showToast("获取用户信息失败");
                        return;
                    }
                    fragment.balance = fragment.tenderBefore.balance;
                    fragment.updateAmountView();
                    break;
                }
                case 0:
                    // Code 0 shows the server-supplied message from str_server_message.
                    String s = msg.getData().getString("str_server_message");
                    fragment.showStatusToast(s, true);
                    break;
            }
        }
    }

}
