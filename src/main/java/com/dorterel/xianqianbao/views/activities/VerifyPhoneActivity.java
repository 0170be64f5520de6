/*
 * Opens the phone verification code screen. handleIntent reads the type (default 0) and the phone
 * number from the EXTRA_TYPE and EXTRA_PHONE extras, and createFragment passes both to
 * VerifyPhoneCodeFragment.
 */
package com.dorterel.xianqianbao.views.activities;

import android.content.Intent;

import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.fragments.login_reg.VerifyPhoneCodeFragment;

public class VerifyPhoneActivity extends AppActivity {


	private int verifyType;
	/**
	 * Stays null when the intent has no EXTRA_PHONE, and is passed to the fragment as it is.
	 */
	private String phoneNumber;

	public static final String EXTRA_TYPE = "VerifyPhoneActivity.type";
	public static final String EXTRA_PHONE = "VerifyPhoneActivity.phone";

	@Override
	protected BaseFragmentManager createFragment(){
		return VerifyPhoneCodeFragment.newInstance(verifyType,phoneNumber);
	}

	@Override
	protected void handleIntent(Intent intent){
		super.handleIntent(intent);
		verifyType = intent.getIntExtra(EXTRA_TYPE,0);
		phoneNumber = intent.getStringExtra(EXTRA_PHONE);
	}
}
