/*
 * Renders one coupon-style list row for one of three kinds of data: a red packet, a rate-hike
 * coupon or a bid-payment rate-hike coupon. Each bind method fills the same views: amount, title,
 * minimum-amount hint, validity range, term text and status. Each bind method also stores its bean
 * as a tag in its own place (tvTitle, tvHint or itemView). The single row click handler built in
 * the constructor reads those tags back for whichever listeners are set, so a holder should be
 * bound and given a listener of the same kind.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.BidPayRateHikeBean;
import com.dorterel.xianqianbao.models.RedPacketInfo;
import com.dorterel.xianqianbao.models.bean.RateHikeBean;

/**
 * 红包持有者
 */
public class RedWalletViewHolder extends RecyclerView.ViewHolder{

    /**
     * The three listeners are set independently, and a click calls every one that is non-null,
     * each with its own tag.
     */
    private RedPacketItemListener redPacketListener;
    private RateHikeItemListener rateHikeListener;
    private BidPayRateHikeItemListener bidPayRateHikeListener;

    private TextView tvRedPacket;//金额显示
    private TextView tvTitle; //标题
    private TextView tvHint; //描述内容
    private TextView tvTime; //时间
    private TextView tvStatus; //状态
    private TextView tvProDate;
    private View llEnable;
    public RedWalletViewHolder(View itemView) {
        super(itemView);

        tvRedPacket = (TextView) itemView.findViewById(R.id.tv_RedPacket);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvHint = (TextView) itemView.findViewById(R.id.tv_hint);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        tvProDate = (TextView) itemView.findViewById(R.id.tv_proDate);
        llEnable = itemView.findViewById(R.id.ll_enable);

        // Each cast reads a tag written by only one bind method; a listener whose tag was never
        // set on this holder receives null.
        itemView.setOnClickListener(v -> {
            if (redPacketListener != null)
                redPacketListener.onItemClick((RedPacketInfo) tvTitle.getTag());
            if (rateHikeListener != null)
                rateHikeListener.onItemClick((RateHikeBean) tvHint.getTag());
            if (bidPayRateHikeListener != null)
                bidPayRateHikeListener.onItemClick((BidPayRateHikeBean) itemView.getTag());
        });
    }

    /**
     * 绑定红包数据
     */
    public void bindRedPacket(RedPacketInfo wallet){
        // Read back by the click handler and passed to the red-packet listener.
        tvTitle.setTag(wallet);
        tvTitle.setText(wallet.redPacketName);
        tvHint.setText(String.format(itemView.getContext().getString(R.string.item_redPacket_moneyFormat), CommonUtils.formatGroupedDoubleOptional(wallet.minAmount)));
        String formatCommon = itemView.getContext().getString(R.string.item_redPacket_limitTimeFormat);
        // Both the issue and expiry dates are reduced to yyyy-MM-dd and become the two arguments
        // of the limit-time format.
        String formattedTime = CommonUtils.reformatDateTime(wallet.getTime, "yyyy-MM-dd");
        String pastDueTime = CommonUtils.reformatDateTime(wallet.pastDueTime, "yyyy-MM-dd");
        tvTime.setText(String.format(formatCommon, formattedTime, pastDueTime));
        String str=itemView.getResources().getString(R.string.redPacket_proDateFormat);//可用项目工期
        tvProDate.setText(String.format(str,wallet.minDeadline));
        // The ¥ prefix is one character, so index 1 passed to the span helper is where the number
        // starts.
        String amount = "¥" + CommonUtils.formatGroupedDoubleOptional(wallet.amount);
        tvRedPacket.setText(CommonUtils.applyAbsoluteSizeSpan(amount, 1, 24));
        // Red-packet codes: "0" expired, "1" used, "2" usable; any other value leaves the status
        // views as they were.
        switch (wallet.status){
            case "0":setStatus("已过期",false);break;
            case "1":setStatus("已使用",false);break;
            case "2":setStatus(itemView.getResources().getString(R.string.success_usenow),true);break;
        }
    }

    /**
     * The label and ll_enable are enabled or disabled together, so the label and the row's usable
     * look stay in step.
     */
    private void setStatus(String status, boolean enable) {
        tvStatus.setText(status);
        tvStatus.setEnabled(enable);
        llEnable.setEnabled(enable);
    }

    /**
     * 绑定加息券数据
     */
    public void bindRateHike(RateHikeBean wallet){
        // Read back by the click handler and passed to the rate-hike listener.
        tvHint.setTag(wallet);
        tvTitle.setText(wallet.title);
        tvHint.setText(String.format(itemView.getContext().getString(R.string.item_redPacket_moneyFormat), CommonUtils.formatGroupedDoubleOptional((double) wallet.minAmount)));
        String formatCommon = itemView.getContext().getString(R.string.item_redPacket_limitTimeFormat);
        String formattedTime = CommonUtils.formatDateDash(wallet.getTime);
        // 24*60*60 = 86400 is added to pastDueTime before formatting, while getTime is formatted
        // unchanged.
        String pastDueTime = CommonUtils.formatDateDash(wallet.pastDueTime+24*60*60L);
        tvTime.setText(String.format(formatCommon, formattedTime, pastDueTime));


        // Equal min and max terms use the Jx single-value format, a larger max uses the min–max
        // range format, and a max below min falls back to the min-only format.
        if (wallet.minDeadline == wallet.maxDeadline){
            String str=itemView.getResources().getString(R.string.redPacket_proDateFormatJx);//可用项目工期
            tvProDate.setText(String.format(str,String.valueOf(wallet.minDeadline)));
        }else {
            String str=itemView.getResources().getString(R.string.redPacket_proDateFormat);
            tvProDate.setText(String.format(str,String.valueOf(wallet.minDeadline)));
            if (wallet.maxDeadline>wallet.minDeadline){
                String str2=itemView.getResources().getString(R.string.redPacket_proDateFormat_all);//可用项目工期
                tvProDate.setText(String.format(str2,String.valueOf(wallet.minDeadline),String.valueOf(wallet.maxDeadline)));
            }else {
                String str3=itemView.getResources().getString(R.string.redPacket_proDateFormat);
                tvProDate.setText(String.format(str3,String.valueOf(wallet.minDeadline)));
            }
        }

        // The rate gets a trailing "%", so amount.length() - 1 is the index of that sign, which is
        // passed to the span helper with size 14 over a base text size of 24.
        String amount = CommonUtils.formatGroupedDoubleOptional(wallet.interestRate) + "%";
        tvRedPacket.setTextSize(24.0F);
        tvRedPacket.setText(CommonUtils.applyAbsoluteSizeSpan(amount, amount.length() - 1, 14));
        // Rate-hike codes are ordered differently from red packets: "3" expired, "2" used, "1"
        // usable; other values leave the status unchanged.
        switch (wallet.status){
            case "3":setStatus("已过期",false);break;
            case "2":setStatus("已使用",false);break;
            case "1":setStatus(itemView.getResources().getString(R.string.success_usenow),true);break;
        }
    }

    /**
     * 绑定加息券数据
     */
    @SuppressLint("SetTextI18n")
    public void bindBidPayRateHike(BidPayRateHikeBean wallet){
        // Stored on the row view itself, where the click handler reads it for the bid-payment
        // listener.
        itemView.setTag(wallet);
        tvTitle.setText(wallet.title);
        tvHint.setText(String.format(itemView.getContext().getString(R.string.item_redPacket_moneyFormat), CommonUtils.formatGroupedDoubleOptional((double) wallet.getMinAmount())));
        String formatCommon = itemView.getContext().getString(R.string.item_redPacket_limitTimeFormat);
        String formattedTime = CommonUtils.toDateString(wallet.getGetTime());
        String pastDueTime = CommonUtils.toDateString(wallet.getPastDueTime());
        tvTime.setText(String.format(formatCommon, formattedTime, pastDueTime));


        // The same three-way term choice as bindRateHike, without the intermediate min-only text.
        if (wallet.getMaxDeadline() == wallet.getMinDeadline()){
            String str=itemView.getResources().getString(R.string.redPacket_proDateFormatJx);//可用项目工期
            tvProDate.setText(String.format(str,String.valueOf(wallet.getMinDeadline())));
        }else {
            if (wallet.getMaxDeadline()>wallet.getMinDeadline()){
                String str2=itemView.getResources().getString(R.string.redPacket_proDateFormat_all);//可用项目工期
                tvProDate.setText(String.format(str2,String.valueOf(wallet.getMinDeadline()),String.valueOf(wallet.getMaxDeadline())));
            }else {
                String str3=itemView.getResources().getString(R.string.redPacket_proDateFormat);
                tvProDate.setText(String.format(str3,String.valueOf(wallet.getMinDeadline())));
            }
        }

        String amount = CommonUtils.formatGroupedDoubleOptional(wallet.getInterestRate()) + "%";
        tvRedPacket.setTextSize(24.0F);
        tvRedPacket.setText(CommonUtils.applyAbsoluteSizeSpan(amount, amount.length() - 1, 14));
        // Bid-payment coupons have no status field here and are always shown as usable and
        // enabled.
        setStatus(itemView.getResources().getString(R.string.success_usenow),true);
    }

    /**
     * Despite the generic name, this registers only the red-packet listener.
     */
    public void setOnClickListener(RedPacketItemListener redPacketItemListener){
        this.redPacketListener = redPacketItemListener;
    }
    public void setOnBidRateHikeItemClickListener(BidPayRateHikeItemListener bidPayRateHikeItemListener){
        this.bidPayRateHikeListener = bidPayRateHikeItemListener;
    }
    public void setOnRateHikeItemClickListener(RateHikeItemListener rateHikeItemListener){
        this.rateHikeListener = rateHikeItemListener;
    }

    public interface RedPacketItemListener{
        void onItemClick(RedPacketInfo wallet);
    }

    public interface RateHikeItemListener {
        void onItemClick(RateHikeBean wallet);
    }

    public interface BidPayRateHikeItemListener {
        void onItemClick(BidPayRateHikeBean wallet);
    }
}
