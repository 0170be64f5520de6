/*
 * Shows red packets as pages of a ViewPager, inflating item_red_packet for each page and filling
 * it from a RedPacketInfo. A packet with an empty recordId shows its amount as a percentage, and
 * one with a recordId shows it as a yen-sign amount. Pages are replaced in full through
 * replacePackets or extended through appendPackets, and a click on any page calls the one listener
 * set on the adapter.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.RedPacketInfo;

import java.util.ArrayList;
import java.util.List;

public class RedPacketAdapter extends PagerAdapter {
    private OnItemClickListener listener;
    /**
     * Created when the adapter is built and never reassigned, so replacePackets and appendPackets
     * can use it at once.
     */
    private ArrayList<RedPacketInfo> packets = new ArrayList<>();

    @Override
    public int getCount() {
        if (packets != null) {
            return packets.size();
        }
        return 0;
    }

    // Forces the pager to rebuild every page on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_red_packet, container, false);
        RedPacketInfo packetInfo = packets.get(position);
        TextView tv_redPacket = (TextView) view.findViewById(R.id.tv_RedPacket);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_proDate = (TextView) view.findViewById(R.id.tv_proDate);
        tv_title.setText(packetInfo.redPacketName);
        // The minimum amount goes through formatWanGrouped before it is placed in the format
        // string.
        tv_hint.setText(String.format(container.getContext().getString(R.string.item_redPacket_moneyFormat), CommonUtils.formatWanGrouped(packetInfo.minAmount)));
        // Both getTime and pastDueTime are reformatted to yyyy-MM-dd to fill the validity range.
        tv_time.setText(String.format(container.getContext().getString(R.string.item_redPacket_limitTimeFormat), CommonUtils.reformatDateTime(packetInfo.getTime, "yyyy-MM-dd"), CommonUtils.reformatDateTime(packetInfo.pastDueTime, "yyyy-MM-dd")));
        // A null or empty recordId selects the percentage style; any other value selects the
        // yen-sign style below.
        if (TextUtils.isEmpty(packetInfo.recordId)) {
            // When minDeadline equals activityName, the Jx variant of the period text is used.
            // minDeadline must be non-null here because equals is called on it.
            if (packetInfo.minDeadline.equals(packetInfo.activityName)) {
                tv_proDate.setText(String.format(container.getResources().getString(R.string.redPacket_proDateFormatJx), String.valueOf(packetInfo.minDeadline)));
            } else {
                tv_proDate.setText(String.format(container.getResources().getString(R.string.redPacket_proDateFormat), String.valueOf(packetInfo.minDeadline)));
            }
            // If formatWanGrouped returns "5", content is "5%" with length 2. Index 1, the % sign,
            // is then passed with size 14, while the view's own text size is set to 24.
            String content = CommonUtils.formatWanGrouped(packetInfo.amount) + "%";
            tv_redPacket.setTextSize(24);
            tv_redPacket.setText(CommonUtils.applyAbsoluteSizeSpan(content, content.length() - 1, 14));
        } else {
            // This branch always uses the plain period format and passes minDeadline as it is.
            tv_proDate.setText(String.format(container.getContext().getResources().getString(R.string.redPacket_proDateFormat), packetInfo.minDeadline));
            // The yen sign takes index 0, so index 1, passed with size 24, is where the number
            // starts.
            tv_redPacket.setText(CommonUtils.applyAbsoluteSizeSpan("\u00a5" + CommonUtils.formatWanGrouped(packetInfo.amount), 1, 24));
        }

        // The listener field is read at click time, so a listener set after the page was built
        // still receives the click.
        view.setOnClickListener((View v) -> {
            if (listener != null) {
                listener.onItemClick();
            }
        });
        // The page is added to the container before it is returned, and the returned view itself
        // is the key that isViewFromObject compares.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Replaces all pages, whereas appendPackets below keeps the existing ones and adds to the end.
     */
    public void replacePackets(List<RedPacketInfo> redPackets) {
        packets.clear();
        packets.addAll(redPackets);
        notifyDataSetChanged();
    }

    public void setOnItemOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void appendPackets(List<RedPacketInfo> redPackets) {
        packets.addAll(redPackets);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
