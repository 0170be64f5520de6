/*
 * Shows the payment result screen: the paid amount from the arguments is written into a hint with
 * part of it colored, and both the back button and the Done button finish the host activity. Once
 * the activity exists it asks ServerApi.fetchShareUrl for an invitation. PayResultHandler turns a
 * what 62 reply into a red packet dialog shown 300 ms later. Confirming that dialog shares the
 * invitation through the ShareHelper instance, which also receives onActivityResult and is
 * released in onDestroy along with any pending handler callbacks.
 */
package com.dorterel.xianqianbao.views.fragments.bid;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.helper.ShareHelper;
import com.dorterel.xianqianbao.models.InvitationUrlBean;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.dialog.RedPacketDialogFragment;

import java.lang.ref.WeakReference;

public class PayResultFragment extends BaseFragmentManager implements View.OnClickListener {
    /**
     * The amount is read under the class's simple name, so the bundle given to newInstance must
     * hold the amount string under that exact key.
     */
    private final static String KEY_AMOUNT = PayResultFragment.class.getSimpleName();
    private PayResultHandler handler = new PayResultHandler(this);
    private String amount;

    public static PayResultFragment newInstance(Bundle args) {
        PayResultFragment fragment = new PayResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments amount stays null, and String.format in initView then writes the
            // word null into the hint.
            amount = getArguments().getString(KEY_AMOUNT);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pay_result;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Nav_Top nav = view.findViewById(R.id.nav_top);
        nav.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                activity.finish();
            }

            @Override
            public void onNoticeClick() {
            }

            @Override
            public void onTVRightClick() {
            }

            @Override
            public void onTitleClick() {
            }
        });

        view.findViewById(R.id.btn_Done).setOnClickListener(this);
        TextView tvResult = view.findViewById(R.id.tv_result);
        String hint = String.format(getString(R.string.payResult_hint), amount);
        // The colored span starts at the fixed index 5 of the formatted hint and ends at the first
        // 元, so the hint text must keep the amount between those positions; if there is no 元,
        // indexOf yields -1.
        CharSequence coloredHint = CommonUtils.applyColorSpanRange(hint, 5, hint.indexOf("元"), getResources().getColor(R.color.color_ff7d21));
        tvResult.setText(coloredHint);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ServerApi.fetchShareUrl(handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Done:
                activity.finish();
                break;
        }
    }

    public void showRedPacketDialog(final String content, final String title, final String imgUrl, final String link) {
        if (handler != null) {
            // The dialog is posted through the same handler with a 300 ms delay, so
            // removeCallbacksAndMessages(null) in onDestroy also cancels it if the fragment goes
            // away first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RedPacketDialogFragment dialog = RedPacketDialogFragment.newInstance(1);
                    dialog.setListener(new RedPacketDialogFragment.DialogActionListener() {
                        @Override
                        public void onConfirm() {
                            // Shares the invitation link, description, title and image;
                            // getInstance(activity) returns the ShareHelper that onDestroy
                            // releases and onActivityResult forwards to.
                            ShareHelper.getInstance(activity)
                                    .setHandler(handler)
                                    .share2(link, content, title, imgUrl);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show(getFragmentManager(), RedPacketDialogFragment.class.getName() + ".tag");
                }
            }, 300);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the delayed dialog runnable and any queued replies so none of them runs against a
        // destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        ShareHelper.getInstance(activity).release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to ShareHelper so a share started from the dialog can
        // complete.
        ShareHelper.getInstance(activity).onActivityResult2(requestCode, resultCode, data);
    }

    /**
     * Weak reference handler for PayResultFragment
     */
    private static class PayResultHandler extends Handler {
        private WeakReference<PayResultFragment> fragmentRef;

        PayResultHandler(PayResultFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PayResultFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!fragment.isAdded()) {
                return;
            }
            // Any reply hides the loading indicator first, whatever its what code.
            fragment.hideLoading();
            switch (msg.what) {
                case 62:
                    InvitationUrlBean invite = msg.getData().getParcelable(InvitationUrlBean.class.getSimpleName());
                    // invite.desc is passed as the dialog's content argument, which becomes the
                    // share text on confirm.
                    if (invite != null) fragment.showRedPacketDialog(invite.desc, invite.title, invite.imgUrl, invite.link);
                    break;
                case 0:
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;
            }

        }
    }
}
