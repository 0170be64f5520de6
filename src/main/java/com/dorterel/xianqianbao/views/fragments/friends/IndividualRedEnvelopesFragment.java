/*
 * Builds and sends a red packet to one chosen friend, in the mode passed to newInstance. Each
 * resume fetches the bank card, and the send button checks card, recipient, amount and title in
 * that order before opening the password keyboard. A completed password starts a key request, and
 * a later handler message calls submitRedEnvelope, which sends the values gathered in the fields.
 * Every server reply arrives through RedEnvelopesHandler on the fragment's looper, and the
 * recipient arrives as a FriendItem event on EventBus.
 */
package com.dorterel.xianqianbao.views.fragments.friends;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.util.VibratorUtil;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.helper.ViewUtils;
import com.dorterel.xianqianbao.models.EventBusMsg;
import com.dorterel.xianqianbao.models.FriendItem;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.utils.PayBindChecker;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.ItemView_Normal;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.dialog.PsdKeyBoardDialogFragment;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单个红包
 */

public class IndividualRedEnvelopesFragment extends BaseFragmentManager implements View.OnClickListener,
        Nav_Top.NavItemListener, PsdKeyBoardDialogFragment.PasswordListener {
    private static final String TAG = "IndividualRedEnvelopesFragment";
    /**
     * Passed as the mode argument and sent in its string form, "1" or "2", with the send request.
     */
    public static final int MODE_SINGLE = 1;    //普通红包
    public static final int MODE_RANDOM = 2;    //拼手气红包
    private EditText titleEdit, amountEdit;
    private TextView amountTip;
    private ItemView_Normal itemMan;
    /**
     * Stays 0, matching neither mode, if the fragment was created without arguments.
     */
    private int mode;
    private FriendItem friend;         //领取人
    private String title;
    /**
     * Trimmed text of the amount field, captured when send is pressed and submitted as typed, not
     * reformatted.
     */
    private String amount;
    /**
     * Held from onPasswordComplete until submitRedEnvelope sends it.
     */
    private String payPassword;
    /**
     * Null until the bank-card reply arrives, and the send button refuses to go on while it is
     * null.
     */
    private MyBankCardInfoBean bankCard;
    /**
     * Created on the thread that builds the fragment, so its messages and posted runnables run on
     * that thread's looper.
     */
    private RedEnvelopesHandler handler = new RedEnvelopesHandler(this);

    public static IndividualRedEnvelopesFragment newInstance(int mode) {
        Bundle args = new Bundle();
        // The mode is stored with TAG as its key, and onCreate reads it back with the same key.
        args.putInt(TAG, mode);
        IndividualRedEnvelopesFragment fragment = new IndividualRedEnvelopesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_individual_red_envelopes;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mode = getArguments().getInt(TAG);
        }
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetched on every resume, so a card bound elsewhere is seen on return; the handler
        // hides this loading indicator on any reply.
        showLoading(null);
        ServerApi.fetchBankCard(handler);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        Nav_Top navTop = (Nav_Top) root.findViewById(R.id.nav_top);
        // Only random mode changes the title; any other mode keeps the layout's title.
        if (mode == MODE_RANDOM) navTop.setNavTitle(getString(R.string.friends_randomRedPacket));
        navTop.setOnNavItemClick(this);
        itemMan = (ItemView_Normal) root.findViewById(R.id.in_man);
        itemMan.setItemSubTitleColor(getResources().getColor(R.color.color_333333));
        itemMan.setSubTitleSize(16);
        itemMan.setOnClickListener(this);
        root.findViewById(R.id.btn_send).setOnClickListener(this);
        amountTip = (TextView) root.findViewById(R.id.tv_amount_tip);
        titleEdit = (EditText) root.findViewById(R.id.et_red_title);
        amountEdit = (EditText) root.findViewById(R.id.et_red_Amount);
        amountEdit.addTextChangedListener(new TextWatcher() {
            double amountValue = 0;
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    //第一个小数点的处理，自动在前面补0
                    if (editable.toString().equals(".")) {
                        amountEdit.setText("0.");
                        amountEdit.setSelection(2);
                        return;
                    }
                    //角、分的处理，最多两位小数
                    ViewUtils.limitDecimalPlaces(editable);
                    amountValue = Double.parseDouble(editable.toString());
                    // A zero value such as "0.0" shows the fixed ￥0.00; any other value goes
                    // through the grouped two-decimal formatter.
                    if (amountValue == 0) amountTip.setText("￥0.00");
                    else amountTip.setText("￥" + CommonUtils.formatGrouped2Decimals(amountValue));
                } else {
                    amountTip.setText("￥0.00");
                }
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        });
    }

    @Override
    public void onBackClick() {
        popFragment();
    }

    @Override
    public void onTVRightClick() {

    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onNoticeClick() {
        Navigator.openWebPage(activity, "http://html.wallet-app.example/friendRed/friendHBRule.html");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.in_man:
                addFragment(FriendsRedPacketSelectFragment.newInstance());
                break;
            case R.id.btn_send:
                // The first failing check stops the send: card loaded, card bound, recipient
                // chosen, then a positive amount, so for example "0.00" parses to 0 and is
                // rejected.
                if (this.bankCard == null) {
                    showToast(getString(R.string.getBankCardInfoFailure));
                    return;
                }
                if (!PayBindChecker.checkBankCard(this, bankCard)) return;
                if (friend == null) {
                    showToast("请选择领取人！");
                    return;
                }
                amount = amountEdit.getText().toString().trim();
                if (amount.length() <= 0 || Double.parseDouble(amount) <= 0) {
                    showToast("输入大于0的红包金额！");
                    return;
                }
                String inputTitle = titleEdit.getText().toString().trim();
                // A blank title falls back to the hint string resource.
                if (inputTitle.length() > 0) title = inputTitle;
                else title = getResources().getString(R.string.redEnvelopes_hint);
                // Nothing is sent here; sending continues only after the password dialog reports
                // completion.
                showPasswordDialog();
                break;
        }
    }

    /**
     * 支付密码键盘弹窗
     */
    private void showPasswordDialog() {
        PsdKeyBoardDialogFragment passwordDialog = new PsdKeyBoardDialogFragment();
        passwordDialog.setListener(this);
        passwordDialog.show(getFragmentManager(), PsdKeyBoardDialogFragment.class.getSimpleName());
    }

    @Override
    public void onPasswordComplete(String pwd) {
        // The password is kept in a field because the send request is not made here; a later
        // handler message calls submitRedEnvelope.
        payPassword = pwd;
        showLoading(null);
        ServerApi.fetchPayPasswordKey(handler, application.getUid(), application.getSid(),
                application.getAccessToken());
    }

    private void submitRedEnvelope() {
        showLoading(null);
        // friend is non-null here because onClick will not open the password dialog without it.
        ServerApi.sendFriendRedPacket(handler, friend.friendUid, amount, String.valueOf(mode), 
                title, payPassword, application.getUid(), application.getSid(), application.getAccessToken());
    }

    /** 接收选择人的结果 */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGetFriendUid(FriendItem item) {
        // Runs on whatever thread posts the event; the label update is posted through the handler
        // 100 ms later so it runs on the handler's looper, and onDestroy cancels it if still
        // pending.
        friend = item;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                itemMan.setItemSubTitle(friend.bookName);
            }
        }, 100);
    }

    /** 收到用户信息事件时关闭页面 */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUseInfo(EventBusMsg msg) {
        // Finishes the whole host activity, not just this fragment.
        if (msg.isUseInfo) activity.finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the delayed label update and any queued server replies so none reach the fragment
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; messages for a collected
     * or detached fragment are dropped.
     */
    private static class RedEnvelopesHandler extends Handler {
        private WeakReference<IndividualRedEnvelopesFragment> fragmentRef;
        RedEnvelopesHandler(IndividualRedEnvelopesFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            IndividualRedEnvelopesFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            if (!fragment.isAdded()) return;
            // Every reply hides loading, whichever branch follows, since each request began with
            // showLoading.
            fragment.hideLoading();
            switch (msg.what) {
                case 0:
                    // Shows the server's message text carried in the bundle.
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;
                case 49:
                    // This branch carries on the send started in onPasswordComplete.
                    fragment.submitRedEnvelope();
                    break;
                case 26:
                    // Stores the card parcelled under the class's simple name; onClick reads this
                    // field.
                    fragment.bankCard = msg.getData().getParcelable(MyBankCardInfoBean.class.getSimpleName());
                    break;
                case 2:
                    VibratorUtil.vibrate3(fragment.activity, 70L);
                    break;
                case 102:
                    // After success the page closes itself.
                    fragment.showStatusToast("红包发送成功！", false);
                    fragment.popFragment();
            }
        }
    }
}
