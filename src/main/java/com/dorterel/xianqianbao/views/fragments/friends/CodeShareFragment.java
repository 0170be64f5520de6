/*
 * Shows an invitation-sharing screen: once the host activity is created it shows a loading
 * indicator and asks ServerApi for a share link, and ShareHandler receives the reply on the
 * fragment's own Handler. A 62 reply stores an InvitationUrlBean, and only after that does tapping
 * the icon hand the link, description, title and image URL to ShareHelper. Activity results are
 * forwarded to ShareHelper, and onDestroy releases it and drops pending messages.
 */
package com.dorterel.xianqianbao.views.fragments.friends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.helper.ShareHelper;
import com.dorterel.xianqianbao.models.InvitationUrlBean;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

import java.lang.ref.WeakReference;

public class CodeShareFragment extends BaseFragmentManager {

    /**
     * Created with the fragment, so it is bound to the Looper of the thread that builds the
     * fragment; it serves the share-URL request and is also handed to ShareHelper.
     */
    private ShareHandler handler = new ShareHandler(this);
    private InvitationUrlBean invitationUrl;
    private ImageView shareIcon;

    public static CodeShareFragment newInstance() {
        return new CodeShareFragment();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {

        ((Nav_Top) rootView.findViewById(R.id.nav_top)).setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                popFragment();
            }

            @Override
            public void onNoticeClick() {

            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onTVRightClick() {

            }
        });

        shareIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
        // Taps before the share URL has arrived are ignored, because invitationUrl stays null
        // until a 62 message is handled.
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (invitationUrl != null) {
                    application.resetGestureState();
                    ShareHelper.getInstance(activity).setHandler(handler).share2(invitationUrl.link, invitationUrl.desc, invitationUrl.title, invitationUrl.imgUrl);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The request goes out on every activity creation, so a recreated fragment fetches a fresh
        // URL.
        requestInvitationUrl();
    }

    private void requestInvitationUrl() {
        showLoading(null);
        ServerApi.fetchShareUrl(handler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareHelper is a singleton keyed by activity, so results from share screens opened by
        // share2 reach it through this call.
        ShareHelper.getInstance(activity).onActivityResult2(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are removed after release, so a late reply cannot reach a fragment that
        // is being torn down.
        ShareHelper.getInstance(activity).release();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_code_share;
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment alive.
     */
    private static class ShareHandler extends Handler {
        private WeakReference<CodeShareFragment> fragmentRef;

        ShareHandler(CodeShareFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CodeShareFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Messages that arrive after the fragment is detached are dropped before any view is
            // touched.
            if (!fragment.isAdded()) {
                return;
            }

            // Loading is hidden for every message that reaches this point, including codes the
            // switch does not handle.
            fragment.hideLoading();
            switch (msg.what) {
                case 0:
                    // A 0 message carries a server text under "str_server_message", and that text
                    // is shown as a status toast.
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;
                case 62:
                    // The bean is read under its class's simple name. This is the only place
                    // invitationUrl is set, and it enables the share icon.
                    fragment.invitationUrl = msg.getData().getParcelable(InvitationUrlBean.class.getSimpleName());
                    break;
            }
        }
    }
}
