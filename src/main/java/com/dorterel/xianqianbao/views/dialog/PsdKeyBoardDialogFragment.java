/*
 * Shows a bottom-anchored numeric keypad dialog for entering a six-digit password and reports the
 * finished entry through PasswordListener. Each digit or delete button edits the text of the
 * PayPsdInputView. A TextWatcher on that view checks the length after every change and, at six
 * characters with a listener set, hands the string over and dismisses. Without a listener the
 * dialog stays open with a full entry. A forgot-password link opens PayPsdChangeActivity, and the
 * cancel icon simply closes the dialog.
 */
package com.dorterel.xianqianbao.views.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.views.activities.PayPsdChangeActivity;
import com.dorterel.xianqianbao.views.customviews.PayPsdInputView;

public class PsdKeyBoardDialogFragment extends DialogFragment implements View.OnClickListener {
    private PayPsdInputView passwordView;
    private PasswordListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_keyboard);
        // Back press and outside touches are ignored, so the dialog closes only through
        // completion, the cancel icon or the forgot-password link.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        passwordView = dialog.findViewById(R.id.pay_psd);

        // Every keypad control routes to this fragment's onClick, which tells them apart by view
        // id.
        dialog.findViewById(R.id.tv_ForgetPsd).setOnClickListener(this);
        dialog.findViewById(R.id.num_1).setOnClickListener(this);
        dialog.findViewById(R.id.num_2).setOnClickListener(this);
        dialog.findViewById(R.id.num_3).setOnClickListener(this);
        dialog.findViewById(R.id.num_4).setOnClickListener(this);
        dialog.findViewById(R.id.num_5).setOnClickListener(this);
        dialog.findViewById(R.id.num_6).setOnClickListener(this);
        dialog.findViewById(R.id.num_7).setOnClickListener(this);
        dialog.findViewById(R.id.num_8).setOnClickListener(this);
        dialog.findViewById(R.id.num_9).setOnClickListener(this);
        dialog.findViewById(R.id.num_0).setOnClickListener(this);
        dialog.findViewById(R.id.imgDelete).setOnClickListener(this);
        dialog.findViewById(R.id.img_cancel).setOnClickListener(this);

        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs after each append or delete. For example, the sixth digit press makes the
                // length 6 and triggers the callback, while a delete back to 5 does nothing.
                if(passwordView.getPasswordString().length()==6 && listener != null) {
                    listener.onPasswordComplete(passwordView.getPasswordString());
                    // Dismissing right after the callback keeps later key presses from editing a
                    // completed entry.
                    PsdKeyBoardDialogFragment.this.dismiss();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        Window window = dialog.getWindow();
        if (window != null) {
            // Keeps the system soft keyboard hidden, so input comes only from the on-screen digit
            // buttons.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            window.setWindowAnimations(R.style.anim_push_bottom);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Anchors the window at the bottom at full width, so it slides up as a keypad panel.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        return dialog;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ForgetPsd:
                startActivity(new Intent(getContext(), PayPsdChangeActivity.class));
                dismiss();
                break;
            case R.id.num_0:
                appendDigit(0);
                break;
            case R.id.num_1:
                appendDigit(1);
                break;
            case R.id.num_2:
                appendDigit(2);
                break;
            case R.id.num_3:
                appendDigit(3);
                break;
            case R.id.num_4:
                appendDigit(4);
                break;
            case R.id.num_5:
                appendDigit(5);
                break;
            case R.id.num_6:
                appendDigit(6);
                break;
            case R.id.num_7:
                appendDigit(7);
                break;
            case R.id.num_8:
                appendDigit(8);
                break;
            case R.id.num_9:
                appendDigit(9);
                break;
            case R.id.img_cancel:
                dismiss();
                break;
            case R.id.imgDelete:
                deleteLastDigit();
                break;

        }
    }

    private void appendDigit(int digit) {
        passwordView.append(String.valueOf(digit));
    }

    private void deleteLastDigit() {
        int length = passwordView.getText().length();
        // Guards the empty case: with length 0 the range would be -1 to 0, which is outside the
        // Editable.
        if (length > 0) {
            passwordView.getText().delete(length - 1, length);
        }
    }

    /**
     * Replaces any earlier listener, so only the latest one receives onPasswordComplete.
     */
    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    public interface PasswordListener {
        void onPasswordComplete(String password);
    }
}
