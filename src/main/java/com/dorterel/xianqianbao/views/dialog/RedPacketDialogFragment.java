/*
 * Shows a non-cancelable red-packet prompt in one of two forms chosen by a type argument, then
 * reports which button was pressed through DialogActionListener. newInstance stores the type in
 * the arguments, and onCreate reads it back. onViewCreated then fills the texts: the new-user form
 * builds them from the amount held by PreferencesManager, and the normal form reads them from a
 * JSON string held there. Either button dismisses the dialog, notifying the listener first when
 * one is set.
 */
package com.dorterel.xianqianbao.views.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.utils.SpanUtils;
import com.dorterel.xianqianbao.models.PreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "com.dorterel.xianqianbao.views.dialog.RedPacketDialogFragment.tag";
    public static final String KEY_TYPE = "RedPacketDialogFragment.type";

    /**
     * Any type other than TYPE_NEW_USER takes the normal form, and so does a missing argument,
     * since type then keeps its default.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_NEW_USER = 2;

    //对话框的类型
    private int type = TYPE_NORMAL;


    private DialogActionListener listener;

    public static RedPacketDialogFragment newInstance(int type) {
        RedPacketDialogFragment dialogFragment = new RedPacketDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(KEY_TYPE);
        }

        // Back press and outside touches do not close the prompt; only its two buttons do.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the fragment is shown as a dialog, the dialog already exists at this point, so its
        // window can take the zoom animation before the content is inflated.
        Window window = getDialog().getWindow();
        if (window != null)
            window.setWindowAnimations(R.style.DialogZoomAnimation);


        return inflater.inflate(R.layout.dialog_red_packet_prompt, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_title =  view.findViewById(R.id.tv_title);
        TextView tv_content = view.findViewById(R.id.tv_Content);
        TextView tv_tip = view.findViewById(R.id.tv_Tip);

        Button btn_ok = view.findViewById(R.id.btn_OK);
        btn_ok.setOnClickListener(this);
        Button btn_cannel = view.findViewById(R.id.btn_Cannel);
        btn_cannel.setOnClickListener(this);

        if (type == TYPE_NEW_USER) {
            tv_title.setText("恭喜您，注册成功");
            PreferencesManager manager = PreferencesManager.getInstance();
            String amount = manager.getRedAmount();
            String content = "恭喜您成功获得" + amount + "元新手红包";
            // The prefix 恭喜您成功获得 is 7 characters, so 7 and 7 + amount.length() bracket the amount.
            // For an amount of "8.8" the indices are 7 and 10.
            CharSequence text = SpanUtils.applyColorAndSizeSpan(content, getResources().getColor(R.color.color_FB9300),
                    0, 7, 7 + amount.length());
            tv_content.setText(text);
            tv_tip.setText("您已经获得" + amount + "元红包！现在不用更待何时，立即实名即刻赚钱！");
            btn_ok.setText("去实名认证");
            btn_cannel.setText("先看看再说");
        } else {
            PreferencesManager manager = PreferencesManager.getInstance();
            String content = manager.getRedAmont();
            // An empty stored string leaves the layout's default texts, and the title is never
            // changed in this form.
            if (content.isEmpty()) return;

            try {
                JSONObject jsonObject = new JSONObject(content);
                // optString yields an empty string for a missing key, and a parse failure is only
                // logged, leaving the default texts in place.
                tv_content.setText(jsonObject.optString("text2"));
                tv_tip.setText(jsonObject.optString("text1"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        // Without a listener, either button only closes the dialog.
        if (listener == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_OK:
                listener.onConfirm();
                dismiss();
                break;
            case R.id.btn_Cannel:
                listener.onCancel();
                dismiss();
                break;
        }
    }


    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    public interface DialogActionListener {
        void onConfirm();

        void onCancel();
    }
}
