/*
 * Template activity: onCreate inflates getLayoutId, by default a single frame layout whose
 * container is fl_content. It then lets a subclass read its launch Intent through handleIntent,
 * and adds the fragment from createFragment only when the fragment manager holds none.
 * handleIntent runs before createFragment, so subclasses can store a type from the Intent there
 * and pick the fragment from it.
 */
package com.dorterel.xianqianbao.views.activities;

import android.content.Intent;
import android.os.Bundle;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.views.base.BaseActivity;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;

/**
 * @Description:需要其他布局可以重写getLayoutId()
 **/

public abstract class AppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (getIntent() != null) {
            handleIntent(getIntent());
        }

        //没有fragment 则添加
        if ((getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().isEmpty())
                || getSupportFragmentManager().getFragments() == null) {
            BaseFragmentManager fragment = createFragment();
            if (fragment != null)
                addFragment(fragment);
        }
    }

    //fragment为null的时候,不添加fragment
    protected abstract BaseFragmentManager createFragment();

    /**
     * hook 方法，用于处理Intent
     */
    protected void handleIntent(Intent intent) {
    }

    /**
     * 返回要使用的布局文件
     *
     * @return layout文件id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.only_framelayout;
    }

    @Override
    protected int getContainerId() {
        return R.id.fl_content;
    }
}
