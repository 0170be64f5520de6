/*
 * Lets the user change the login password. On Save, three fields are checked in a fixed order, and
 * only a passing set is sent through ServerApi.modifyLoginPassword. The reply goes to
 * LoginPsdChangeHandler, which hides the loading indicator and, on the code it handles, shows a
 * success toast and pops the fragment. The old-password field gets the keyboard 300 ms after the
 * activity is created.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.util.KeyboardUtils;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

import java.lang.ref.WeakReference;

public class LoginPsdChangeFragment extends BaseFragmentManager {

	public LoginPsdChangeFragment() {
	}

	public static LoginPsdChangeFragment newInstance() {
		return new LoginPsdChangeFragment();
	}

	private EditText etOldPsd,etNewPsd,etRepeatPsd;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_loginchange;
	}

	@Override
	protected void initView(View mRootView, Bundle savedInstanceState) {
		Nav_Top nav_top = (Nav_Top) mRootView.findViewById(R.id.nav_top);
		nav_top.setOnNavItemClick(new Nav_Top.NavItemListener() {
			@Override
			public void onNoticeClick() {

			}

			@Override
			public void onBackClick() {
				popFragment();
			}

			@Override
			public void onTitleClick() {

			}

			@Override
			public void onTVRightClick() {

			}
		});
		etOldPsd = (EditText) mRootView.findViewById(R.id.et_OldPsd);
		etNewPsd = (EditText) mRootView.findViewById(R.id.et_NewPsd);
		etRepeatPsd = (EditText) mRootView.findViewById(R.id.et_RepeatPsd);
		mRootView.findViewById(R.id.btn_Save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPasswordChange();
			}
		});
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Delayed through the fragment's handler so the field is attached before the keyboard is
		// requested.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyboardUtils.showKeyboard(etOldPsd);
			}
		},300);
	}

	private void submitPasswordChange() {
		String oldPsd = etOldPsd.getText().toString();
		String newPsd = etNewPsd.getText().toString();
		String repeatPsd = etRepeatPsd.getText().toString();

		// Length limits are read from integer resources rather than constants.
		int minLength = getResources().getInteger(R.integer.min_psd_length);
		int maxLength = getResources().getInteger(R.integer.max_psd_length);

		// Checks stop at the first failure: empty fields, then mismatch, then length, then
		// equality with the old password. For example, new "abc" with repeat "abd" reports the
		// mismatch before the length rule is reached.
		if (TextUtils.isEmpty(oldPsd))
			showToast("原密码不能为空");
		else if (TextUtils.isEmpty(newPsd))
			showToast("新密码不能为空");
		else if (TextUtils.isEmpty(repeatPsd))
			showToast("重复密码不能为空");
		else if (!newPsd.equals(repeatPsd))
			showToast("新密码与重复密码不一致，请重新输入");
		else if (newPsd.length() < minLength || newPsd.length() > maxLength) {
			// The range is inclusive: a length equal to minLength or maxLength passes.
			showToast("新密码长度不能小于6位或大于20位");
		} else if (newPsd.equals(oldPsd)) {
			showToast("新密码不能与原密码相同");
		} else {
			// The handler hides this loading indicator when the reply arrives.
			showLoading(null);
			ServerApi.modifyLoginPassword(handler, oldPsd, newPsd, application.getUid(), application.getSid(), application.getAccessToken());
		}
	}

	private LoginPsdChangeHandler handler = new LoginPsdChangeHandler(this);

	private static class LoginPsdChangeHandler extends Handler {
		private WeakReference<LoginPsdChangeFragment> fragmentRef;
		LoginPsdChangeHandler(LoginPsdChangeFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginPsdChangeFragment mFragment = fragmentRef.get();
			if (mFragment == null)
				return;
			// Replies arriving after the fragment is collected or detached are ignored.
			if (!mFragment.isAdded())
				return;
			mFragment.hideLoading();
			switch (msg.what) {
				// Only code 16 is acted on; any other message still hides loading but leaves the
				// screen open.
				case 16:
					mFragment.showStatusToast("登录密码修改成功", false);
					mFragment.popFragment();
					break;
			}
		}
	}
}
