/*
 * Entry page for personal red packets: two buttons open IndividualRedEnvelopesFragment in single
 * or random mode, and the top bar's right item opens a dialog whose send and receive callbacks
 * open the record list. The fragment keeps no state of its own; each action pushes a new fragment.
 */
package com.dorterel.xianqianbao.views.fragments.friends;

import android.os.Bundle;
import android.view.View;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.dialog.SendRedPacketDiaglogFragment;

/**
 * 个人红包
 */
public class IndividualRedPacketFragment extends BaseFragmentManager implements View.OnClickListener, 
        SendRedPacketDiaglogFragment.SendRedPacketListener {

    public static IndividualRedPacketFragment newInstance() {
        return new IndividualRedPacketFragment();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_individual_red;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        Nav_Top navTop = (Nav_Top) root.findViewById(R.id.nav_top);
        navTop.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                popFragment();
            }
            @Override
            public void onTVRightClick() {
                // A new dialog is built on each tap, with this fragment as listener so onSend and
                // onReceive below get the choice.
                SendRedPacketDiaglogFragment dialogFragment = SendRedPacketDiaglogFragment.newInstance();
                dialogFragment.setListener(IndividualRedPacketFragment.this);
                dialogFragment.show(getFragmentManager(), SendRedPacketDiaglogFragment.class.getSimpleName());
            }
            @Override
            public void onTitleClick() {

            }
            @Override
            public void onNoticeClick() {

            }
        });
        root.findViewById(R.id.btn_type_1).setOnClickListener(this);
        root.findViewById(R.id.btn_type_2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_type_1: //普通红包
                // Both buttons open the same fragment and differ only in the mode constant.
                addFragment(IndividualRedEnvelopesFragment.newInstance(IndividualRedEnvelopesFragment.MODE_SINGLE));
                break;
            case R.id.btn_type_2: //手气红包
                addFragment(IndividualRedEnvelopesFragment.newInstance(IndividualRedEnvelopesFragment.MODE_RANDOM));
                break;
        }
    }

    /** 按钮弹窗监听的回调 */
    @Override
    public void onSend() {
        // The two callbacks differ only in the argument passed to the record list: 2 here, 1 in
        // onReceive.
        addFragment(FriendRedEnvelopeRecordFragment.newInstance(2));
    }
    @Override
    public void onReceive() {
        addFragment(FriendRedEnvelopeRecordFragment.newInstance(1));
    }
}
