/*
 * Shows a non-cancelable dialog with an optional title, a message, an optional input field and up
 * to two buttons. The values travel through the fragment arguments from newInstance to onCreate,
 * where an empty message dismisses the dialog at once. onViewCreated binds the views and
 * updateViews hides whatever has no text. Each button notifies OnBtnClickListener and then
 * dismisses.
 */
package com.dorterel.xianqianbao.views.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.util.log.Logger;
import com.dorterel.xianqianbao.R;

/**
 * 弹窗 type  true 表示有输入框
 */
public class NormalDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * All keys share the package-name prefix and differ only by suffix.
     */
    public static final String TAG = "com.dorterel.xianqianbao.views.dialog" + ".tag";
    private static final String TYPE_KEY = "com.dorterel.xianqianbao.views.dialog" + ".type";
    private static final String TITLE_KEY = "com.dorterel.xianqianbao.views.dialog" + ".title";
    private static final String MSG_KEY = "com.dorterel.xianqianbao.views.dialog" + ".msg";
    private static final String LEFT_BTN_KEY = "com.dorterel.xianqianbao.views.dialog" + ".leftbtn";
    private static final String RIGHT_BTN_KEY = "com.dorterel.xianqianbao.views.dialog" + ".rightbtn";

    /**
     * When true, the input field in the layout is made visible. Otherwise it keeps the layout's
     * own visibility.
     */
    private boolean hasInput;
    private String title;
    private String message;
    private String leftText;
    private String rightText;
    private OnBtnClickListener listener;
    private TextView titleView;
    private TextView contentView;
    private Button leftButton;
    private Button rightButton;

    public NormalDialogFragment() {
    }

    public static NormalDialogFragment newInstance(boolean hasInput, String title, String msg,
                                                   String leftText, String rightText) {
        Bundle args = new Bundle();
        args.putBoolean(TYPE_KEY, hasInput);
        args.putString(TITLE_KEY, title);
        args.putString(MSG_KEY, msg);
        args.putString(LEFT_BTN_KEY, leftText);
        args.putString(RIGHT_BTN_KEY, rightText);
        NormalDialogFragment fragment = new NormalDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            hasInput = getArguments().getBoolean(TYPE_KEY);
            title = getArguments().getString(TITLE_KEY);
            message = getArguments().getString(MSG_KEY);
            leftText = getArguments().getString(LEFT_BTN_KEY);
            rightText = getArguments().getString(RIGHT_BTN_KEY);
        }
        // Missing arguments also leave message null and end here, because a message is the one
        // required value.
        if (TextUtils.isEmpty(message)) {
            Logger.e("NormalDialogFragment title msg can't null ");
            dismiss();
        }
        // Back presses cannot close the dialog, so one of the buttons has to be used.
        setCancelable(false);// 阻止返回键
        setStyle(STYLE_NORMAL, R.style.notice_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_custom, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.tv_Title);
        contentView = (TextView) view.findViewById(R.id.tv_Content);
        EditText editText = (EditText) view.findViewById(R.id.et_Content);
        leftButton = (Button) view.findViewById(R.id.btn_Left);
        rightButton = (Button) view.findViewById(R.id.btn_Right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        if (hasInput) {
            editText.setVisibility(View.VISIBLE);
        }
        updateViews();
    }

    /**
     * Empty title or button text hides that view rather than showing a blank one. Passing null for
     * leftText gives a single-button dialog.
     */
    private void updateViews() {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        contentView.setText(message);
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        } else {
            leftButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons call the listener first and then dismiss, so each click closes the dialog
        // whether or not a listener is set.
        switch (v.getId()) {
            case R.id.btn_Left:
                if (listener != null) {
                    listener.onLeftBtnClick();
                }
                dismiss();
                break;
            case R.id.btn_Right:
                if (listener != null) {
                    listener.onRightBtnClick();
                }
                dismiss();
                break;
        }
    }

    public interface OnBtnClickListener {
        void onLeftBtnClick();

        void onRightBtnClick();
    }

    /**
     * The listener is not saved in the arguments, so it must be set again on any new instance.
     */
    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }
}
