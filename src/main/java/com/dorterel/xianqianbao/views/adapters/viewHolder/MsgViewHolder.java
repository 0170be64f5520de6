/*
 * Row holder for a message list. bind puts the message id on the content view's tag and the row
 * position on the time view's tag, and the row click handler reads both back for the listener. A
 * status of 1 gives grey 999999 text with the icon hidden; any other status gives darker 333333
 * text with the icon shown.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.SmsInfo;

public class MsgViewHolder extends RecyclerView.ViewHolder{

    private MsgClickListener listener;
    private TextView contentText, timeText;
    private ImageView iconView;
    public MsgViewHolder(View v,MsgClickListener listener){
        super(v);
        iconView = v.findViewById(R.id.iv_MsgIcon);
        timeText = v.findViewById(R.id.tv_MsgTime);
        contentText = (TextView) v.findViewById(R.id.tv_MsgContent);
        this.listener = listener;
        v.setOnClickListener(view -> {
            if(this.listener!=null){
                // String.valueOf turns a missing id tag into the text "null" rather than null,
                // while the position tag must be set or unboxing it throws.
                listener.onItemClick(String.valueOf(contentText.getTag()),(Integer)timeText.getTag());
            }
        });
    }

    public void bind(SmsInfo smsNotification, int pos){
        contentText.setTag(smsNotification.getId());
        timeText.setTag(pos);
        contentText.setText(smsNotification.getMsgtitle());
        timeText.setText(smsNotification.getCreateTime());
        if (smsNotification.getStatus()==1){
            contentText.setTextColor(itemView.getResources().getColor(R.color.color_999999));
            iconView.setVisibility(View.GONE);
        }else {
            contentText.setTextColor(itemView.getResources().getColor(R.color.color_333333));
            iconView.setVisibility(View.VISIBLE);
        }
    }

    public interface MsgClickListener{
        void onItemClick(String id, int pos);
    }

}
