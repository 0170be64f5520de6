/*
 * Shows a cancelable confirmation dialog with a message and two buttons, reusing the dialog_update
 * layout with its title hidden. newInstance stores the message and button labels, onCreate
 * restores them, and onViewCreated writes them into the views. The right button notifies
 * OnConfirmListener and then closes the dialog. The left button only closes it.
 */
package com.dorterel.xianqianbao.views.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;

/**
 * 册字符串动态展示，按钮可配置，布局设置，
 */

public class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener {

    private String content;
    private String rightText;
    private String leftText;

    private static final String CONTENT_KEY = "ConfirmDialogFragment.content";
    private static final String RIGHT_TEXT_KEY = "ConfirmDialogFragment.rightText";
    private static final String LEFT_TEXT_KEY = "ConfirmDialogFragment.leftText";

    /**
     * Set through setOnRightBtnClickListener. It is not stored in the arguments, so it must be set
     * again on any new instance.
     */
    private OnConfirmListener listener;

    public ConfirmDialogFragment() {
    }

    /**
     * 使用见 {@link ConfirmDialogFragment#setOnRightBtnClickListener(OnConfirmListener)}
     */
    public static ConfirmDialogFragment newInstance(String content, String rightText,
                                                    String quitText) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString(CONTENT_KEY, content);
        // The parameters cross over: quitText labels the right button and rightText labels the
        // left one. In the example newInstance("内容", "忽略", "确定"), the right button reads 确定 and
        // the left button reads 忽略.
        args.putString(RIGHT_TEXT_KEY, quitText);
        args.putString(LEFT_TEXT_KEY, rightText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            content = getArguments().getString(CONTENT_KEY);
            rightText = getArguments().getString(RIGHT_TEXT_KEY);
            leftText = getArguments().getString(LEFT_TEXT_KEY);
        }
        // Unlike the notice dialogs, this one may be closed with the back key.
        setCancelable(true);
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The shared layout's title view is hidden in onViewCreated, leaving only the message and
        // buttons.
        return inflater.inflate(R.layout.dialog_update, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleTV = (TextView) view.findViewById(R.id.tv_Title);
        titleTV.setVisibility(View.GONE);
        TextView contentTV = (TextView) view.findViewById(R.id.tv_ContentDesc);
        Button rightButton = (Button) view.findViewById(R.id.btn_RightButton);
        Button leftButton = (Button) view.findViewById(R.id.btn_LeftButton);
        // The content view is used as the sign that the expected layout was inflated. Without it,
        // the dialog is dismissed instead of filled.
        if (contentTV != null) {
            contentTV.setText(content);
            rightButton.setText(rightText);
            leftButton.setText(leftText);
        } else {
            dismiss();
        }
        rightButton.setOnClickListener(this);
        if (leftButton != null) {
            leftButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener runs before dismiss, so the callback fires while the fragment is still
            // attached.
            case R.id.btn_RightButton:
                if (listener != null)
                    listener.onConfirm();
                dismiss();
                break;
            case R.id.btn_LeftButton:
                dismiss();
                break;
        }
    }


    /**
     * eg:
     * newInstance("内容", "忽略", "确定");
     * confirmDialogFragment.setOnRightBtnClickListener(new ConfirmDialogFragment.OnConfirmListener() {
     *
     * @Override public void onConfirm() {
     * getActivity().finish();
     * }
     * });
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Only the right button reports through this listener.
     */
    public void setOnRightBtnClickListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
