/*
 * Shows the result screen after an accept, withdraw, repay or recharge request, built from
 * fragment arguments that carry the screen type, the amount and optional user and bank details.
 * onCreate reads and validates the arguments, and initView picks the title and texts for the type.
 * Both the back arrow and the confirm button post an EventBusMsg and then finish the host
 * activity. Only the accept type fetches a share link: onActivityCreated shows loading and asks
 * ServerApi, whose reply arrives on ResultHandler. When that reply carries an InvitationUrlBean, a
 * red packet dialog opens that shares through ShareHelper with the same handler.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.helper.ShareHelper;
import com.dorterel.xianqianbao.models.EventBusMsg;
import com.dorterel.xianqianbao.models.InvitationUrlBean;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.dialog.RedPacketDialogFragment;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * <p> Function: 申请相关界面</p>
 */
public class AppliedSuccessFragment extends BaseFragmentManager {
    /**
     * 需传入参数：申请界面类型 double型金额
     **/
    public static final String KEY_ACTIVITY_TYPE = "input_activity_type";
    /**
     * Read with getDouble, so callers must put a double; a missing or zero amount makes onCreate
     * throw.
     */
    public static final String KEY_AMOUNT = "input_amount";
    /**
     * The user and bank keys are optional; a missing value hides its row in initView.
     */
    public static final String KEY_USER_NAME = "input_user_name";
    public static final String KEY_BANK_NAME = "input_bank_name";
    public static final String KEY_BANK_CARD_NO = "input_bank_card_no";


    /**
     * Type codes matched against KEY_ACTIVITY_TYPE. 0 is the default for a missing argument and is
     * rejected in onCreate; any other unlisted value passes, but then the title and texts keep
     * what the layout sets.
     */
    public static final int TYPE_WITHDRAW = 4;
    private static final int TYPE_REPAY = 5;
    private static final int TYPE_RECHARGE = 3;
    private static final int TYPE_ACCEPT = 1;

    private int activityType;//界面类型
    private double amount;
    private String userName;
    private String bankName;
    private String bankCardNo;

    /**
     * Created in the constructor so it exists before requestData hands it to ServerApi; it holds
     * the fragment only through a weak reference.
     */
    private ResultHandler handler;


    public AppliedSuccessFragment() {
        handler = new ResultHandler(this);
    }

    /**
     * Expects a Bundle filled under the KEY_ constants; nothing is checked here, only later in
     * onCreate.
     */
    public static AppliedSuccessFragment newInstance(Bundle args) {
        AppliedSuccessFragment fragment = new AppliedSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activityType = getArguments().getInt(KEY_ACTIVITY_TYPE, 0);
            amount = getArguments().getDouble(KEY_AMOUNT, 0);
            userName = getArguments().getString(KEY_USER_NAME);
            bankName = getArguments().getString(KEY_BANK_NAME);
            bankCardNo = getArguments().getString(KEY_BANK_CARD_NO);
        }
        // Rejects a missing argument and a real zero alike, since getInt and getDouble default to
        // 0; for example, an amount of 0.0 throws exactly as no amount does, and the screen never
        // opens.
        if (activityType == 0 || 0 == amount) {
            throw new IllegalArgumentException("input data is err!!!");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_appliedsuccess;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(View fragmentRootView, Bundle savedInstanceState) {
        Nav_Top nt_main = (Nav_Top) fragmentRootView.findViewById(R.id.nav_top);
        //处理事件
        nt_main.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                // The back arrow and the confirm button post the same EventBusMsg before closing,
                // so subscribers see it whichever way the user leaves.
                EventBus.getDefault().post(new EventBusMsg());
                activity.finish();
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onNoticeClick() {

            }

            @Override
            public void onTVRightClick() {

            }
        });

        //标题设置
        switch (activityType) {
            case TYPE_ACCEPT:
                nt_main.setNavTitle("承接");
                break;
            case TYPE_WITHDRAW:
                nt_main.setNavTitle("提现");
                break;
            case TYPE_REPAY:
                nt_main.setNavTitle("还款");
                break;
            case TYPE_RECHARGE:
                nt_main.setNavTitle("充值");
                break;
        }

        //处理事件
        View vKnow = fragmentRootView.findViewById(R.id.btn_Known);
        vKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventBusMsg());
                activity.finish();
            }
        });

        TextView tvOption = (TextView) fragmentRootView.findViewById(R.id.tv_Option);
        TextView tvAmountTip = (TextView) fragmentRootView.findViewById(R.id.tv_AmountTip);
        TextView tvAmount = (TextView) fragmentRootView.findViewById(R.id.tv_Amount);
        TextView tvAuditHint = (TextView) fragmentRootView.findViewById(R.id.tv_AuditHint);
        TextView tvDoing = (TextView) fragmentRootView.findViewById(R.id.tv_Doing);
        TextView tvDone = (TextView) fragmentRootView.findViewById(R.id.tv_Done);

        //如果userName为空，隐藏用户信息
        LinearLayout llUserName = (LinearLayout) fragmentRootView.findViewById(R.id.ll_UserName);
        TextView tvUserName = (TextView) fragmentRootView.findViewById(R.id.tv_Name);
        LinearLayout llBankInfo = (LinearLayout) fragmentRootView.findViewById(R.id.ll_BankInfo);
        TextView tvBankName = (TextView) fragmentRootView.findViewById(R.id.tv_BankName);
        TextView tvBankCardNo = (TextView) fragmentRootView.findViewById(R.id.tv_BankCardNo);
        // Only null hides a row; an empty string still shows the row with blank text. A null bank
        // name hides the whole bank block, while a null card number hides just its own text.
        if (userName == null) llUserName.setVisibility(View.GONE);
        else tvUserName.setText(userName);
        if (bankName == null) llBankInfo.setVisibility(View.GONE);
        else tvBankName.setText(bankName);
        if (bankCardNo == null) tvBankCardNo.setVisibility(View.GONE);
        else tvBankCardNo.setText(bankCardNo);

        // The amount text is the CommonUtils formatting of the double with 元 appended.
        String strAmount = CommonUtils.formatGrouped2Decimals(amount) + "元";
        tvAmount.setText(strAmount);

        // The accept case sets only the headline and the amount label, so the audit hint and the
        // two step labels keep their layout text for that type.
        switch (activityType) {
            case TYPE_ACCEPT:
                tvOption.setText("承接申请成功，正在审核中");
                tvAmountTip.setText("承接价格");
                break;
            case TYPE_WITHDRAW:
                tvOption.setText("提现申请已提交银行处理...");
                tvAuditHint.setText("由于银行系统的客观时间，到账时间会有延迟！");
                tvAmountTip.setText("提现金额");
                tvDoing.setText("银行划账");
                tvDone.setText("到达账户");
                break;
            case TYPE_REPAY:
                tvOption.setText("还款申请已提交银行处理...");
                tvAuditHint.setText("由于银行系统的客观时间，到账会在3分钟内完成！");
                tvAmountTip.setText("还款金额");
                tvDoing.setText("银行划账");
                tvDone.setText("到达账户");
                break;
            case TYPE_RECHARGE:
                tvOption.setText("充值申请已提交银行处理...");
                tvAuditHint.setText("由于银行系统的客观时间，到账会在3分钟内完成！");
                tvAmountTip.setText("充值金额");
                tvDoing.setText("银行划账");
                tvDone.setText("到达账户");
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the accept screen fetches a share link; the loading shown here is ended by
        // hideLoading in ResultHandler once any reply arrives.
        if (activityType == TYPE_ACCEPT) {
            showLoading(null);
            requestData();
        }
    }

    private void requestData() {
        // The reply comes back as a Message on handler, so the result is handled in
        // ResultHandler.handleMessage, not here.
        ServerApi.fetchShareUrl(handler);
    }

    /**
     * Opens the dialog 300 ms after the share data arrives, on the handler's thread. Confirm
     * shares the link, description, title and image through ShareHelper, which is given this same
     * handler; cancel does nothing.
     */
    private void showRedPacketDialog(final String imgUrl, final String url, final String title, final String content) {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RedPacketDialogFragment dialog = RedPacketDialogFragment.newInstance(1);
                    dialog.setListener(new RedPacketDialogFragment.DialogActionListener() {
                        @Override
                        public void onConfirm() {
                            ShareHelper.getInstance(activity).setHandler(handler)
                                    .share2(url, content, title, imgUrl);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    // getFragmentManager is read when the delayed runnable runs, not when it was
                    // posted.
                    dialog.show(getFragmentManager(), "com.dorterel.xianqianbao.views.dialog.RedPacketDialogFragment.tag");
                }
            }, 300);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result, whatever its request code, to
        // ShareHelper.onActivityResult2.
        ShareHelper.getInstance(activity).onActivityResult2(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the getInstance calls above: the helper for this activity is released when
        // the fragment is destroyed.
        ShareHelper.getInstance(activity).release();
    }

    /**
     * Static, holding only a weak reference, so a pending reply does not keep a closed fragment
     * alive. Messages are dropped once the fragment is collected or no longer added.
     */
    private static class ResultHandler extends Handler {
        private WeakReference<AppliedSuccessFragment> fragmentRef;

        ResultHandler(AppliedSuccessFragment f) {
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            AppliedSuccessFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            if (!fragment.isAdded()) return;
            // Every message ends the loading shown in onActivityCreated, including codes the
            // switch below ignores.
            fragment.hideLoading();
            switch (msg.what) {
                // Code 62 carries the share data under the InvitationUrlBean simple class name; a
                // null bean shows no dialog.
                case 62:
                    InvitationUrlBean bean = msg.getData().getParcelable(InvitationUrlBean.class.getSimpleName());
                    if (bean != null) fragment.showRedPacketDialog(bean.imgUrl, bean.link, bean.title, bean.desc);
                    break;
                case 0: //服务器端错误
                    // The server text is read from the str_server_message key of the message data.
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;
            }
        }
    }
}
