/*
 * First registration step, where the user enters a phone number. As they type, spaces are inserted
 * so the number displays in 3-4-4 groups. Tapping the button or the keyboard's Done action strips
 * the spaces, checks network and length, and asks the server whether the number is already
 * registered. The nested MessageHandler receives the reply: an unused number pushes
 * Reg2StepFragment with the stripped number, and a registered one shows an error toast.
 */
package com.dorterel.xianqianbao.views.fragments.login_reg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;

import java.lang.ref.WeakReference;

/**
 * 注册第一步-输入电话号码
 */
public class RegFirstStepFragment extends BaseFragmentManager implements TextWatcher,View.OnClickListener {
    /**
     * Used as the Bundle key for the optional prefilled phone number.
     */
    private static final String TAG="RegFirstStepFragment";

    /**
     * Updated on submit to the number with its spaces removed, which is what is passed to the next
     * step.
     */
    private String phone;//传入的电话号码
    private EditText phoneEdit;
    /**
     * True when the latest change made the text shorter; onTextChanged uses it to choose between
     * inserting and removing a separator.
     */
    private boolean deleting=false;

    private MessageHandler handler=new MessageHandler(this);

    /**
     * Text length after the previous change, including spaces; comparing it with the new length
     * tells typing from deleting.
     */
    private int lastLength=0;

    public static RegFirstStepFragment newInstance(String mPhone){
        Bundle bundle = new Bundle();
        bundle.putString(TAG,mPhone);

        RegFirstStepFragment fragment = new RegFirstStepFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_regfirststep;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            phone=getArguments().getString(TAG);
        }
    }

    @Override
    protected void initView(View fragmentRootView, Bundle savedInstanceState) {
        phoneEdit=fragmentRootView.findViewById(R.id.et_phoneNum);
        // Prefills only when a number was passed in; this setText also runs through onTextChanged
        // once the watcher is attached, which happens below.
        if(!TextUtils.isEmpty(phone)){
            phoneEdit.setText(phone);
        }

        fragmentRootView.findViewById(R.id.btnDone).setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView position, int actionId, KeyEvent event) {
                if(actionId== EditorInfo.IME_ACTION_DONE){
                    submitPhone();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 校验并提交电话号码
     */
    private void submitPhone() {
        if(!application.isNetworkConnected()){
            showToast(getString(R.string.err_noNet));
        }else {
            // Spaces inserted for display are removed first, so "138 1234 5678" is checked and
            // sent as the 11-digit "13812345678".
            phone=phoneEdit.getText().toString();
            phone=phone.replace(" ","");

            int length=phone.length();
            if(length==0){
                showToast(getString(R.string.login_hint_EnterPhone));
                return;
            }else if(length>0&&length<8){
                showToast(getString(R.string.login_hint_EnterCorrectPhone));
                return;
            }

            //校验手机号码是否已经存在
            showLoading(null);
            // The handler answers with what 3 (number free, go to step two) or 4 (number already
            // used).
            ServerApi.writeMobile(handler, phone, application.getAccessToken());
        }
    }


    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btnDone){
            submitPhone();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Lengths 4 and 9 include earlier spaces, so separators land after the 3rd and 7th digit:
        // typing the 4th digit turns "1381" into "138 1", and at length 9 "138 12345" becomes "138
        // 1234 5".
        deleting = lastLength > s.length();
        lastLength = s.length();
        String input=s.toString();
        if( (lastLength==4 || lastLength==9 ) && !deleting){
            // setText fires this watcher again on the same call stack. The nested call sees the
            // longer text, sets lastLength to it and does nothing more, so setSelection then reads
            // the new length and puts the cursor at the end.
            phoneEdit.setText(input.substring(0,lastLength-1)+" "+input.substring(lastLength-1));
            phoneEdit.setSelection(lastLength);
        }
        if((lastLength==4 || lastLength==9 ) && deleting){
            // When deleting leaves a trailing space, as in "138 1" going to "138 ", the space is
            // cut as well, giving "138" with the cursor after it.
            phoneEdit.setText(input.substring(0,lastLength-1));
            phoneEdit.setSelection(lastLength);
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Static with a WeakReference, so a reply that arrives after the fragment is gone is simply
     * dropped.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<RegFirstStepFragment> fragmentRef;

        MessageHandler(RegFirstStepFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RegFirstStepFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            if(!fragment.isAdded()){
                return;
            }
            // Hides the loading indicator shown by submitPhone before acting on the reply.
            fragment.hideLoading();

            switch (msg.what){
                case 0:
                    fragment.showStatusToast(msg.getData().getString("str_server_message"),true);
                    break;

                case 3:
                    //判断号码是否存在 不存在下一步
                    fragment.addFragment(Reg2StepFragment.newInstance(fragment.phone));
                    break;
                case 4:
                    //号码已存在
                    fragment.showStatusToast(fragment.getString(R.string.login_bindPhone_errTips),true);
                    break;
            }
        }

    }
}
