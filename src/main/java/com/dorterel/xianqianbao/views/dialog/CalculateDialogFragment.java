/*
 * Calculates an expected amount for a user-entered sum from values passed in through the fragment
 * arguments. newInstance stores a day count, period, unit label, profit amount and borrow amount,
 * and onCreate restores them. onCreateDialog shows the period and unit and pops up the keyboard.
 * onClick computes the result when the calculate button is pressed and dismisses on the back
 * button.
 */
package com.dorterel.xianqianbao.views.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.KeyboardUtils;
import com.dorterel.xianqianbao.helper.CommonUtils;

/**
 * 计算器DialogFragment
 */
public class CalculateDialogFragment extends DialogFragment implements View.OnClickListener {

    private EditText inputEdit;
    private TextView resultView;

    // 初始值
    private int monthDay;
    private int borrowPeriod;
    private String periodUnit;
    private double bidProfitAmount;
    private double borrowAmount;

    private static final String MONTH_DAY_KEY = "CalculateDialogFragment.monthDay";
    private static final String BORROW_PERIOD_KEY = "CalculateDialogFragment.borroePeriod";
    private static final String PERIOD_UNIT_KEY = "CalculateDialogFragment.PeriodTimeUnit";
    private static final String PROFIT_AMOUNT_KEY = "CalculateDialogFragment.bidProfitAmount";
    private static final String BORROW_AMOUNT_KEY = "CalculateDialogFragment.borrowAmount";

    public static CalculateDialogFragment newInstance(int monthDay, int borrowPeriod, String periodUnit, double bidProfitAmount, double borrowAmount) {
        Bundle args = new Bundle();
        args.putInt(MONTH_DAY_KEY, monthDay);
        args.putInt(BORROW_PERIOD_KEY, borrowPeriod);
        args.putString(PERIOD_UNIT_KEY, periodUnit);
        args.putDouble(PROFIT_AMOUNT_KEY, bidProfitAmount);
        args.putDouble(BORROW_AMOUNT_KEY, borrowAmount);

        CalculateDialogFragment fragment = new CalculateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            monthDay = getArguments().getInt(MONTH_DAY_KEY);
            borrowPeriod = getArguments().getInt(BORROW_PERIOD_KEY);
            periodUnit = getArguments().getString(PERIOD_UNIT_KEY);
            bidProfitAmount = getArguments().getDouble(PROFIT_AMOUNT_KEY);
            borrowAmount = getArguments().getDouble(BORROW_AMOUNT_KEY);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_calculator);
        dialog.setCanceledOnTouchOutside(false);
        resultView = (TextView) dialog.findViewById(R.id.tv_result);
        inputEdit = (EditText) dialog.findViewById(R.id.et_InputMoney);
        TextView dateTextView = (TextView) dialog.findViewById(R.id.tv_BidDate);
        TextView dateUnitTV = (TextView) dialog.findViewById(R.id.tv_BidDateUnit);
        dateUnitTV.setText(periodUnit);
        dialog.findViewById(R.id.dialog_back).setOnClickListener(this);
        dialog.findViewById(R.id.btn_calculate).setOnClickListener(this);
        // For example, monthDay 90 with borrowPeriod 3 shows 90, while monthDay 30 shows 3.
        dateTextView.setText(String.valueOf((monthDay > 31) ? monthDay : borrowPeriod));
        // The 300 ms delay lets the dialog appear before the keyboard is requested for the input
        // field.
        inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(inputEdit);
            }
        }, 300);
        return dialog;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calculate:
                // Empty input shows 0.00 directly. Text that cannot be parsed is treated as 0.
                String src = inputEdit.getText().toString();
                if (!TextUtils.isEmpty(src)) {
                    double dest;
                    try {
                        dest = Double.parseDouble(src);
                    } catch (NumberFormatException e) {
                        dest = 0;
                    }
                    // The result is bidProfitAmount × input ÷ borrowAmount, using the CommonUtils
                    // helpers. For example, profit 120, borrow 10000 and input 5000 give 600000 ÷
                    // 10000 = 60.00.
                    double totalProfit = CommonUtils.multiply2(bidProfitAmount, dest);
                    double result = CommonUtils.divide2(totalProfit, borrowAmount).doubleValue();
                    resultView.setText(CommonUtils.formatPlain2Decimals(result));
                } else {
                    resultView.setText("0.00");
                }
                break;
            // Back only closes the dialog, and nothing is reported to the caller.
            case R.id.dialog_back:
                dismiss();
                break;
        }
    }
}
