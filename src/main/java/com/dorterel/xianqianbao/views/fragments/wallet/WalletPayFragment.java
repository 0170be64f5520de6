/*
 * Collects an amount that moves money into (type 1) or out of (type 2) the wallet, and submits it
 * after a password step. The type, the bid and, for transfers out, the available personAmount come
 * from arguments built by WalletFragment.openPayPage; transfers in fetch the current balance on
 * start instead. Pressing Done validates the amount and opens a PsdKeyBoardDialogFragment. When
 * the password is complete, the code fetches a pay-password key and then calls removeCoin or
 * tenderCoin, with every reply landing on PayHandler. On success it posts an EventBusMsg, which
 * makes WalletFragment reload, and pops itself.
 */
package com.dorterel.xianqianbao.views.fragments.wallet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.helper.ViewUtils;
import com.dorterel.xianqianbao.models.EventBusMsg;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.dialog.PsdKeyBoardDialogFragment;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 钱包转入/转出页面
 */
public class WalletPayFragment extends BaseFragmentManager implements View.OnClickListener, PsdKeyBoardDialogFragment.PasswordListener {

    /**
     * Argument key for the pay type. WalletFragment writes TYPE_TRANSFER_IN or TYPE_TRANSFER_OUT
     * under it.
     */
    public static String argTypeKey = "WalletPayFragment";
    public static final String ARG_PERSON_AMOUNT = "WalletPayFragment.PERSONAMOUNT";

    public static int TYPE_TRANSFER_IN = 1;  //转入
    public static int TYPE_TRANSFER_OUT = 2; //转出

    /**
     * Holds 1 or 2, which selects the transfer-in or transfer-out path. It is 0 only when the
     * argument is missing, and onCreate rejects that case.
     */
    private int payType;
    private String bid;
    private TextView balanceView;
    private EditText amountInput;
    /**
     * Upper limit and shown balance for transfers out, taken from the arguments.
     */
    private double personAmount;
    /**
     * Balance for transfers in. It stays 0 until the what 101 reply arrives, so pressing Done
     * before then fails the balance check for any amount of 1 or more.
     */
    private double balance;
    /**
     * Set by the check methods and sent later by submitTransfer, after the password and key round
     * trip.
     */
    private double amount;
    /**
     * Kept from the dialog until the key reply triggers submitTransfer, which sends this field.
     */
    private String password;

    private PayHandler handler = new PayHandler(this);

    public static WalletPayFragment newInstance(Bundle data) {
        WalletPayFragment f = new WalletPayFragment();
        f.setArguments(data);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            payType = getArguments().getInt(argTypeKey);
            bid = getArguments().getString("bid");
            if (payType == TYPE_TRANSFER_OUT) {
                personAmount = getArguments().getDouble(ARG_PERSON_AMOUNT, 0);
            }
        }

        // Bundle.getInt returns 0 for a missing key, so a fragment built without the type argument
        // fails here instead of showing a page with no path.
        if (payType == 0) {
            throw new RuntimeException("WalletPayFragment type not 0");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_pay;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Nav_Top nav_top = (Nav_Top) view.findViewById(R.id.nav_top);
        nav_top.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                popFragment();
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
        view.findViewById(R.id.btn_Done).setOnClickListener(this);

        TextView titleView = (TextView) view.findViewById(R.id.tv_wallet_title);
        balanceView = (TextView) view.findViewById(R.id.tv_balance);
        amountInput = (EditText) view.findViewById(R.id.et_out_Amount);

        // Only the transfer-out page changes its title, nav title and hint. The transfer-in page
        // keeps the layout's texts and fills balanceView once the balance arrives.
        if (payType == TYPE_TRANSFER_OUT) {
            titleView.setText("钱包余额");
            nav_top.setNavTitle(getString(R.string.wallet_pay_out));
            amountInput.setHint("本次最多可转出" + personAmount + "元");
            balanceView.setText(personAmount + "元");
        }

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ViewUtils.limitDecimalPlaces(s);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only transfers in need a server balance; transfers out already have personAmount from
        // the arguments.
        if (payType == TYPE_TRANSFER_IN) {
            showLoading(null);
            ServerApi.fetchCurrentBalance(handler, application.getUid(), application.getSid(), application.getAccessToken());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_Done) {
            //提出,从钱包中提出钱
            if (payType == TYPE_TRANSFER_OUT) {
                checkTransferOut();
            } else { //充值,把钱充入到钱包中
                checkTransferIn();
            }
        }
    }

    //检测转入
    private void checkTransferIn() {
        String amountStr = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(amountStr)) {
            showToast("请输入转入金额");
            return;
        }
        // Empty text and text that does not parse, such as a lone ".", are rejected with separate
        // toasts before any limit check.
        try {
            amount = Double.parseDouble(amountStr);
        } catch (NumberFormatException e) {
            showToast("请输入正确的转入金额");
            return;
        }

        // 最小转入1元
        if (amount < 1) {
            showToast("转入金额不能小于一元");
            return;
        }

        if (balance < amount) {
            showToast("余额不足！");
            return;
        }

        showPasswordDialog();
    }

    //检测转出
    private void checkTransferOut() {
        String amountStr = amountInput.getText().toString().trim();
        if (TextUtils.isEmpty(amountStr)) {
            showToast("请输入转出金额");
            return;
        }
        try {
            amount = Double.parseDouble(amountStr);
        } catch (NumberFormatException e) {
            showToast("请输入正确的转出金额");
            return;
        }

        // 转出最小0.01元
        if (amount < 0.01) {
            showToast("转出金额不能小于1分钱");
            return;
        }

        if (personAmount < amount) {
            showToast("钱包余额不够！");
            return;
        }
        showPasswordDialog();
    }

    //展示输入密码页面
    private void showPasswordDialog() {
        // A new dialog is created on every press, with this fragment as its listener, so
        // onPasswordComplete continues the flow.
        PsdKeyBoardDialogFragment dialog = new PsdKeyBoardDialogFragment();
        dialog.setListener(this);
        dialog.show(getFragmentManager(), PsdKeyBoardDialogFragment.class.getSimpleName());
    }

    //输入密码完成
    @Override
    public void onPasswordComplete(String psd) {
        password = psd;
        showLoading(null);
        // The key comes back to the handler as what 49 with str_pay_psd_key, and that reply is
        // what starts submitTransfer.
        ServerApi.fetchPayPasswordKey(handler, application.getUid(), application.getSid(), application.getAccessToken());
    }

    private void finishWithSuccess() {
        //钱包操作成功后,发送信息刷新wallet页面
        EventBus.getDefault().post(new EventBusMsg());
        popFragment();
    }

    //提交付款信息
    private void submitTransfer(String psd) {
        showLoading(null);
        // Both calls send the same bid, amount and stored password; only the ServerApi method
        // differs. The handler treats what 100 as a finished transfer out and what 99 as a
        // finished transfer in.
        if (payType == TYPE_TRANSFER_OUT) {
            ServerApi.removeCoin(handler, bid, amount, password, application.getUid(), application.getSid(), application.getAccessToken());
        } else {
            ServerApi.tenderCoin(handler, bid, amount, password, application.getUid(), application.getSid(), application.getAccessToken());
        }
    }

    private static class PayHandler extends Handler {

        private WeakReference<WalletPayFragment> fragmentRef;

        PayHandler(WalletPayFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            WalletPayFragment f = fragmentRef.get();
            if (f == null)
                return;

            if (!f.isAdded())
                return;
            // Hidden for every reply, including the key reply, because submitTransfer shows
            // loading again straight away.
            f.hideLoading();
            switch (msg.what) {
                case 0: //请求失败
                    f.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;

                case 101: //余额
                    // Shown as plain double text, so 1234.5 appears as "1234.5元" with no grouping.
                    f.balance = msg.getData().getDouble("balance");
                    f.balanceView.setText(f.balance + "元");
                    break;

                case 49:
                    // Chains into the final submit, passing the key string as the psd argument.
                    f.submitTransfer(msg.getData().getString("str_pay_psd_key"));
                    break;

                case 100://钱包提现
                    f.showToast("转出成功");
                    f.finishWithSuccess();
                    break;

                case 99: //钱包充值
                    f.showToast("转入成功");
                    f.finishWithSuccess();
                    break;
            }
        }
    }
}
