/*
 * Holds one row of a transaction record list and offers three binders, for withdrawals, recharges
 * and full account records, all using the same views. Each binder fills in the amount, status and
 * time, then compares this row's date with the previous row's to decide whether a month header
 * starts a new group or a divider continues the current one. Withdrawal rows can also show a
 * cancel button whose tag holds the record id. The click handler reads that tag and passes it to
 * the CancelListener given to the two-argument constructor.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.DateFormatter;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.FullRecordBean;
import com.dorterel.xianqianbao.models.RecordRechargeItem;
import com.dorterel.xianqianbao.models.RecordWithdrawalInfo;

import java.util.Calendar;
import java.util.Date;

public class RechargeViewHolder extends RecyclerView.ViewHolder {
    private TextView amountText, typeText, startTimeText, endTimeText, monthText;
    private View divider;
    private Button cancelButton;
    /**
     * Stays null when the one-argument constructor is used; the cancel click handler then does
     * nothing.
     */
    private RechargeViewHolder.CancelListener listener;

    public RechargeViewHolder(View view) {
        super(view);
        amountText = (TextView) view.findViewById(R.id.tv_TopUpAmount);
        typeText = (TextView) view.findViewById(R.id.tv_TopUpType);
        startTimeText = (TextView) view.findViewById(R.id.tv_StartTime);
        endTimeText = (TextView) view.findViewById(R.id.tv_EndTime);
        monthText = (TextView) view.findViewById(R.id.tv_month);
        cancelButton = view.findViewById(R.id.btn_Cannel);
        divider = view.findViewById(R.id.v_top);

        // The id is read from the button tag at click time, so it follows whichever record was
        // last bound into this recycled holder.
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel((String) cancelButton.getTag());
            }
        });
    }

    /**
     * Calls the view constructor first so the views and click handler exist. The handler reads
     * this field only when clicked, so storing the listener afterwards still takes effect.
     */
    public RechargeViewHolder(View view, RechargeViewHolder.CancelListener listener) {
        this(view);
        this.listener = listener;
    }

    /**
     * Withdrawal amounts always get a leading minus sign. info.amount is a string:
     * Double.parseDouble throws NumberFormatException for text that is not a number and
     * NullPointerException for null.
     */
    @SuppressLint("SetTextI18n")
    public void bindWithdrawal(RecordWithdrawalInfo info, RecordWithdrawalInfo lastInfo) {
        String amount = "-" + String.format(itemView.getResources().getString(R.string.format_doller), CommonUtils.formatMoney(Double.parseDouble(info.amount)));
        amountText.setText(amount);
        typeText.setText(info.tradeState);
        startTimeText.setText(info.submitTime);

        // Status text containing 成功 turns both amount and status red (F92D12); any other status,
        // including one containing 失败, uses 333333.
        if (info.tradeState.contains("成功")) {
            amountText.setTextColor(itemView.getResources().getColor(R.color.color_F92D12));
            typeText.setTextColor(itemView.getResources().getColor(R.color.color_F92D12));
        } else if (info.tradeState.contains("失败")) {
            amountText.setTextColor(itemView.getResources().getColor(R.color.color_333333));
            typeText.setTextColor(itemView.getResources().getColor(R.color.color_333333));
        } else {
            amountText.setTextColor(itemView.getResources().getColor(R.color.color_333333));
            typeText.setTextColor(itemView.getResources().getColor(R.color.color_333333));
        }

        // First row: the header is always shown. The code treats parseMonth as 1-based and
        // Calendar.MONTH is 0-based. For March, parseMonth gives 3 and Calendar.MONTH gives 2, so
        // 2 == 3 - 1 and the label is 本月 when the record is also from the current year.
        if (lastInfo == null) {
            monthText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            int curentMonth = DateFormatter.parseMonth(info.submitTime);
            int current = Calendar.getInstance().get(Calendar.MONTH);
            if (current == curentMonth - 1 && isCurrentYear(info.submitTime)) {
                monthText.setText("本月");
            } else {
                // For example, a November record viewed in March shows 11月, and a March record
                // from another year also shows 3月 because isCurrentYear fails.
                monthText.setText(curentMonth + "月");
            }

        } else {
            // Later rows parse both submit times into Calendars, so year and month are compared as
            // numbers rather than as text.
            Calendar current = Calendar.getInstance();
            Calendar last = Calendar.getInstance();
            Date sd, sl;
            sd = DateFormatter.parseDate(info.submitTime);
            sl = DateFormatter.parseDate(lastInfo.submitTime);
            // If either date fails to parse, the header is hidden and the method returns early
            // after setting up the cancel button.
            if (sd == null || sl == null) {
                monthText.setVisibility(View.GONE);
                cancelButton.setVisibility(info.isCanRevoke ? View.VISIBLE : View.GONE);
                cancelButton.setTag(info.id);
                return;
            }
            current.setTime(sd);
            last.setTime(sl);
            // If the year and month match the previous row, this row continues the group with the
            // divider and no header. Otherwise it starts a new group, and Calendar.MONTH + 1 gives
            // the 1-based label, e.g. 0 for January becomes 1月.
            if (current.get(Calendar.YEAR) == last.get(Calendar.YEAR)
                    && current.get(Calendar.MONTH) == last.get(Calendar.MONTH)) {
                divider.setVisibility(View.VISIBLE);
                monthText.setVisibility(View.GONE);

            } else {
                divider.setVisibility(View.GONE);
                monthText.setVisibility(View.VISIBLE);
                monthText.setText(current.get(Calendar.MONTH)+1+"月");
            }
        }
        // Only revocable records show the button and get the id tag. For all other records the
        // button is hidden, so its old tag cannot be clicked.
        if (info.isCanRevoke) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setTag(info.id);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Recharge rows follow bindWithdrawal. They use submitTimeShow for both the display and the
     * grouping, prefix the amount with a plus sign, pass info.amount straight to formatMoney, and
     * leave the cancel button's visibility unchanged.
     */
    @SuppressLint("SetTextI18n")
    public void bindRecharge(RecordRechargeItem info, RecordRechargeItem lastInfo) {
        typeText.setText(info.tradeState);
        String amount = "+" + String.format(itemView.getResources().getString(R.string.format_doller), CommonUtils.formatMoney(info.amount));
        amountText.setText(amount);
        startTimeText.setText(info.submitTimeShow);

        if (info.tradeState.contains("成功")) {
            amountText.setTextColor(itemView.getResources().getColor(R.color.color_F92D12));
            typeText.setTextColor(itemView.getResources().getColor(R.color.color_F92D12));
        } else if (info.tradeState.contains("失败")) {
            amountText.setTextColor(itemView.getResources().getColor(R.color.color_333333));
            typeText.setTextColor(itemView.getResources().getColor(R.color.color_333333));
        } else {
            amountText.setTextColor(itemView.getResources().getColor(R.color.color_333333));
            typeText.setTextColor(itemView.getResources().getColor(R.color.color_333333));
        }

        if (lastInfo == null) {
            monthText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            int curentMonth = DateFormatter.parseMonth(info.submitTimeShow);
            int current = Calendar.getInstance().get(Calendar.MONTH);
            if (current == curentMonth - 1 && isCurrentYear(info.submitTimeShow)) {
                monthText.setText("本月");
            } else {
                monthText.setText(curentMonth + "月");
            }

        } else {
            Calendar current = Calendar.getInstance();
            Calendar last = Calendar.getInstance();
            Date sd, sl;
            sd = DateFormatter.parseDate(info.submitTimeShow);
            sl = DateFormatter.parseDate(lastInfo.submitTimeShow);
            // If either date cannot be parsed, the header is hidden and this row skips the month
            // comparison.
            if (sd == null || sl == null) {
                monthText.setVisibility(View.GONE);
                return;
            }
            current.setTime(sd);
            last.setTime(sl);
            if (current.get(Calendar.YEAR) == last.get(Calendar.YEAR)
                    && current.get(Calendar.MONTH) == last.get(Calendar.MONTH)) {
                divider.setVisibility(View.VISIBLE);
                monthText.setVisibility(View.GONE);

            } else {
                divider.setVisibility(View.GONE);
                monthText.setVisibility(View.VISIBLE);
                monthText.setText(current.get(Calendar.MONTH)+1+"月");
            }
        }
    }

    /**
     * The sign follows data.amount: zero or more gets an explicit plus, and negative values get no
     * added sign. knot is the previous row, or null for the first; grouping runs on operateTime
     * the same way as in the other binders.
     */
    @SuppressLint("SetTextI18n")
    public void bindFullRecord(FullRecordBean data, FullRecordBean knot) {
        String amount = "";
        if (data.amount>=0){
            amount = "+" + String.format(itemView.getResources().getString(R.string.format_doller), CommonUtils.formatMoney(data.amount));
            amountText.setTextColor(itemView.getResources().getColor(R.color.color_F92D12));
        }else {
            amount = String.format(itemView.getResources().getString(R.string.format_doller), CommonUtils.formatMoney(data.amount));
            amountText.setTextColor(itemView.getResources().getColor(R.color.color_F92D12));
        }
        amountText.setText(amount);
        typeText.setText(data.tradeSubName);
        // The status color here is always 333333, whatever the trade name says, unlike the other
        // binders, which color by status text.
        typeText.setTextColor(itemView.getResources().getColor(R.color.color_333333));
        startTimeText.setText(data.operateTime);


        if (knot == null) {
            monthText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            int curentMonth = DateFormatter.parseMonth(data.operateTime);
            int current = Calendar.getInstance().get(Calendar.MONTH);
            if (current == curentMonth - 1 && isCurrentYear(data.operateTime)) {
                monthText.setText("本月");
            } else {
                monthText.setText(curentMonth + "月");
            }

        } else {
            Calendar current = Calendar.getInstance();
            Calendar last = Calendar.getInstance();
            Date sd, sl;
            sd = DateFormatter.parseDate(data.operateTime);
            sl = DateFormatter.parseDate(knot.operateTime);
            if (sd == null || sl == null) {
                monthText.setVisibility(View.GONE);
                return;
            }
            current.setTime(sd);
            last.setTime(sl);
            if (current.get(Calendar.YEAR) == last.get(Calendar.YEAR)
                    && current.get(Calendar.MONTH) == last.get(Calendar.MONTH)) {
                divider.setVisibility(View.VISIBLE);
                monthText.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.GONE);
                monthText.setVisibility(View.VISIBLE);
                monthText.setText(current.get(Calendar.MONTH)+1 + "月");
            }
        }
    }

    /**
     * Returns true when the time cannot be parsed, so the binders' first-row check then depends
     * only on the month matching. A parsable time from last year returns false, so that row shows
     * its month number even when it equals the current month.
     */
    private static boolean isCurrentYear(String time) {
        Date date = DateFormatter.parseDate(time);
        if (date == null) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    public interface CancelListener {
        void onCancel(String id);
    }
}
