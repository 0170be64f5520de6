/*
 * Bid detail host: handleIntent reads the int extra under TAG into actionType. createFragment then
 * returns TransferDetailBidFragment for TYPE_TRANSFER_BID, or DetailBidFragment for any other
 * value, and hands either one the Bundle stored under TAG_BUNDLE_KEY.
 */
package com.dorterel.xianqianbao.views.activities;

import android.content.Intent;

import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.fragments.bid.DetailBidFragment;
import com.dorterel.xianqianbao.views.fragments.bid.TransferDetailBidFragment;

/**
* @Description:标的详情
**/
//跳转需要指定类型,key为TAG, 传递参数在bundle,key为TAG_BUNDLE_KEY
public class DetailBidActivity extends AppActivity {
    public static final String TAG = "DetailBidActivity";
    public static final String TAG_BUNDLE_KEY = "DetailBidActivity.TAG_BUNDLE";

    /**
     * Filled by handleIntent, which AppActivity.onCreate calls before createFragment; stays 0 if
     * the activity was started without an Intent.
     */
    private int actionType;

    public static final int TYPE_DETAIL_BID = 1;
    public static final int TYPE_TRANSFER_BID = 2;

    @Override
    protected BaseFragmentManager createFragment() {
        return createFragmentForType(actionType);
    }

    private BaseFragmentManager createFragmentForType(int type) {
        switch (type) {
            case TYPE_TRANSFER_BID:
                return TransferDetailBidFragment.newInstance(getIntent().getBundleExtra(TAG_BUNDLE_KEY));
            default:
                return DetailBidFragment.newInstance(getIntent().getBundleExtra(TAG_BUNDLE_KEY));
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A missing extra yields 0, which matches neither type constant, so it falls through to
        // the plain detail fragment.
        actionType = intent.getIntExtra(TAG, 0);
    }
}
