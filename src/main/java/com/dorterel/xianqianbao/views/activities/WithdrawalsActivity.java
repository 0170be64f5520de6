/*
 * Lets the user withdraw an available balance to a bound bank card, and move a separate
 * not-yet-withdrawable amount into that balance. onResume fires three server requests. Their
 * replies, like every other server call here, come back as messages to ResultHandler, which binds
 * the card, the amount limits and the transfer figures into fields and views. A withdrawal runs:
 * button check, password dialog, key fetch, withdraw call, success screen. A transfer runs:
 * dialog, confirm, changeWithdraw, then a refresh of the limits. isPwdDialogShowing records which
 * flow is open, so a wrong-password reply reopens the right dialog.
 */
package com.dorterel.xianqianbao.views.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.util.VibratorUtil;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.helper.ViewUtils;
import com.dorterel.xianqianbao.models.BankListBean;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.NumberWithDrawl;
import com.dorterel.xianqianbao.models.TurnWithdrawal;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.utils.PayBindChecker;
import com.dorterel.xianqianbao.views.base.BaseAppCompatActivity;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.dialog.NormalDialogFragment;
import com.dorterel.xianqianbao.views.dialog.PsdKeyBoardDialogFragment;
import com.dorterel.xianqianbao.views.dialog.WithDrawalsDialogFragment;

import java.lang.ref.WeakReference;

public class WithdrawalsActivity extends BaseAppCompatActivity implements View.OnClickListener,
                                                    PsdKeyBoardDialogFragment.PasswordListener,
                                          WithDrawalsDialogFragment.ConfirmListener {

    /**
     * Intent extra key for the balance shown in the header; it is also reused as the fragment tag
     * of the bind-card dialog.
     */
    public static final String AVAILABLE_MONEY_KEY = "WithdrawalsActivity.AVAILABLEMONEY";

    private TextView tv_canUse, tv_bankName, tv_notx, tv_normal, tv_normal_hint;
    private ImageView iv_BankIcon;
    private EditText et_withdrawalsValue;
    private MyBankCardInfoBean bankCard;
    private TurnWithdrawal turnWithdrawal;
    private String password, bankId;
    /**
     * availableAmount is the raw server figure and is used to reject submissions. maxAmount is the
     * same figure passed through format2Decimals and parsed back; it caps typing, fills the
     * all-out button and builds the hint.
     */
    private double availableAmount, //可提现总金额
                   maxAmount, //最多可输入的金额
                   inputAmount; //输入的金额
    private final int defaultType = 2;
    /**
     * True while the password flow is the active one: showPasswordDialog sets it,
     * showTurnWithdrawalDialog clears it, and the case 117 reply reads it.
     */
    private boolean isPwdDialogShowing = false;
    /**
     * Passed into the transfer dialog only during a wrong-password retry; case 117 sets and clears
     * it around a single call.
     */
    private boolean isRetry = false;
    /**
     * Created along with the activity on the main thread, so server replies are handled on that
     * thread.
     */
    private ResultHandler handler = new ResultHandler(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);

        initViews();

        String withdrawalsMoney = getString(R.string.withdrawals_canuseFormatMoney);
        // Defaults to 0.0 when the caller passes no amount, so the header then shows a zero
        // balance.
        double money = getIntent().getDoubleExtra(AVAILABLE_MONEY_KEY, 0.0d);
        withdrawalsMoney = String.format(withdrawalsMoney, CommonUtils.format2Decimals(money));

        // Only fills the header; the withdrawal limits come later from the server replies.
        tv_canUse.setText(CommonUtils.applyAbsoluteSizeSpanRange(withdrawalsMoney, 0, 1, 16));
    }

    private void initViews() {
        tv_canUse = (TextView) findViewById(R.id.tv_canUse);
        tv_bankName = (TextView) findViewById(R.id.tv_BankName);

        tv_notx = (TextView) findViewById(R.id.tv_notx);
        tv_normal = (TextView) findViewById(R.id.tv_normal);
        tv_normal_hint = (TextView) findViewById(R.id.tv_normal_hint);

        iv_BankIcon = (ImageView) findViewById(R.id.iv_BankIcon);
        et_withdrawalsValue = (EditText) findViewById(R.id.et_InputWithdrawalValue);
        Button btn_Done = (Button) findViewById(R.id.btn_Done);
        btn_Done.setText(R.string.withdrawals_bt_text);
        btn_Done.setOnClickListener(this);
        findViewById(R.id.tv_allout).setOnClickListener(this);
        findViewById(R.id.tv_transMoney).setOnClickListener(this);

        //输入金额
        et_withdrawalsValue.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override public void afterTextChanged(Editable editable) {
                // Decimal places are trimmed first, so the parse below sees the already-limited
                // text.
                ViewUtils.limitDecimalPlaces(editable); //限制小数点位数
                String numString = editable.toString();
                // Empty text and a lone "." are skipped because they do not parse as numbers.
                // Example: with maxAmount 100, typing 150 replaces the text with
                // format2Decimals(100) and moves the cursor to the end.
                if (!TextUtils.isEmpty(numString) && !".".equals(numString) && Double.parseDouble(numString) > maxAmount) {
                    String temp = CommonUtils.format2Decimals(maxAmount);
                    et_withdrawalsValue.setText(temp);
                    et_withdrawalsValue.setSelection(temp.length());
                }
            }
        });

        ((Nav_Top) findViewById(R.id.nav_top)).setOnNavItemClick(new Nav_Top.NavItemListener() {

            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onNoticeClick() {
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onTVRightClick() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // One loading indicator covers all three requests; ResultHandler hides it on the first
        // reply of any kind.
        showLoading(null);
        // Running in onResume rather than onCreate re-fetches the card and limits when the user
        // comes back, for example from binding a card.
        ServerApi.fetchBankCard(handler); //获取银行卡
        ServerApi.initWithdraw(handler); //获取可提现金额
        ServerApi.fetchWithdrawSum(handler); //获取转可提现金额
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_Done:
                // bankCard is null when the fetch failed or when the user cancelled the bind
                // dialog, which clears it.
                if (bankCard == null) {
                    showToast(getString(R.string.getBankCardInfoFailure));
                    return;
                }
                if (!PayBindChecker.checkBankCard(this, bankCard))
                    return;

                String textNum = et_withdrawalsValue.getText().toString();

                // Checks run in order: blank or lone "." text, below the minimum of 2, above
                // availableAmount; only then does the password dialog open. Example: with
                // availableAmount 50, an input of 1.5 is rejected as too small, 60 as too large,
                // and 20 opens the dialog.
                if (textNum.length() == 0 || ".".equals(textNum)) {
                    showToast("请输入提现金额");
                } else {
                    inputAmount = Double.valueOf(textNum);
                    if (inputAmount < 2) showToast("最低提现金额为2元");
                    else if (inputAmount > availableAmount)
                        showToast("提现金额不能大于实际可提现金额");
                    else showPasswordDialog();
                }
                break;

            case R.id.tv_allout: //全部提现
                // Fills the field with the capped maxAmount, which the text watcher does not treat
                // as over the cap.
                String amount = CommonUtils.format2Decimals(maxAmount);
                et_withdrawalsValue.setText(amount);
                et_withdrawalsValue.setSelection(amount.length());
                break;

            case R.id.tv_transMoney: //转可提现金额
                showTurnWithdrawalDialog();
                break;
                
        }
    }

    private void showTurnWithdrawalDialog() {
        // turnWithdrawal stays null until a case 79 or case 80 reply carries one.
        if (turnWithdrawal == null) {
            showToast("获取转可提现金额失败");
            return;
        }

        if (turnWithdrawal.disAvalCash <= 0) {
            showToast("可转提现金额为0,无需转提现");
            return;
        }

        // Marks the transfer flow as active, so a wrong-password reply reopens this dialog rather
        // than the password keyboard.
        isPwdDialogShowing = false;
        //转可提现金额
        WithDrawalsDialogFragment f =
                WithDrawalsDialogFragment.newInstance(turnWithdrawal.factorage,
                        turnWithdrawal.disAvalCash, bankId, isRetry);
        f.setConfirmListener(this);
        f.show(getSupportFragmentManager(), WithDrawalsDialogFragment.class.getSimpleName());
    }

    private void showPasswordDialog() {
        // Set before showing, so a later case 117 reply reopens the keyboard.
        isPwdDialogShowing = true;
        PsdKeyBoardDialogFragment dialogFragment = new PsdKeyBoardDialogFragment();
        dialogFragment.setListener(this);
        dialogFragment.show(getSupportFragmentManager(), PsdKeyBoardDialogFragment.class.getSimpleName());
    }

    @Override
    public void onPasswordComplete(String psd) {
        // The password is held until the key reply (case 49) arrives, when it goes into
        // ServerApi.withdraw together with inputAmount.
        this.password = psd;
        showLoading(null);
        //获取验证密钥
        ServerApi.fetchPayPasswordKey(handler, application.getUid(), application.getSid(), application.getAccessToken());
    }

    @Override
    public void onConfirm(String tradePWD, String bankId) {
        showLoading(null);
        // Stored so a wrong-password retry reopens the dialog with the same card id; the case 80
        // reply clears it after success.
        this.bankId = bankId;
        //确认转可提现金额
        ServerApi.changeWithdraw(handler, bankId, "2", tradePWD);
    }

    private void refreshNoTxHint() {
        if (turnWithdrawal != null) {
            // Colour starts at character 7 of the formatted hint, so a change to the length of the
            // string resource's prefix needs this index changed too.
            int startIndex = 7, color = getResources().getColor(R.color.color_A7A7A7);
            String noTXinfo = String.format(getString(R.string.withdrawals_format_notx),
                    CommonUtils.format2Decimals(turnWithdrawal.disAvalCash));
            CharSequence spannableString = CommonUtils.applyColorSpan(noTXinfo, startIndex, color);
            tv_notx.setText(spannableString);
            // Clears the amount field because the limits behind any typed value may just have
            // changed.
            et_withdrawalsValue.setText("");
        }
    }

    private void bindWithdrawalInfo(NumberWithDrawl info) {
        // Free withdrawals left is the allowed count minus the used count, clamped at 0. Example:
        // times 3 and count 1 give 2 and a fee text of "0.00"; times 3 and count 5 give 0 and the
        // formatted info.fee.
        int freeTimes = info.times - info.count;
        if (freeTimes < 0) freeTimes = 0;

        availableAmount = info.availAmount;
        maxAmount = Double.valueOf(CommonUtils.format2Decimals(info.availAmount));

        String ext = freeTimes <= 0 ? CommonUtils.format2DecimalString(info.fee) : "0.00";
        String tipText = String.format(getString(R.string.withdrawals_formatTxHint_new), freeTimes, info.times, ext);
        tv_normal_hint.setText(tipText);
        et_withdrawalsValue.setHint(String.format(getString(R.string.input_withdrawals_amount), CommonUtils.format2Decimals(maxAmount)));
    }

    private void bindBankCard() {
        if (bankCard == null) {
            showToast(getString(R.string.getBankCardInfoFailure));
            return;
        }

        if (!PayBindChecker.checkBankCard(this, bankCard))
            return;

        // Any state other than 1 opens a bind prompt instead of showing the card, and the card
        // views stay unfilled.
        if (bankCard.state != 1) {
            NormalDialogFragment dialog = NormalDialogFragment.newInstance(false, "",
                    "您还没有绑定主卡,请先绑定主卡", "取消", "绑定");
            dialog.setOnBtnClickListener(new NormalDialogFragment.OnBtnClickListener() {

                @Override
                public void onRightBtnClick() {
                    //请先绑定主卡
                    Navigator.openBankCardFromActivity(WithdrawalsActivity.this, bankCard);
                }

                @Override
                public void onLeftBtnClick() {
                    // Cancelling clears the card, so the withdraw button later reports the
                    // card-fetch failure instead of going on.
                    bankCard = null;
                }
            });
            dialog.show(getSupportFragmentManager(), AVAILABLE_MONEY_KEY);
            return;
        }

        //去掉银行卡号中间的占位符
        String bankNo = bankCard.accountHidden.replaceAll("\\*", "");
        tv_bankName.setText(String.format(getString(R.string.mine_recharge_bankInfo), bankCard.bank, bankNo));
        tv_normal.setText(String.format(getString(R.string.withdrawals_formatNormalTX), bankCard.bank, bankNo));

        // The icon lookup is skipped when the card carries no bank code.
        if (bankCard.bankNo != null) {
            iv_BankIcon.setImageResource(BankListBean.getBankIcon(bankCard.bankNo));
            iv_BankIcon.setBackgroundResource(R.drawable.bg_bank_card_icon);
        }
    }

    private void showSuccessAndFinish() {
        Bundle bundle = new Bundle();
        // The amount travels under this key to the success screen, and this screen then finishes
        // so Back does not return to it.
        bundle.putDouble("SuccessedFragment.INPUT_AMOUNT", inputAmount);
        Navigator.openPaySuccessFromActivity(this, 4, bundle);
        finish();
    }

    private SpannableStringBuilder highlightAmountText(String strTemp) {
        SpannableStringBuilder builder = new SpannableStringBuilder(strTemp);
        // Colours characters 2 to 4 and the single character 8 from the end; for a 20-character
        // text that means indices 2–4 and 12. The text must be at least 8 characters long.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FF6800)), 2, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FF6800)),
                strTemp.length() - 8, strTemp.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private SpannableStringBuilder highlightBalanceText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FF6800)),
                2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // indexOf gives -1 when the character is missing, so leftIndex becomes 0 and the first
        // character is coloured instead.
        int leftIndex = text.indexOf("余") + 1;
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FF6800)),
                leftIndex, leftIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        leftIndex = text.indexOf("需") + 1;
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FF6800)),
                leftIndex, text.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private static class ResultHandler extends Handler {
        /**
         * The weak reference lets a finished activity be collected while requests are still
         * pending; late replies then do nothing.
         */
        private WeakReference<WithdrawalsActivity> activityRef;

        ResultHandler(WithdrawalsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            WithdrawalsActivity activity = activityRef.get();
            if (activity == null)
                return;
            // Every reply hides the loader, so a case that starts another request must show it
            // again.
            activity.hideLoading();

            switch (msg.what) {

                case 53://查询提现金额
                    NumberWithDrawl info = msg.getData().getParcelable(NumberWithDrawl.class.getSimpleName());
                    if (info != null)
                        activity.bindWithdrawalInfo(info);
                    break;

                case 26://获取银行卡信息
                    // Stored even when null; bindBankCard then reports the failure.
                    activity.bankCard = msg.getData().getParcelable(MyBankCardInfoBean.class.getSimpleName());
                    activity.bindBankCard();
                    break;

                case 0:
                    String error = msg.getData().getString("str_server_message");
                    // Any failed request lands here and shows the server's message.
                    activity.showStatusToast(error, true);
                    break;

                    //获取密钥成功回调
                case 49: //提现（验证密钥）
                    // The key reply continues the withdrawal with the amount validated in onClick
                    // and the password saved by onPasswordComplete.
                    activity.showLoading(null);
                    ServerApi.withdraw(activity.handler, activity.inputAmount, activity.password);
                    break;

                case 117: //密码错误,重新获取密钥
                    // isPwdDialogShowing picks the flow to reopen: the password keyboard for a
                    // withdrawal, the transfer dialog otherwise.
                    VibratorUtil.vibrate3(activity, 70);
                    if (activity.isPwdDialogShowing) { //输入提现密码
                        activity.showPasswordDialog();
                    } else {
                        // isRetry is read only while showTurnWithdrawalDialog builds the dialog,
                        // so it is reset straight after.
                        activity.isRetry = true;
                        activity.showTurnWithdrawalDialog();
                        activity.isRetry = false;
                    }
                    break;

                case 52:
                    activity.showSuccessAndFinish();
                    break;

                case 80: //转可提现成功
                    activity.turnWithdrawal = msg.getData().getParcelable(TurnWithdrawal.class.getSimpleName());
                    // Clearing bankId means the next transfer dialog starts without a card id.
                    activity.bankId = "";
                    if (activity.turnWithdrawal != null) {
                        //刷新可提现金额
                        activity.availableAmount = activity.turnWithdrawal.availablecash;
                        activity.maxAmount = Double.valueOf(CommonUtils.format2Decimals(activity.turnWithdrawal.availablecash));
                        activity.et_withdrawalsValue.setHint(String.format(activity.getString(R.string.input_withdrawals_amount), CommonUtils.format2Decimals(activity.maxAmount)));
                        activity.refreshNoTxHint();

                        activity.showStatusToast("转提现成功", false);
                    }
                    break;

                //获取可转提现金额
                case 79:
                    // May be null; refreshNoTxHint then does nothing, and the transfer button
                    // reports the failure.
                    activity.turnWithdrawal = msg.getData().getParcelable(TurnWithdrawal.class.getSimpleName());
                    activity.refreshNoTxHint();
                    break;
            }
        }
    }

}
