/*
 * Friends host: the int extra under EXTRA_KEY_TYPE picks IndividualRedPacketFragment for
 * TYPE_RED_PACKET and MyFriendsFragment for any other value, including a missing extra.
 */
package com.dorterel.xianqianbao.views.activities;

import android.content.Intent;

import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.fragments.friends.IndividualRedPacketFragment;
import com.dorterel.xianqianbao.views.fragments.friends.MyFriendsFragment;

/**
* 所包含的fragment类型
*                      1.我的好友
*                      2.红包
**/
public class FriendsActivity extends AppActivity {

    public static final String EXTRA_KEY_TYPE = "FriendsActivity";

    public static final int TYPE_MY_FRIENDS = 0;
    public static final int TYPE_RED_PACKET = 1;

    /**
     * Set by handleIntent before AppActivity.onCreate asks for the fragment.
     */
    private int actionType ;

    @Override
    protected BaseFragmentManager createFragment() {
        return createFragmentForType(actionType);
    }

    private BaseFragmentManager createFragmentForType(int type) {
        switch (type) {
            case TYPE_RED_PACKET:
                return IndividualRedPacketFragment.newInstance();
            default:
                return MyFriendsFragment.newInstance();
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The default 0 equals TYPE_MY_FRIENDS, so a launch without the extra shows the friends
        // list; neither fragment gets arguments from the Intent.
        actionType = intent.getIntExtra(EXTRA_KEY_TYPE, 0);
    }
}
