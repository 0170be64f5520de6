/*
 * Shows a cancelable bottom sheet with receive, send and cancel options, forwarding the first two
 * to SendRedPacketListener before closing. The window setup matches the keypad dialog: the system
 * keyboard is hidden, and the sheet is full width and anchored at the bottom with a push
 * animation.
 */
package com.dorterel.xianqianbao.views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorterel.xianqianbao.R;

public class SendRedPacketDiaglogFragment extends DialogFragment implements View.OnClickListener {
    private SendRedPacketListener listener;
    public static SendRedPacketDiaglogFragment newInstance(){
        return new SendRedPacketDiaglogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_redpacket);
        // Unlike the other prompts, back press and outside touches close this one, without any
        // listener call.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.findViewById(R.id.tv_receive).setOnClickListener(this);
        dialog.findViewById(R.id.tv_send).setOnClickListener(this);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);


        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            window.setWindowAnimations(R.style.anim_push_bottom);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        return dialog;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_receive:
                // The listener is optional; each option still dismisses the sheet when none is
                // set.
                if(listener!=null)listener.onReceive();
                dismiss();
                break;
            case R.id.tv_send:
                if(listener!=null)listener.onSend();
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * May be called at any time before a tap, because onClick reads the field only when a button
     * is pressed.
     */
    public void setListener(SendRedPacketListener listener) {
        this.listener = listener;
    }

    public interface SendRedPacketListener{
        void onSend();
        void onReceive();
    }
}
