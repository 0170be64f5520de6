/*
 * Shows one repayment row whose header holds the return amount, period and date, with a
 * collapsible body for principal and interest. bind fills the texts and hides v_line. A tap on
 * rl_item toggles the per-holder expanded flag, which shows or hides fl_more and v_line and
 * rotates the arrow icon between 0 and 180 degrees over 300 ms. The expanded flag belongs to the
 * holder, not the item, and bind never resets it or fl_more.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.bean.RecoverInfoBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 定期回款
 */
public class RegularReturnViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	
	/**
	 * The flag tracks what the toggle last did on this holder and starts collapsed; it is not tied
	 * to the bound item.
	 */
	private boolean expanded = false;
	
	private TextView tvInterest;
	private TextView tvPrincipal;
	private TextView tvDate;
	private TextView tvBuyMoney;
	private View flMore;
	private View vLine;
	
	private ObjectAnimator openAnimator;
	private ObjectAnimator closeAnimator;
	

	public RegularReturnViewHolder(View itemView) {
		super(itemView);
		tvInterest = (TextView) itemView.findViewById(R.id.tv_lx);
		tvPrincipal = (TextView) itemView.findViewById(R.id.tv_bj);
		tvDate = (TextView) itemView.findViewById(R.id.tv_date);
		tvBuyMoney = (TextView) itemView.findViewById(R.id.tv_buyMoney);
		
		ImageView ivOpen = (ImageView) itemView.findViewById(R.id.iv_open);
		View rlItem = itemView.findViewById(R.id.rl_item);
		flMore = itemView.findViewById(R.id.fl_more);
		vLine = itemView.findViewById(R.id.v_line);
		rlItem.setOnClickListener(this);
		
		// The two animators are built once and reused; open turns the icon from 0 to 180 degrees
		// and close turns it back, each in 300 ms.
		openAnimator = ObjectAnimator.ofFloat(ivOpen, "rotation", 0f, 180f).setDuration(300);
		closeAnimator = ObjectAnimator.ofFloat(ivOpen, "rotation", 180f, 0).setDuration(300);
	}
	
	public void bind(RecoverInfoBean item) {
		String strBuyMoney = String.format(itemView.getResources().getString(R.string.regular_format_ReturnMoney), CommonUtils.formatGrouped2Decimals(item.amount));
		tvBuyMoney.setText(strBuyMoney);
		// The period and the showTime date, converted by convertDate, fill the title format.
		tvDate.setText(String.format(itemView.getResources().getString(R.string.regular_format_ReturnTitle), item.period, convertDate(item.showTime)));
		
		// This local holds the principal (capital) text and strRepayDate holds the interest text;
		// setTexts takes them in that order, so principal goes to tvPrincipal.
		String interest = String.format(itemView.getResources().getString(R.string.regular_item_bj), CommonUtils.formatGrouped2Decimals(item.capital));
		String strRepayDate = String.format(itemView.getResources().getString(R.string.regular_lx), CommonUtils.formatGrouped2Decimals(item.interest));

		// The divider is hidden on every bind, even when the holder is still marked expanded.
		vLine.setVisibility(View.GONE);
		setTexts(interest, strRepayDate);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_item) {
			// Collapse hides the body and divider before playing the close rotation; expand shows
			// them and plays the open rotation.
			if (expanded == true) {
				expanded = false;
				flMore.setVisibility(View.GONE);
				vLine.setVisibility(View.GONE);
				if (closeAnimator != null)
					closeAnimator.start();
			} else {
				flMore.setVisibility(View.VISIBLE);
				vLine.setVisibility(View.VISIBLE);
				expanded = true;
				if (openAnimator != null)
					openAnimator.start();
			}
		}
	}
    
	/**
     * 填充Item文本内容
     * @param bj 本金
     * @param lx 利息
     */
	private void setTexts(String bj,String lx) {
		tvPrincipal.setText(bj);
		tvInterest.setText(lx);
	}
	
	/**
	 * Turns a yyyy-MM-dd string into yyyy/MM/dd; a null input or a parse failure is caught and
	 * yields an empty string.
	 */
	@SuppressLint("SimpleDateFormat")
	private static String convertDate(String inputDate) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = sdf.parse(inputDate);
			sdf = new SimpleDateFormat("yyyy/MM/dd");
			return sdf.format(date);
		} catch (Exception e) {
		}
		return "";
	}
}
