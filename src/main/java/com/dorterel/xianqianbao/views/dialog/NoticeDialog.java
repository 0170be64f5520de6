/*
 * Styled dialog showing one message; setMessage fills the message view created by the
 * constructor's setContentView.
 */
package com.dorterel.xianqianbao.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;

public class NoticeDialog extends Dialog {

    public NoticeDialog(Context context) {
        super(context, R.style.notice_dialog);
        this.setContentView(R.layout.info_message);
    }

    public void setMessage(String message) {
        ((TextView) this.findViewById(R.id.tv_msg)).setText(message);
    }

}
