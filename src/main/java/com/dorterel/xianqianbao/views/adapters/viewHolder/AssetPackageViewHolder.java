/*
 * Binds one asset-package row and reports a tap on the whole row with four values that bind stored
 * in view tags. The bid is on the amount view, the title on the date view, allow_transfer on the
 * borrower view and the list position on the status view. The allow_transfer code decides whether
 * the status label is shown, what text it has and whether the red or gray color set applies.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.AmountFormatter;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.bean.AssetPackageBean;

public class AssetPackageViewHolder extends RecyclerView.ViewHolder {
    private TextView amountView;
    private TextView borrowerView;
    private TextView dateView;
    private TextView transStatusView;
    private OnAssetPackageClickListener listener;

    public AssetPackageViewHolder(View itemView, OnAssetPackageClickListener listener) {
        super(itemView);

        amountView = (TextView) itemView.findViewById(R.id.tv_amount);
        borrowerView = (TextView) itemView.findViewById(R.id.tv_man);
        dateView = (TextView) itemView.findViewById(R.id.tv_date);
        transStatusView = (TextView) itemView.findViewById(R.id.tv_transStatus);
        this.listener = listener;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AssetPackageViewHolder.this.listener != null) {
                    // Requires bind to have run first, because the int casts unbox the tags it
                    // sets.
                    AssetPackageViewHolder.this.listener.onAssetPackageClick(
                            String.valueOf(amountView.getTag()),
                            (String) dateView.getTag(),
                            (int) borrowerView.getTag(),
                            (int) transStatusView.getTag()
                    );
                }
            }
        });
    }

    public void bind(AssetPackageBean item, int position) {
        // The bid is stored as an Integer and turned back into text with String.valueOf when the
        // row is clicked.
        amountView.setTag(Integer.valueOf(item.bid));
        dateView.setTag(item.title);
        transStatusView.setTag(position);
        dateView.setText(CommonUtils.formatDateSlash(item.repayTime));
        amountView.setText(AmountFormatter.formatAmount(item.borrowAmount, 0));
        borrowerView.setText(item.borrowerName);

        // Codes 1 and 5 hide the label and use red, 2 shows it in red, and 3 and 4 show it grayed
        // and disabled. Any other code keeps whatever text, visibility and colors this recycled
        // row had before.
        switch (item.allow_transfer) {
            case 1:
                transStatusView.setVisibility(View.GONE);
                applyRedStyle();
                break;
            case 2:
                transStatusView.setVisibility(View.VISIBLE);
                transStatusView.setText(R.string.ap_transferStatus_2);
                applyRedStyle();
                break;
            case 3:
                applyGrayStyle();
                transStatusView.setVisibility(View.VISIBLE);
                transStatusView.setText(R.string.ap_transferStatus_3);

                break;
            case 4:
                applyGrayStyle();
                transStatusView.setVisibility(View.VISIBLE);
                transStatusView.setText(R.string.ap_transferStatus_4);

                break;
            case 5:
                applyRedStyle();
                transStatusView.setVisibility(View.GONE);
                transStatusView.setText(R.string.ap_transferStatus_5);

                break;

            default:
                break;
        }

        borrowerView.setTag(item.allow_transfer);
    }

    /**
     * Gives the label and all three text fields one muted color and disables the label.
     */
    private void applyGrayStyle() {
        int color = itemView.getResources().getColor(R.color.color_727475);
        transStatusView.setTextColor(color);
        transStatusView.setEnabled(false);
        dateView.setTextColor(color);
        borrowerView.setTextColor(color);
        amountView.setTextColor(color);
    }

    /**
     * Re-enables the label and replaces the colors applyGrayStyle set, with the label and amount
     * in the accent color and the date and borrower in a lighter gray. This reset is needed
     * because a recycled row may come from a grayed item.
     */
    private void applyRedStyle() {
        transStatusView.setEnabled(true);
        transStatusView.setTextColor(itemView.getResources().getColor(R.color.color_ff4100));
        int color = itemView.getResources().getColor(R.color.color_9B9B9B);
        dateView.setTextColor(color);
        borrowerView.setTextColor(color);
        amountView.setTextColor(itemView.getResources().getColor(R.color.color_ff4100));
    }

    public interface OnAssetPackageClickListener {
        void onAssetPackageClick(String bid, String title, int allow_transfer, int position);
    }
}
