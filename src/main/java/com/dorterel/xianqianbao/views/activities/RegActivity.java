/*
 * Hosts the registration screen. onCreate reads a string extra keyed by TAG and wires the top
 * bar's back button to finish. When the fragment manager reports no fragment list, it builds a
 * Reg2StepFragment from that extra and adds it to the fl_main container. It also starts
 * InitDataIntentService.startRedPacketAmount on every create. showThirdIcon lets callers reveal
 * the iv_thr image once initViews has bound it.
 */
package com.dorterel.xianqianbao.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.services.InitDataIntentService;
import com.dorterel.xianqianbao.views.base.BaseActivity;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.fragments.login_reg.Reg2StepFragment;

public class RegActivity extends BaseActivity {

	public static final String TAG = "RegActivity";

	/**
	 * Set by readExtra before createFragmentManager passes it to Reg2StepFragment; stays null when
	 * the intent has no extra under TAG.
	 */
	private String regExtra;
	private ImageView thirdIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		if(getIntent() != null){
			readExtra(getIntent());
		}
		initViews();
		// The first fragment is added only when getFragments returns null, meaning no fragment
		// list exists yet.
		if(getSupportFragmentManager().getFragments() == null){
			BaseFragmentManager manager = createFragmentManager();
			if(manager != null){
				addFragment(manager);
			}
		}
		InitDataIntentService.startRedPacketAmount(this);
	}

	private void initViews(){
		thirdIcon = (ImageView)findViewById(R.id.iv_thr);
		Nav_Top nav_Top = (Nav_Top)findViewById(R.id.nav_top);
		nav_Top.setOnNavItemClick(new Nav_Top.NavItemListener(){
			@Override
			public void onBackClick(){
				finish();
			}

			@Override
			public void onNoticeClick(){

			}

			@Override
			public void onTVRightClick(){

			}

			@Override
			public void onTitleClick(){

			}
		});
	}

	/**
	 * Callers must wait until onCreate has run initViews, since thirdIcon is unset before then.
	 */
	public void showThirdIcon(){
		thirdIcon.setVisibility(View.VISIBLE);
	}

	private void readExtra(Intent intent){
		regExtra = intent.getStringExtra(TAG);
	}

	private BaseFragmentManager createFragmentManager(){
		return Reg2StepFragment.newInstance(regExtra);
	}

	@Override
	protected int getLayoutResId(){
		return R.layout.activity_reg;
	}

	@Override
	protected int getContainerId(){
		return R.id.fl_main;
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		finish();
	}
}
