/*
 * Picks the first fragment for the login and registration screen from the int extra
 * "Login_RegFragment.type", read in handleIntent. The default is 0. For type 0 it looks up the
 * saved login phone and opens LoginFragment for that number. When no phone is saved, or for any
 * other type, it opens Login_RegFragment with the type.
 */
package com.dorterel.xianqianbao.views.activities;

import android.content.Intent;
import android.text.TextUtils;

import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.fragments.login_reg.LoginFragment;
import com.dorterel.xianqianbao.views.fragments.login_reg.Login_RegFragment;

public class Reg_LoginActivity extends AppActivity {
    private int loginType = 0;

    @Override
    protected BaseFragmentManager createFragment() {

        // Example: type 0 with a null or empty saved phone gives Login_RegFragment.newInstance(0);
        // a type of 1 skips the phone lookup.
        if (loginType == 0) {
            String loginPhone = PreferencesManager.getInstance().getLoginPhoneNum();
            if (TextUtils.isEmpty(loginPhone)) {
                return Login_RegFragment.newInstance(loginType);
            } else {
                return LoginFragment.newInstance(loginPhone);
            }

        } else {
            return Login_RegFragment.newInstance(loginType);
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        loginType = intent.getIntExtra("Login_RegFragment.type", 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
