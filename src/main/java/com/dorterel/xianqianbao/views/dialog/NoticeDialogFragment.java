/*
 * Shows a non-cancelable notice with a title, a message and a single OK button that dismisses it.
 * newInstance stores both strings in the arguments and onCreate reads them back. An empty message
 * dismisses the dialog right away. Otherwise onViewCreated writes both strings into the
 * dialog_notice layout.
 */
package com.dorterel.xianqianbao.views.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;

/**
 * 通用的系统提示对话框，只需要传入标题和内容。按钮只有确定
 */
public class NoticeDialogFragment extends DialogFragment {
    private String title;
    private String message;

    private static final String TITLE_KEY = "com.dorterel.xianqianbao.views.dialog" + ".NoticeDialogFragment" + ".title";
    /**
     * This key is public, while the title key stays private.
     */
    public final static String MSG_KEY = "com.dorterel.xianqianbao.views.dialog" + ".NoticeDialogFragment" + ".msg";

    public NoticeDialogFragment() {
    }

    public static NoticeDialogFragment newInstance(String title, String msg) {
        NoticeDialogFragment fragment = new NoticeDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(MSG_KEY, msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(TITLE_KEY);
            message = getArguments().getString(MSG_KEY);
        }
        // A null or empty message, including missing arguments, dismisses the dialog before it is
        // shown.
        if (TextUtils.isEmpty(message)) {
            dismiss();
        }
        // Back presses are ignored, so the OK button is the way to close the dialog.
        setCancelable(false);
        setStyle(STYLE_NORMAL, R.style.notice_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_notice, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView contentTV = (TextView) view.findViewById(R.id.notice_content);
        contentTV.setText(message);
        TextView titleTV = (TextView) view.findViewById(R.id.notice_title);
        // The title is set even when empty, so the title view stays in the layout.
        titleTV.setText(title);
        // OK only dismisses. There is no callback, so callers cannot tell when the notice was
        // closed.
        view.findViewById(R.id.notice_btn_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
