/*
 * Collects the name, ID number, bank, card number, city and an optional first top-up amount,
 * validates them when the bind button is pressed, and asks the server to bind the card through
 * ServerApi. The bank choice arrives as a BankListBean over EventBus from ListBankFragment. The
 * city choice comes from a two-level picker filled from the city.json asset. Server replies and
 * the payment SDK's result all return as messages to one BindingBankHandler. That handler moves
 * from the bind reply to MobileSecurePayer.payAuth and then to a recharge notification, keeping
 * the order number between those steps.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.util.log.Logger;
import com.bigkoo.pickerview.OptionsPickerView;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.util.KeyboardUtils;
import com.dorterel.xianqianbao.helper.JsonHelper;
import com.dorterel.xianqianbao.helper.ViewUtils;
import com.dorterel.xianqianbao.lianlianPay.BaseHelper;
import com.dorterel.xianqianbao.lianlianPay.MobileSecurePayer;
import com.dorterel.xianqianbao.models.BankListBean;
import com.dorterel.xianqianbao.models.CityBean;
import com.dorterel.xianqianbao.models.EventBusMsg;
import com.dorterel.xianqianbao.models.LianLianPayBean;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.views.activities.BindingBankCardSuccessActivity;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BindingBankFragment extends BaseFragmentManager implements View.OnClickListener {
	/**
	 * Bundle key under which newInstance stores the card-info Parcelable that onCreate reads back.
	 */
	public static final String EXTRA_BANK_CARD = "com.dorterel.xianqianbao.views.fragments.MY_BANK_CARD";
	private TextView tvChangeBank, tvSelectArea;
	private EditText etUserName, etUserIdNo, etBankCardNo, etAmount;
	/**
	 * bankNo comes from the EventBus bank pick, cityId from the picker confirmation and orderNo
	 * from the bind reply; each stays null until its event, and onClick refuses to submit while
	 * bankNo or cityId is missing.
	 */
	private String bankNo, cityId, orderNo;
	private OptionsPickerView cityPicker;
	private LinearLayout llSelectArea;
	private ArrayList<CityBean.Province> provinces= new ArrayList<>();
	/**
	 * Index-aligned with provinces: cities.get(i) holds the cities of provinces.get(i), as the
	 * picker's second column requires.
	 */
	private ArrayList<ArrayList<CityBean.Province.City>> cities = new ArrayList<>();
	private MyBankCardInfoBean bankCardInfo;
	/**
	 * Set in initView when the passed card info already has a name and ID; the fields are then
	 * locked and the keyboard is not shown automatically.
	 */
	private boolean hasUserInfo = false;

	public static BindingBankFragment newInstance(Parcelable account) {
		BindingBankFragment fragment = new BindingBankFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(EXTRA_BANK_CARD,account);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments()!=null){
			bankCardInfo = getArguments().getParcelable(EXTRA_BANK_CARD);
		}
		// Registered here and unregistered in onDestroy, so getBankInfo receives bank picks for
		// the fragment's whole life, including while ListBankFragment is on top.
		EventBus.getDefault().register(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_bindingbank;
	}

	@Override
	protected void initView(View mRootView, Bundle savedInstanceState) {
		Nav_Top nav_top= (Nav_Top) mRootView.findViewById(R.id.nav_top);
		nav_top.setOnNavItemClick(new Nav_Top.NavItemListener() {
			@Override
			public void onNoticeClick() {

			}

			@Override
			public void onTVRightClick() {

			}

			@Override
			public void onBackClick() {
				// Subscribers get an EventBusMsg flagged isUseInfo before the activity closes.
				EventBusMsg msg = new EventBusMsg();
				msg.isUseInfo = true;
				EventBus.getDefault().post(msg);
				activity.finish();
			}

			@Override
			public void onTitleClick() {

			}
		});
		etAmount = (EditText) mRootView.findViewById(R.id.et_amount);
		etUserName = (EditText) mRootView.findViewById(R.id.et_UserName);
		etUserIdNo =  (EditText) mRootView.findViewById(R.id.et_UserIdNo);
		tvChangeBank = (TextView) mRootView.findViewById(R.id.tv_ChangeBank);
		etBankCardNo = (EditText) mRootView.findViewById(R.id.et_BankCardNo);

		mRootView.findViewById(R.id.ll_ChangeBank).setOnClickListener(this);
		mRootView.findViewById(R.id.bt_binding_bank).setOnClickListener(this);
		// The ID field shows idNumberHidden, while onClick sends the full idNumber from the same
		// object, so the displayed text is never what gets submitted.
		if (bankCardInfo != null && bankCardInfo.userName != null && bankCardInfo.idNumber != null) {
			etUserName.setText(bankCardInfo.userName);
			etUserIdNo.setText(bankCardInfo.idNumberHidden);
			etUserName.setEnabled(false);
			etUserIdNo.setEnabled(false);
			etUserName.setFocusable(false);
			etUserIdNo.setFocusable(false);
			hasUserInfo = true;
		}
		llSelectArea = (LinearLayout) mRootView.findViewById(R.id.ll_selectArea);
		tvSelectArea = (TextView) mRootView.findViewById(R.id.tv_selectArea);

		etAmount.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				ViewUtils.limitDecimalPlaces(s);
			}
		});
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after initView, which has already looked up llSelectArea and tvSelectArea that the
		// picker setup uses.
		initCityPicker();
		if (!hasUserInfo) {
			// Delayed 300 ms through the fragment's handler, so onDestroy's
			// removeCallbacksAndMessages drops it if the fragment goes away first.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					KeyboardUtils.showKeyboard(etUserName);
				}
			}, 300);
		}
	}

	private void initCityPicker() {
		cityPicker = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				// 返回的分别是三个级别的选中位置
				CityBean.Province province = provinces.get(options1);
				// option2 indexes into the chosen province's own city list; the third index is
				// ignored because only two levels are set.
				CityBean.Province.City city = province.getCity().get(option2);
				tvSelectArea.setText(province.getName() + city.getName());
				// cityId is assigned only here, on confirmation; the default selection below moves
				// the wheels but leaves cityId null, so the user must confirm a city.
				cityId = city.getCityId();
			}
		}).setTitleText("选择城市")
				.setCyclic(false, false, true)
				.build();
		CityBean cityBean = JsonHelper.fromJson(readCityJson(), CityBean.class);
		provinces.addAll(cityBean.getProvince());
		for (int i=0;i<cityBean.getProvince().size();i++){
			CityBean.Province province =cityBean.getProvince().get(i);
			cities.add(province.getCity());
		}
		// 二级联动效果分别对应省、市
		cityPicker.setPicker(provinces,cities);
		// 设置默认城市
		cityPicker.setSelectOptions(1, 1);
		llSelectArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideKeyboard(activity);
				cityPicker.show();
			}
		});

	}

	/**
	 * POSTING runs this on the posting thread; ListBankFragment posts from an item click. bankNo
	 * is stored at once, while the label, icon and cleared card number are applied 100 ms later
	 * through the handler.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void getBankInfo(final BankListBean bank) {
		bankNo = bank.getBankNo();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tvChangeBank.setText(bank.getBankName());
				etBankCardNo.setText("");
				tvChangeBank.setCompoundDrawablesWithIntrinsicBounds(bank.getBankIconResId(), 0, 0, 0);
			}
		}, 100);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_binding_bank:
				String userName, userIdNo;
				// When the passed card info holds both name and ID they are used directly and the
				// field checks are skipped; otherwise both fields are validated.
				if (bankCardInfo != null && bankCardInfo.userName != null && bankCardInfo.idNumber != null) {
					userName = bankCardInfo.userName;
					userIdNo = bankCardInfo.idNumber;
				} else {
					userName = etUserName.getText().toString().trim();
					if (userName.isEmpty()) {
						showToast("请正确填写真实姓名！");
						return;
					}
					userIdNo = etUserIdNo.getText().toString().trim();
					// Only lengths 15 or 18 pass; a 17-character entry is rejected. The characters
					// themselves are not checked.
					if (userIdNo.isEmpty() || (userIdNo.length() != 18 && userIdNo.length() != 15)) {
						showToast("请正确填写完身份证号！");
						return;
					}
				}

				if (bankNo == null || bankNo.isEmpty()) {
					showToast("请选择开户行！");
					return;
				}

				String bankCardNo = etBankCardNo.getText().toString().trim();
				// Only a minimum is enforced: 14 digits fail, while 15 or more pass.
				if (bankCardNo.length() < 15) {
					showToast("请正确填写银行卡号！");
					return;
				}

				if (cityId == null) {
					showToast("请正确选择开户行所在地！");
					return;
				}

				String amountStr = etAmount.getText().toString();
				// An empty amount skips this check and becomes "0.01" below. "0.005" fails the <
				// 0.01 test, and unparsable text throws NumberFormatException; both cases show the
				// same toast.
				try {
					if (!TextUtils.isEmpty(amountStr)&&Double.valueOf(amountStr)<0.01){
						showToast("首次充值最低0.01元起！");
						return;
					}
				} catch (NumberFormatException e) {
					showToast("首次充值最低0.01元起！");
					return;
				}
				if (amountStr.isEmpty())
					amountStr= "0.01";
				// The handler hides this loading indicator when any reply arrives.
				showLoading(null);
				// The phone number comes from PreferencesManager and the uid, sid and token from
				// the application; the reply is delivered to handler.
				ServerApi.bindLianLianCard(handler, userName, PreferencesManager.getInstance().getLoginPhoneNum()
						, bankCardNo, userIdNo, amountStr, bankNo,
						application.getUid(), application.getSid(), application.getAccessToken());
				break;

			case R.id.ll_ChangeBank:
				// Opens the bank list; the selection comes back through getBankInfo.
				addFragment(ListBankFragment.newInstance());
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending delayed runnables and queued replies, then unregisters from EventBus.
		handler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
	}

	private String readCityJson() {
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bf = null;
		try {
			AssetManager assets = getResources().getAssets();
			bf = new BufferedReader(new InputStreamReader(
					assets.open("city.json")));
			String line;
			// Lines are joined without separators; on IOException, whatever was read before the
			// failure is returned.
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return stringBuilder.toString();
	}

	/**
	 * Created with the fragment and passed to both ServerApi and the payment SDK as the single
	 * reply target.
	 */
	private BindingBankHandler handler = new BindingBankHandler(this);

	private static class BindingBankHandler extends Handler {
		private WeakReference<BindingBankFragment> fragmentRef;
		BindingBankHandler(BindingBankFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			BindingBankFragment mFragment = fragmentRef.get();
			if (mFragment == null)
				return;
			// The weak reference and the isAdded check make replies that arrive after the fragment
			// is collected or detached do nothing.
			if (!mFragment.isAdded())
				return;
			// Every message hides loading, including the payment SDK result.
			mFragment.hideLoading();
			switch (msg.what) {
				case 0: {
					Bundle bundle = msg.getData();
					// Message 0 carries the server's text under "str_server_message".
					String message = bundle.getString("str_server_message");
					mFragment.showStatusToast(message, true);
					break;
				}
				case 35: {
					Bundle data = msg.getData();
					LianLianPayBean bean = data.getParcelable(LianLianPayBean.class.getSimpleName());
					if (bean == null)
						return;
					// orderNo is saved here because case 36 sends it with the payment result.
					mFragment.orderNo = bean.no_order;
					String payJson = BaseHelper.toJSONString(bean.constructGesturePayOrder());
					MobileSecurePayer msp = new MobileSecurePayer();
					// The SDK is handed this same handler with what 36, so its outcome arrives in
					// case 36 below.
					boolean bRet = msp.payAuth(payJson, mFragment.handler, 36, mFragment.activity, false);
					Logger.e(bRet);
					break;
				}
				case 36:
					String ret = (String) msg.obj;
					Logger.e(ret);
					JSONObject objContent = BaseHelper.string2JSON(ret);
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");

					// The result is reported to the server for every ret_code, before the branch
					// below decides what the UI shows.
					ServerApi.notifyRechargeCallback(mFragment.handler, retCode, retMsg, mFragment.orderNo,mFragment.application.getUid(),mFragment.application.getSid(),mFragment.application.getAccessToken());

					// Only "0000" takes this path: the bound flag is stored and the success screen
					// replaces this activity.
					if ("0000".equals(retCode)) {
						mFragment.showStatusToast("银行卡绑定成功", false);
						PreferencesManager.getInstance().setBindCard(true);
						BindingBankCardSuccessActivity.launch(mFragment.activity);
						mFragment.activity.finish();
					} else if ("2008".equals(retCode)) {
						String resultPay = objContent.optString("result_pay");
						if ("PROCESSING".equalsIgnoreCase(resultPay)) {
							BaseHelper
									.showDialog(
											mFragment.activity,
											"提示",
											objContent.optString("ret_msg"),
											android.R.drawable.ic_dialog_alert);
						}
					} else {
						BaseHelper.showDialog(mFragment.activity, "提示", retMsg,
								android.R.drawable.ic_dialog_alert);
					}
					break;

				// Shows the same success toast and sets the bound flag, but stays on this screen.
				case 76: {
					mFragment.showStatusToast("银行卡绑定成功", false);
					PreferencesManager.getInstance().setBindCard(true);
					break;
				}
			}
		}
	}
}
