/*
 * Bottom-anchored withdrawal dialog in which an on-screen number pad feeds either an amount field
 * or a six-digit payment password field, chosen by inputToAmount. newInstance packs the fee rate,
 * available cash, a preset amount and a start-on-password flag, which onCreate reads and
 * onCreateDialog uses to build and wire the views. Editing the amount caps it at the available
 * cash and recomputes the fee. When the sixth password digit arrives, an amount above 1 is passed
 * with the password to the ConfirmListener, if set, and the dialog closes; a blinking cursor view
 * marks the amount field as the keypad target.
 */
package com.dorterel.xianqianbao.views.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.ToastUtil;
import com.dorterel.xianqianbao.common.util.VibratorUtil;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.helper.ViewUtils;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.activities.PayPsdChangeActivity;
import com.dorterel.xianqianbao.views.customviews.PayPsdInputView;

/**
 * 提现密码输入框
 */
public class WithDrawalsDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the password and amount on confirm; while it is null, a full valid entry leaves the
     * dialog open.
     */
    private ConfirmListener confirmListener;
    private TextView factorageView;
    private PayPsdInputView passwordInput;
    private EditText amountInput;
    /**
     * Blinking bar beside the amount field, visible only while the keypad targets the amount.
     */
    private View cursorView;
    private Animation cursorAnimation;
    /**
     * True sends keypad digits and deletes to the amount field, false to the password field; it
     * starts true.
     */
    private boolean inputToAmount = true;
    /**
     * factorageRate is a fraction multiplied by the amount to get the fee; availableCash is the
     * upper limit for the amount.
     */
    private double factorageRate, availableCash;
    /**
     * Preset amount text; when non-empty, it fills the field and the fee is computed from it.
     */
    private String turnMoney;
    /**
     * 是否密码错误
     */
    private boolean psdError = false;
    private static final String KEY_FACTORAGE = "WithDrawalsDialogFragment.factorage";
    private static final String KEY_DIS_AVAL_CASH = "WithDrawalsDialogFragment.disAvalCash";
    private static final String KEY_TURN_MONEY = "WithDrawalsDialogFragment.turnMoney";
    private static final String KEY_PSD_ERROR = "WithDrawalsDialogFragment.PSDError";

    /**
     * Stores all four values as arguments so they are restored with the fragment; the listener is
     * not among them and must be set with setConfirmListener.
     */
    public static WithDrawalsDialogFragment newInstance(double factorage, double disAvalCash, String turnMoney, boolean psdError) {
        Bundle bundle = new Bundle();
        bundle.putDouble(KEY_FACTORAGE, factorage);
        bundle.putDouble(KEY_DIS_AVAL_CASH, disAvalCash);
        bundle.putString(KEY_TURN_MONEY, turnMoney);
        bundle.putBoolean(KEY_PSD_ERROR, psdError);
        WithDrawalsDialogFragment fragment = new WithDrawalsDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys fall back to 0 and false, and turnMoney may be null.
            availableCash = getArguments().getDouble(KEY_DIS_AVAL_CASH, 0);
            factorageRate = getArguments().getDouble(KEY_FACTORAGE, 0);
            turnMoney = getArguments().getString(KEY_TURN_MONEY);
            psdError = getArguments().getBoolean(KEY_PSD_ERROR);
        }
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_withdrawals);
        // The back key cannot cancel the dialog, but a touch outside it closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        passwordInput = (PayPsdInputView) dialog.findViewById(R.id.pay_psd);
        factorageView = (TextView) dialog.findViewById(R.id.tv_factorage);
        amountInput = (EditText) dialog.findViewById(R.id.et_amount);
        cursorView = dialog.findViewById(R.id.view_cursor);
        // The hint shows the available cash, formatted by format2Decimals.
        amountInput.setHint(String.format(getString(R.string.withdrawals_formatTx), CommonUtils.format2Decimals(availableCash)));
        if (!TextUtils.isEmpty(turnMoney)) { //根据提现金额重新计算提现手续费
            amountInput.setText(turnMoney);
            // Fee is rate times amount: a rate of 0.01 and an amount of "500" give 5.0 before
            // formatting.
            factorageView.setText(CommonUtils.format2Decimals(factorageRate * Double.valueOf(turnMoney)));
        } else {
            // With no amount, the rate is shown as a percentage: 0.01 displays as "1.0%".
            factorageView.setText(factorageRate * 100 + "%");
        }
        // All keypad keys, delete, the forgot-password link and both input areas are routed to
        // onClick.
        dialog.findViewById(R.id.tv_ForgetPsd).setOnClickListener(this);
        dialog.findViewById(R.id.num_1).setOnClickListener(this);
        dialog.findViewById(R.id.num_2).setOnClickListener(this);
        dialog.findViewById(R.id.num_3).setOnClickListener(this);
        dialog.findViewById(R.id.num_4).setOnClickListener(this);
        dialog.findViewById(R.id.num_5).setOnClickListener(this);
        dialog.findViewById(R.id.num_6).setOnClickListener(this);
        dialog.findViewById(R.id.num_7).setOnClickListener(this);
        dialog.findViewById(R.id.num_8).setOnClickListener(this);
        dialog.findViewById(R.id.num_9).setOnClickListener(this);
        dialog.findViewById(R.id.num_0).setOnClickListener(this);
        dialog.findViewById(R.id.imgDelete).setOnClickListener(this);
        dialog.findViewById(R.id.fl_amount).setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        amountInput.setOnClickListener(this);
        // Submission is triggered by the password reaching six characters, not by a button.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (passwordInput.getPasswordString().length() == 6) {
                    String money = amountInput.getText().toString().trim();
                    if (money.length() > 0) {
                        // The "." check comes first because parsing it would throw; a lone "." or
                        // an amount of 1 or less clears the password, vibrates and asks for more
                        // than 1.
                        if (".".equals(money) || Double.parseDouble(money) <= 1) {
                            clearPasswordInput(); //输入的金额有误，清空密码输入框
                            VibratorUtil.vibrate3(getActivity(), 70);
                            ToastUtil.showToast("请输入大于1的金额！", false);
                            return;
                        }
                        if (confirmListener != null) {
                            // Passes the untrimmed amount text, not the trimmed copy checked
                            // above.
                            confirmListener.onConfirm(passwordInput.getPasswordString(), amountInput.getText().toString());
                            dismiss();
                        }
                    } else {
                        // An empty amount gets the same clearing, vibration and warning.
                        clearPasswordInput();
                        VibratorUtil.vibrate3(getActivity(), 70);
                        ToastUtil.showToast("请输入正确金额！", false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // ViewUtils adjusts the Editable before its text is read below.
                ViewUtils.limitDecimalPlaces(s);
                String sTurnMoney = s.toString();
                double turnMoney;
                // Empty text or a lone "." shows the rate instead and avoids parsing text that
                // would throw.
                if (sTurnMoney.length() > 0 && !".".equals(sTurnMoney)) {
                    turnMoney = Double.valueOf(sTurnMoney);
                    // An amount over the cap is replaced: with 200 available, typing 250 rewrites
                    // the field to the cap with the cursor at the end. setText runs this watcher
                    // again, and the value then equals the cap and passes.
                    if (turnMoney > availableCash) { //手动输入的金额大于可提现金额，重置金额
                        sTurnMoney = CommonUtils.formatDoubleOptional(availableCash);
                        amountInput.setText(sTurnMoney);
                        amountInput.setSelection(sTurnMoney.length());
                        turnMoney = availableCash;
                    }
                    factorageView.setText(CommonUtils.format2Decimals(factorageRate * turnMoney));
                } else {
                    factorageView.setText(factorageRate * 100 + "%");
                }
            }
        });
        // The cursor starts visible because inputToAmount starts true.
        cursorView.setVisibility(View.VISIBLE);
        cursorAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.cursor);
        cursorView.startAnimation(cursorAnimation);
        // When asked to start on the password field, input moves there and the cursor hides.
        if (psdError) {
            showPsdError();
        }
        Window window = dialog.getWindow();
        if (null != window) {
            // The system keyboard stays hidden because the dialog's own keypad supplies all input.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            window.setWindowAnimations(R.style.anim_push_bottom);
            WindowManager.LayoutParams wl = window.getAttributes();
            // Pins the dialog to the bottom of the screen at full width, sliding in with the push
            // animation.
            wl.gravity = Gravity.BOTTOM;
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wl);
        }
        return dialog;
    }

    private void clearPasswordInput() {
        // Clearing is posted instead of done at once because this is called from the password
        // field's own onTextChanged callback.
        passwordInput.post(new Runnable() {
            @Override
            public void run() {
                passwordInput.setText("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ForgetPsd:
                // Opens the reset-password page and closes this dialog.
                Navigator.openPayPsdChangePage(getActivity(), PayPsdChangeActivity.TYPE_RESET_PSD);
                dismiss();
                break;
            case R.id.num_1:
                appendDigit(1);
                break;
            case R.id.num_2:
                appendDigit(2);
                break;
            case R.id.num_3:
                appendDigit(3);
                break;
            case R.id.num_4:
                appendDigit(4);
                break;
            case R.id.num_5:
                appendDigit(5);
                break;
            case R.id.num_6:
                appendDigit(6);
                break;
            case R.id.num_7:
                appendDigit(7);
                break;
            case R.id.num_8:
                appendDigit(8);
                break;
            case R.id.num_9:
                appendDigit(9);
                break;
            case R.id.num_0:
                appendDigit(0);
                break;
            case R.id.imgDelete:
                deleteDigit();
                break;
            // Tapping the amount area sends digits there, restores the password border and shows
            // the cursor again.
            case R.id.et_amount:
            case R.id.fl_amount:
                inputToAmount = true;
                passwordInput.resetBorderColor(); //再次选中金额输入框，重置pay_psd 边框颜色
                showCursor();
                break;
            // Tapping the password field makes it the keypad target.
            case R.id.pay_psd:
                showPsdError();
                break;
        }
    }

    /**
     * Switches keypad input to the password field, highlights its border and hides the amount
     * cursor; used on tap and when psdError is set.
     */
    private void showPsdError() {
        inputToAmount = false;
        passwordInput.setBorderColor(0xff00c2e9);//焦点在密码输入框时，加上高亮边框
        hideCursor();
    }

    private void hideCursor() {
        // The animation is cleared before hiding, so the blink does not keep running on a gone
        // view.
        cursorView.clearAnimation();
        cursorView.setVisibility(View.GONE);
    }

    private void showCursor() {
        cursorView.startAnimation(cursorAnimation);
        cursorView.setVisibility(View.VISIBLE);
    }

    /**
     * Appends at the end of the target field, so the text watchers react as if the digit had been
     * typed.
     */
    private void appendDigit(int num) {
        if (inputToAmount) {
            amountInput.append(String.valueOf(num));
        } else {
            passwordInput.append(String.valueOf(num));
        }
    }

    /**
     * Removes the last character of the target field and leaves empty text unchanged.
     */
    private void deleteDigit() {
        if (inputToAmount) {
            int index = amountInput.getText().length();
            if (index > 0) {
                amountInput.getText().delete(index - 1, index);
            }
        } else {
            int index = passwordInput.getText().length();
            if (index > 0) {
                passwordInput.getText().delete(index - 1, index);
            }
        }
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Callback receiving the six-digit password and the amount text.
     */
    public interface ConfirmListener {
        void onConfirm(String password, String amount);
    }

    /**
     * The cursor blink stops while the dialog is paused, and onResume restores it, but only when
     * the amount field is the target.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (inputToAmount) {
            hideCursor();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (inputToAmount) {
            showCursor();
        }
    }
}
