/*
 * Row holder for a popup list of strings. bind stores the string and its position as view tags,
 * and the two click handlers read those tags back, so the listener gets the values of the row as
 * last bound. Tapping the delete icon reports the string and its position; tapping anywhere else
 * on the row reports only the string.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;

public class LoginPopuViewHolder extends RecyclerView.ViewHolder{
    private TextView contentText;
    private ImageView deleteButton;
    private PopupListener listener;
    public LoginPopuViewHolder(View itemView, PopupListener listener) {
        super(itemView);
        contentText = itemView.findViewById(R.id.popupContent);
        this.listener = listener;
        deleteButton = itemView.findViewById(R.id.popupDelete);
        deleteButton.setOnClickListener(view -> {
            if(listener!=null){
                listener.onDeleteClick((String) contentText.getTag(),(Integer) deleteButton.getTag());
            }
        });
        itemView.setOnClickListener(v -> {
            if(listener!=null){
                listener.onContentClick((String) contentText.getTag());
            }
        });
    }

    /**
     * bind must run before a delete click reaches the listener, because an unset position tag
     * cannot be unboxed to int.
     */
    public void bind(String content, int deleteTag){
        contentText.setTag(content);
        deleteButton.setTag(deleteTag);
        contentText.setText(content);
    }
    public interface PopupListener{
        void onDeleteClick(String content, int pos);
        void onContentClick(String content);
    }
}
