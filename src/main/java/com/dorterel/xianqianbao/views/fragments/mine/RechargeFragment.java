/*
 * Lets the user top up the account from a bank card: the card is fetched on resume, the amount is
 * checked on the recharge button, a pay password is taken in a keyboard dialog, and the order is
 * then paid through MobileSecurePayer. Each server reply and the payer's result come back as
 * messages to RechargeHandler, which switches on msg.what and calls back into the fragment, so the
 * steps form a chain driven by those messages. The fields bankCardInfo, amount, payPassword and
 * orderNo carry data from one step to the next. EventBus events can replace the card or close the
 * screen.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.util.log.Logger;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.util.KeyboardUtils;
import com.dorterel.xianqianbao.common.util.VibratorUtil;
import com.dorterel.xianqianbao.helper.ViewUtils;
import com.dorterel.xianqianbao.lianlianPay.BaseHelper;
import com.dorterel.xianqianbao.lianlianPay.MobileSecurePayer;
import com.dorterel.xianqianbao.models.BankListBean;
import com.dorterel.xianqianbao.models.EventBusMsg;
import com.dorterel.xianqianbao.models.LianLianPayBean;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.utils.PayBindChecker;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.dialog.PsdKeyBoardDialogFragment;
import com.dorterel.xianqianbao.views.fragments.bid.BankSelectFragment;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class RechargeFragment extends BaseFragmentManager implements View.OnClickListener {

    public static final String TAG = "RechargeFragment";
    private ImageView bankIconView;
    private TextView bankNameView;
    private TextView rechargeHintView;
    private EditText amountEditText;
    // Null until a card arrives from the fetch in onResume or from a MyBankCardInfoBean event;
    // while null, onResume fetches again and the recharge button only shows a failure toast.
    private MyBankCardInfoBean bankCardInfo;
    // onDestroy clears this handler's queue, which also drops the delayed keyboard and bank-info
    // runnables posted through it.
    private RechargeHandler handler = new RechargeHandler(this);
    // Set from the order bean in message 35 and sent back to the server with the payment result in
    // message 36.
    private String orderNo;
    // Parsed and range-checked in onClick, then used both by the recharge request and by the
    // success screen.
    private double amount;
    // Kept from the password dialog until submitRecharge sends it.
    private String payPassword;

    public static RechargeFragment newInstance() {
        return new RechargeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so both subscribers stay live for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Nav_Top nav_top = (Nav_Top) view.findViewById(R.id.nav_top);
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
        amountEditText = (EditText) view.findViewById(R.id.et_RechargeAmount);
        bankIconView = (ImageView) view.findViewById(R.id.iv_BankIcon);
        bankNameView = (TextView) view.findViewById(R.id.tv_BankName);
        rechargeHintView = (TextView) view.findViewById(R.id.tv_RechargeHint);
        view.findViewById(R.id.btn_Recharge).setOnClickListener(this);
        view.findViewById(R.id.ll_bankSelect).setOnClickListener(this);
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called after every change to the text, typed or pasted, so whatever limit
                // ViewUtils.limitDecimalPlaces applies covers all input.
                ViewUtils.limitDecimalPlaces(s);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recharge;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted through handler 300 ms later, so if the fragment is destroyed first, onDestroy's
        // removeCallbacksAndMessages cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(amountEditText);
            }
        }, 300);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only while no card is known, so returning to the screen keeps a card that was
        // loaded or chosen; the reply arrives as message 26.
        if (bankCardInfo == null) {
            showLoading(null);
            ServerApi.fetchBankCard(handler);
        }
    }

    private void returnRechargeResult() {
        Bundle bundle = new Bundle();
        // amount is the value validated in onClick, stored under a literal string key.
        bundle.putDouble("SuccessedFragment.INPUT_AMOUNT", amount);
        Navigator.openPaySuccessFromFragment(this, 1, bundle);
        activity.finish();
    }

    private void showBankInfo() {
        // Same guard as onClick: a missing card gives a toast, and a card PayBindChecker rejects
        // leaves the views untouched.
        if (bankCardInfo == null) {
            showToast(getString(R.string.getBankCardInfoFailure));
            return;
        } else if (!PayBindChecker.checkBankCard(this, bankCardInfo)) {
            return;
        }
        // Every asterisk is removed from the masked account, e.g. "****1234" shows as "1234".
        bankNameView.setText(String.format(getString(R.string.mine_recharge_bankInfo),
                bankCardInfo.bank, bankCardInfo.accountHidden.replaceAll("\\*", "")));
        // Without a bankNo the icon view keeps whatever it showed before.
        if (bankCardInfo.bankNo != null) {
            bankIconView.setImageResource(BankListBean.getBankIcon(bankCardInfo.bankNo));
            bankIconView.setBackgroundResource(R.drawable.bg_bank_card_icon);
        }
        // The hint row is hidden for null or empty info so no blank row remains.
        if (bankCardInfo.info == null || bankCardInfo.info.length() == 0) {
            rechargeHintView.setVisibility(View.GONE);
        } else {
            rechargeHintView.setText(bankCardInfo.info);
            rechargeHintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        String amountStr = amountEditText.getText().toString();
        switch (v.getId()) {
            case R.id.ll_bankSelect:
                addFragment(BankSelectFragment.newInstance());
                break;
            case R.id.btn_Recharge:
                // Checks run in order: card present, card accepted by PayBindChecker, text not
                // empty, text parses, amount nonzero, amount at most 2000000; the first failure
                // shows a toast and stops.
                if (bankCardInfo == null) {
                    showToast(getString(R.string.getBankCardInfoFailure));
                    return;
                } else if (!PayBindChecker.checkBankCard(this, bankCardInfo)) {
                    return;
                } else if (TextUtils.isEmpty(amountStr)) {
                    showToast("请输入充值金额");
                    return;
                }
                try {
                    // Text that is not a number, e.g. "." alone, throws and is reported as an
                    // illegal amount.
                    amount = Double.valueOf(amountStr);
                } catch (NumberFormatException e) {
                    showToast("充值金额非法，请重新输入");
                    return;
                }
                // Only exact zero is caught: "0" and "0.00" both parse to 0.0 and are rejected,
                // while 0.01 passes.
                if (0D == amount) {
                    showToast("请输入正确金额");
                    return;
                } else if (amount > 2000000) {
                    showToast("充值金额请小于200万");
                    return;
                }
                showPasswordDialog();
                break;
        }
    }

    private void showPasswordDialog() {
        PsdKeyBoardDialogFragment dialog = new PsdKeyBoardDialogFragment();
        dialog.setListener(new PsdKeyBoardDialogFragment.PasswordListener() {
            @Override
            public void onPasswordComplete(String password) {
                // The password is stored for submitRecharge before the key request goes out; its
                // reply comes to handler.
                payPassword = password;
                showLoading(null);
                ServerApi.fetchPayPasswordKey(handler, application.getUid(), application.getSid(),
                        application.getAccessToken());
            }
        });
        dialog.show(getFragmentManager(), PsdKeyBoardDialogFragment.class.getSimpleName());
    }

    // Relies on onClick having checked bankCardInfo and on payPassword set by the dialog.
    private void submitRecharge() {
        showLoading(null);
        ServerApi.lianLianRecharge(handler, amount, bankCardInfo.getUserName(),
                bankCardInfo.getIdNumber(), bankCardInfo.getAccount(),
                bankCardInfo.getBinkId(), payPassword, application.getUid(), application.getSid(),
                application.getAccessToken());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    // POSTING runs the subscriber on the poster's thread; this one closes the screen only when
    // isUseInfo is set.
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUseInfo(EventBusMsg msg) {
        if (msg.isUseInfo) {
            activity.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUseInfo(MyBankCardInfoBean cardInfoBean) {
        // A null event is ignored and the current card kept. The display update is posted 100 ms
        // later through handler, so it runs on the handler's thread rather than the poster's and
        // is dropped if the fragment is destroyed first.
        if (cardInfoBean != null) {
            bankCardInfo = cardInfoBean;
            handler.postDelayed(this::showBankInfo, 100);
        }
    }

    // Static with a weak reference, so queued messages do not keep the fragment alive.
    private static class RechargeHandler extends Handler {

        private WeakReference<RechargeFragment> fragmentWeakReference;

        RechargeHandler(RechargeFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RechargeFragment fragment = fragmentWeakReference.get();
            // Messages for a collected or detached fragment are dropped before any view is
            // touched.
            if (fragment == null) {
                return;
            } else if (!fragment.isAdded()) {
                return;
            }
            // The loading indicator ends for every handled message, including ones that go on to
            // start another request.
            fragment.hideLoading();
            switch (msg.what) {
                case 0:
                    fragment.showStatusToast(msg.getData()
                            .getString("str_server_message"), true);
                    break;
                case 26:
                    // bank card info loaded
                    fragment.bankCardInfo = msg.getData().getParcelable(MyBankCardInfoBean.class
                            .getSimpleName());
                    fragment.showBankInfo();
                    break;
                case 117:
                    // Vibrates and reopens the password dialog so a new password can be entered.
                    VibratorUtil.vibrate3(fragment.activity, 70);
                    fragment.showPasswordDialog();
                    break;
                case 74:
                    fragment.showToast("验证码已发送");
                    break;
                case 49:
                    fragment.submitRecharge();
                    break;
                case 35:
                    // order signed, start the LianLian payment
                    LianLianPayBean payBean = msg.getData()
                            .getParcelable(LianLianPayBean.class.getSimpleName());
                    if (payBean == null) {
                        // A missing bean ends handling with loading already hidden and no payment
                        // started.
                        return;
                    }
                    fragment.orderNo = payBean.no_order;
                    String orderStr = BaseHelper.toJSONString(payBean.constructGesturePayOrder());
                    MobileSecurePayer msp = new MobileSecurePayer();
                    // The payer gets this handler and what 36, and case 36 reads its result string
                    // from msg.obj.
                    msp.payAuth(orderStr, fragment.handler, 36,
                            fragment.activity, false);
                    break;
                case 36:
                    // LianLian payment result
                    String result = (String) msg.obj;
                    Logger.e(result);
                    JSONObject objContainer = BaseHelper.string2JSON(result);
                    String statusCode = objContainer.optString("ret_code");
                    String statusMes = objContainer.optString("ret_msg");
                    // The server is told the code, message and orderNo before any branch, whatever
                    // the outcome.
                    ServerApi.notifyRechargeCallback(fragment.handler, statusCode, statusMes,
                            fragment.orderNo, fragment.application.getUid(), fragment.application.getSid(),
                            fragment.application.getAccessToken());
                    // "0000" leads to the success screen; "2008" shows a dialog only when
                    // result_pay is PROCESSING in any letter case and otherwise nothing; any other
                    // code, including a missing ret_code, shows ret_msg in a dialog.
                    if ("0000".equals(statusCode)) {
                        fragment.returnRechargeResult();
                    } else if ("2008".equals(statusCode)) {
                        String result_pay = objContainer.optString("result_pay");
                        if ("PROCESSING".equalsIgnoreCase(result_pay)) {
                            BaseHelper.showDialog(fragment.activity, "提示", objContainer
                                    .optString("ret_msg"), android.R.drawable.ic_dialog_alert);
                        }
                    } else {
                        BaseHelper.showDialog(fragment.activity, "提示", statusMes,
                                android.R.drawable.ic_dialog_alert);
                    }
                    break;
            }
        }
    }
}
