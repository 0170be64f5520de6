/*
 * Edits the auto-bid configuration passed in the fragment arguments and sends it back to the
 * server. The loan-term dialog writes its range into cfg at once, while the typed minimum amount
 * is parsed only when save is pressed. A save sends the whole configuration through
 * ServerApi.setAutoTender2, and the handler closes the page on the 38 reply. onCreate requires cfg
 * before initView runs.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.models.AutoTenderCfg;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.dialog.AutoTenderDateSelectorDialogFragment;

import java.lang.ref.WeakReference;

/**
 * 自动投标设置页
 */
public class AutoTenderSettingsFragment extends BaseFragmentManager implements View.OnClickListener, AutoTenderDateSelectorDialogFragment.OnRangeChangeListener {

    /**
     * Bundle key that newInstance uses to store the configuration and onCreate uses to read it
     * back.
     */
    private static String INPUT_DATA_KEY = "input_data";

    private EditText minAmountInput;
    private TextView rmbSignView;
    private TextView loanTermView;

    private AutoTenderCfg cfg;
    private MessageHandler handler = new MessageHandler(this);

    public static AutoTenderSettingsFragment newInstance(AutoTenderCfg data) {
        AutoTenderSettingsFragment fragment = new AutoTenderSettingsFragment();

        Bundle args = new Bundle();
        args.putParcelable(INPUT_DATA_KEY, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cfg = getArguments().getParcelable(INPUT_DATA_KEY);
        }

        // Missing arguments and a missing parcel both fail here, before initView reads cfg.
        if (cfg == null) {
            throw new IllegalArgumentException("input data is err!!!!");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_autotendersettings;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        Nav_Top navtop = view.findViewById(R.id.nav_top);
        navtop.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                popFragment();
            }

            @Override
            public void onTitleClick() {
            }

            @Override
            public void onTVRightClick() {
            }

            @Override
            public void onNoticeClick() {
            }
        });

        loanTermView = view.findViewById(R.id.tv_LoanTerm);
        minAmountInput = view.findViewById(R.id.et_MinAmountBid);
        rmbSignView = view.findViewById(R.id.tv_RmbSign);

        minAmountInput.setOnClickListener(this);
        loanTermView.setOnClickListener(this);

        String dateDesc = cfg.getLimitDataDesc(getContext());

        TextView rule = view.findViewById(R.id.tv_Rule);
        rule.setVisibility(View.GONE);
        rule.setOnClickListener(this);
        loanTermView.setText(dateDesc);

        Button btn = view.findViewById(R.id.btn_SaveSettings);
        btn.setOnClickListener(this);
        rmbSignView.setOnClickListener(this);

        // Zero means no minimum, so the field stays empty and shows its layout hint with no
        // currency sign. A nonzero value is written from the double, so 500 appears as "500.0".
        if (0 != cfg.minAmount) {
            rmbSignView.setVisibility(View.VISIBLE);
            minAmountInput.setText(String.valueOf(cfg.minAmount));
        } else {
            rmbSignView.setVisibility(View.GONE);
        }

        // Keeps the currency sign in step with the field: gaining focus always shows it, and
        // losing focus with an empty or zero entry restores the "不限" hint and hides it.
        // Long.valueOf rejects decimals, so text such as "500.0" or "12.5" leaves the field as it
        // is.
        minAmountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    minAmountInput.setHint("");
                    rmbSignView.setVisibility(View.VISIBLE);
                } else {

                    String str_minAmount = minAmountInput.getText().toString();
                    try {
                        if (str_minAmount.length() == 0 || 0 == Long.valueOf(str_minAmount)) {
                            minAmountInput.setText("");
                            minAmountInput.setHint("不限");
                            rmbSignView.setVisibility(View.GONE);
                        }
                    } catch (NumberFormatException i) {

                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Rule:
                Navigator.openWebPage(activity, "https://docs.example/auto-tender/rule.html");
                break;
            case R.id.btn_SaveSettings:

                // Empty input is saved as 0, which the overview page shows as "不限". Double.valueOf
                // accepts decimals such as "1500.5". Rejected text shows a toast and breaks out
                // with cfg.minAmount unchanged and no request sent.
                if (minAmountInput.getText().toString().length() != 0){
                    try {
                        cfg.minAmount = Double.valueOf(minAmountInput.getText().toString());
                    } catch (NumberFormatException e) {
                        showStatusToast("请输入正确的金额", false);
                        break;
                    }
                }else {
                    cfg.minAmount = 0;
                }
                showLoading(null);
                ServerApi.setAutoTender2(handler, cfg);

                break;

            case R.id.tv_LoanTerm:
                showDateSelector();
                break;
        }
    }

    private void showDateSelector() {
        // The keyboard opened by the amount field is closed before the dialog opens. The dialog
        // starts from the current month range in cfg.
        hideKeyboard();

        AutoTenderDateSelectorDialogFragment dialog = AutoTenderDateSelectorDialogFragment.newInstance(cfg.timeLimitMonthMin, cfg.timeLimitMonthMax);
        dialog.setOnRangeChangeListener(this);
        dialog.show(getFragmentManager(), AutoTenderDateSelectorDialogFragment.class.getSimpleName());
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active, using the amount field's window
        // token.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(minAmountInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onStartChanged(int min) {
        // Range changes from the dialog go straight into cfg and reach the server only with the
        // next save.
        cfg.timeLimitMonthMin = min;
    }

    @Override
    public void onEndChanged(int max) {
        cfg.timeLimitMonthMax = max;
    }

    @Override
    public void onRangeTextChanged(String desc) {
        // The dialog supplies the ready-made description, so the label is not rebuilt from cfg
        // here.
        loanTermView.setText(desc);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Same weak-reference pattern as on the overview page. Only the 38 save reply has an action;
     * every other code just dismisses the loading indicator, so a failure reply shows no message
     * on this page.
     */
    private static class MessageHandler extends Handler {

        private WeakReference<AutoTenderSettingsFragment> fragmentRef;

        MessageHandler(AutoTenderSettingsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            AutoTenderSettingsFragment fragment = fragmentRef.get();

            if (fragment == null) {
                return;
            }

            if (!fragment.isAdded()) {
                return;
            }

            fragment.hideLoading();

            switch (msg.what) {

                case 38:
                    fragment.showStatusToast("保存成功", false);
                    // Closes the page only after the server confirms the save. The overview page
                    // reloads the configuration whenever it resumes.
                    fragment.popFragment();

                    break;
            }
        }
    }
}
