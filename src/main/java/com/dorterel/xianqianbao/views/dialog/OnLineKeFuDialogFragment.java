/*
 * Shows a bottom sheet offering a phone call or an online customer service chat, plus a cancel
 * option. newInstance stores the phone number in the arguments and onCreate reads it back.
 * onCreateDialog pins the window to the bottom at full width with a push animation. Any click on
 * one of the three options runs its action, if it has one, and then closes the sheet.
 */
package com.dorterel.xianqianbao.views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.utils.ServiceChatUtils;

/**
 * 在线客服和拨打电话 dialog
 */
public class OnLineKeFuDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "OnLineKeFuDialogFragment" + ".tag";
    private static final String PHONE_KEY = "PHONE";
    private String phone;

    public OnLineKeFuDialogFragment() {
    }

    /**
     * A null phone number is stored as given and later passed unchanged to Navigator.dialPhone.
     */
    public static OnLineKeFuDialogFragment newInstance(String phone) {
        Bundle args = new Bundle();
        args.putString(PHONE_KEY, phone);
        OnLineKeFuDialogFragment fragment = new OnLineKeFuDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phone = getArguments().getString(PHONE_KEY);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The transparent style lets the layout's own background show as a sheet.
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTransparent);
        dialog.setContentView(R.layout.dialog_bottom_kefu);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.tv_onlineService).setOnClickListener(this);
        dialog.findViewById(R.id.tv_call).setOnClickListener(this);
        Window window = dialog.getWindow();

        // The window is anchored to the bottom and stretched to full width, with the soft keyboard
        // kept hidden.
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            window.setWindowAnimations(R.style.anim_push_bottom);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // tv_cancel has no case of its own, so it falls through to the dismiss below.
        switch (v.getId()) {
            case R.id.tv_call:// 拨打电话
                Navigator.dialPhone(getActivity(), phone);
                break;

            case R.id.tv_onlineService:// 在线客服
                // Opens the service chat with a fixed web address and a page label.
                ServiceChatUtils.openServiceChat(getActivity(), "https://www.lendingapp.example/AndroidApp", "我的界面", null);
                break;
        }
        // Runs after every handled click, so calling, chatting and cancelling all close the sheet.
        dismiss();
    }
}
