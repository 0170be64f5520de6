/*
 * Draws, confirms and checks a gesture lock pattern. readIntent picks the mode from the launch
 * extra and from whether a pattern is stored. initViews builds a GestureContentView whose listener
 * drives either setup (draw twice, save the MD5 when the two match) or verification (five failures
 * start a 30-second lockout), and the mode also sets which views show and what back does. "Other
 * login" clears the session and opens login; a successful login reopens this screen in setup mode.
 * The static foreground flag is true from onCreate until onDestroy.
 */
package com.dorterel.xianqianbao.views.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.ToastUtil;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.base.BaseAppCompatActivity;
import com.dorterel.xianqianbao.views.customviews.gesture_password.GestureContentView;
import com.dorterel.xianqianbao.views.customviews.gesture_password.GestureDrawline;
import com.dorterel.xianqianbao.views.customviews.gesture_password.LockIndicator;

/**
 * @Description:设置手势锁, 输入手势锁
 * 跳转时需要传递input_activity_type的类型
 **/

public class GesturePsdActivity extends BaseAppCompatActivity implements View.OnClickListener {


    public static final String EXTRA_ACTIVITY_TYPE = "input_activity_type";

    public static final int MODE_SETUP = 1;
    public static final int MODE_VERIFY = 2;
    public static final int MODE_VERIFY_ONLY = 3;
    private final int defaultMode = MODE_SETUP;

    /**
     * Holds one of the MODE_ constants; readIntent forces MODE_SETUP whenever no pattern is
     * stored, whatever the caller asked for.
     */
    private int mode;
    /**
     * True for both verify modes. It is handed to GestureContentView together with savedGesture,
     * and in the input callback it skips the setup branch.
     */
    private boolean verifyMode;
    private final int maxErrorCount = 5;
    /**
     * Counts failed checks; it goes back to 0 only when a lockout countdown ends.
     */
    private int errorCount;
    private Handler handler;
    /**
     * Created once and reused, so its elapsed counter carries over between lockouts and is zeroed
     * at the end of each one, and onDestroy removes the same instance that was posted.
     */
    private Runnable countdownRunnable;
    /**
     * Read from preferences; setup stores CommonUtils.md5 of the pattern there, so after a setup
     * it holds that digest.
     */
    private String savedGesture;
    /**
     * firstInput stays true until the first valid pattern is drawn in setup, and firstPattern
     * keeps that draw for the confirming second one.
     */
    private boolean firstInput = true;
    private String firstPattern = null;

    private ImageView headImage;
    private TextView tipView;
    private TextView otherLoginView;
    private TextView resetView;
    private LockIndicator lockIndicator;
    private FrameLayout container;
    private GestureContentView contentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_psd);
        // readIntent must run before initViews, because the content view is built with verifyMode
        // and savedGesture, and the visibility switch reads mode.
        readIntent();
        initViews();
        bindListeners();
        foreground = true;
    }

    /**
     * Overridden with an empty body, so any superclass handling of the user leaving the screen
     * does not run.
     */
    @Override
    protected void onUserLeaveHint() {
    }

    private void bindListeners() {
        otherLoginView.setOnClickListener(this);
        resetView.setOnClickListener(this);
    }

    private void initViews() {
        lockIndicator = (LockIndicator) findViewById(R.id.li_LockIndicator);
        tipView = (TextView) findViewById(R.id.tv_Tip);
        otherLoginView = (TextView) findViewById(R.id.tv_OtherLogin);
        resetView = (TextView) findViewById(R.id.tv_Reset);
        headImage = (ImageView) findViewById(R.id.iv_GestureHead);
        container = (FrameLayout) findViewById(R.id.fl_GestureContainer);

        contentView = new GestureContentView(this, verifyMode, savedGesture,
                new GestureDrawline.GestureListener() {

                    @Override
                    public void onGestureCodeInput(String message) {
                        tipView.setVisibility(View.VISIBLE);
                        // Input shorter than four characters is rejected in either mode, and the
                        // drawing is cleared after 100 ms.
                        if (!isValidPattern(message)) {
                            tipView.setText(Html.fromHtml("<font color='#ffffff'>最少链接4个点, 请重新输入</font>"));
                            contentView.clearDrawlineState(100L);
                        } else if (!verifyMode) {
                            if (firstInput) {
                                firstPattern = message;
                                setPath(firstPattern);
                                contentView.clearDrawlineState(0L);
                            } else if (message.equals(firstPattern)) {
                                ToastUtil.showToast("设置手势密码成功", false);
                                contentView.clearDrawlineState(0L);
                                PreferencesManager.getInstance().setHasGesturePsd(true);
                                PreferencesManager.getInstance().setGesturePsd(CommonUtils.md5(message));
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                tipView.setText(Html.fromHtml("<font color='#ffffff'>与上一次绘制不一致，请重新绘制</font>"));
                                Animation shakeAnimation = AnimationUtils.loadAnimation(
                                        GesturePsdActivity.this, R.anim.shake);
                                tipView.startAnimation(shakeAnimation);
                                contentView.clearDrawlineState(1300L);
                            }
                            // Set after every valid setup draw, so after a mismatch the next draw
                            // is still compared with the first pattern; only the reset link starts
                            // over.
                            firstInput = false;
                        }
                    }

                    @Override
                    public void onCheckedSuccess() {
                        setResult(RESULT_OK);
                        finish();
                    }

                    // Each failure lowers the tries left: with maxErrorCount 5, failures one to
                    // four show 4, 3, 2 and 1 tries left, and the fifth starts the countdown
                    // instead.
                    @Override
                    public void onCheckedFail() {
                        errorCount++;
                        tipView.setVisibility(View.VISIBLE);
                        int left = maxErrorCount - errorCount;
                        if (left > 0) {
                            String format = String.format("密码错了，还可以输入%d次", left);
                            tipView.setText(Html.fromHtml("<font color='#ffffff'>" + format + "</font>"));
                            Animation shakeAnimation = AnimationUtils.loadAnimation(GesturePsdActivity.this, R.anim.shake);
                            tipView.startAnimation(shakeAnimation);
                            contentView.clearDrawlineState(800L);
                        } else {
                            contentView.clearDrawlineState(0L);
                            startCountdown();
                        }
                    }


                }, container);
        setPath("");// 显示参考线
        if (mode == MODE_VERIFY_ONLY)
            tipView.setText("请输入原手势密码");
        // All optional views are hidden first, then the switch shows only what the current mode
        // needs; a mode outside the three constants leaves all four hidden.
        headImage.setVisibility(View.GONE);
        lockIndicator.setVisibility(View.GONE);
        resetView.setVisibility(View.GONE);
        otherLoginView.setVisibility(View.GONE);
        switch (mode) {
            case MODE_SETUP:
                lockIndicator.setVisibility(View.VISIBLE);
                resetView.setVisibility(View.VISIBLE);
                break;
            case MODE_VERIFY:
                headImage.setVisibility(View.VISIBLE);
                otherLoginView.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.INVISIBLE);
                break;
            case MODE_VERIFY_ONLY:
                headImage.setVisibility(View.VISIBLE);
                otherLoginView.setVisibility(View.INVISIBLE);
                tipView.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Posts a runnable at once, which reposts itself every second while keeping the pattern area
     * disabled. Example: the first run sets elapsed to 1 and shows 29, and the 30th run shows 0.
     * The 31st run re-enables input, hides the tip and resets errorCount and elapsed.
     */
    private void startCountdown() {
        if (handler == null)
            handler = new Handler();
        tipView.setVisibility(View.VISIBLE);
        if (countdownRunnable == null) {
            countdownRunnable = new Runnable() {
                final int totalSeconds = 30;
                int elapsed = 0;

                @Override
                public void run() {
                    if (elapsed < totalSeconds) {
                        elapsed++;
                        String format = String.format("请在 %d 秒后重新输入", totalSeconds - elapsed);
                        tipView.setText(Html.fromHtml("<font color='#ffffff'>" + format + "</font>"));
                        handler.postDelayed(this, 1000L);
                        contentView.setEnabled(false);
                    } else {
                        contentView.setEnabled(true);
                        tipView.setVisibility(View.INVISIBLE);
                        errorCount = 0;
                        elapsed = 0;
                    }
                }
            };
        }
        handler.post(countdownRunnable);
    }

    /**
     * A missing or zero type extra throws, so every launch must pass EXTRA_ACTIVITY_TYPE; when the
     * stored pattern is empty, setup mode is forced even if verification was requested.
     */
    private void readIntent() {
        mode = getIntent().getIntExtra(EXTRA_ACTIVITY_TYPE, 0);
        if (mode == 0) {
            throw new IllegalArgumentException("input data is err!!!!");
        }
        savedGesture = PreferencesManager.getInstance().getGesturePsd();
        if (savedGesture.length() == 0) {
            mode = MODE_SETUP;
        }
        switch (mode) {
            case MODE_SETUP:
                verifyMode = false;
                break;
            case MODE_VERIFY:
                verifyMode = true;
                break;
            case MODE_VERIFY_ONLY:
                verifyMode = true;
                break;
        }
    }

    private void setPath(String pattern) {
        lockIndicator.setPath(pattern);
    }

    /**
     * Only length is checked, so four characters is the shortest accepted input; null or empty
     * input fails.
     */
    private boolean isValidPattern(String pattern) {
        if (TextUtils.isEmpty(pattern) || pattern.length() < 4) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Reset:
                firstInput = true;
                setPath("");
                tipView.setText(getString(R.string.set_gesture_pattern));
                break;

            case R.id.tv_OtherLogin:
                openLogin();
                break;

            default:
                break;
        }
    }

    /**
     * Opens MineActivity in login mode with the stored phone number under the "LoginFragment"
     * extra, using request code 1 so onActivityResult can react to the result.
     */
    private void openLogin() {
        // The login page closes itself while a session is stored: log out first.
        PreferencesManager.getInstance().exitLogin();
        application.clearSession();
        Intent intent = new Intent(this, MineActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra(MineActivity.EXTRA_KEY_TYPE, MineActivity.TYPE_LOGIN);
        intent.putExtra("LoginFragment", PreferencesManager.getInstance().getLoginPhoneNum());
        startActivityForResult(intent, 1);
    }

    private static boolean foreground = false;

    public static boolean isForeground() {
        return foreground;
    }

    /**
     * Back in setup asks before leaving; in MODE_VERIFY it moves the whole task to the background
     * instead of closing this screen and consumes the key. In MODE_VERIFY_ONLY it finishes and
     * still passes the key to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (mode) {
                case MODE_SETUP:
                    showExitDialog();
                    return true;
                case MODE_VERIFY:
                    moveTaskToBack(true);
                    return true;
                case MODE_VERIFY_ONLY:
                    finish();
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The custom layout is set on the window after show(), because AlertDialog installs its own
     * content when first shown. "Leave now" clears the saved-pattern flag and value before
     * finishing, and "stay" only dismisses.
     */
    private void showExitDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this, 1).create();
        Window window = dialog.getWindow();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        if (window != null)
            window.setContentView(R.layout.dialog_custom);
        TextView content = (TextView) dialog.findViewById(R.id.tv_Content);
        content.setText("设置手势密码可以使您的账户更加安全");
        Button btnExit = (Button) dialog.findViewById(R.id.btn_Left);
        btnExit.setText("立刻离开");
        Button btnSave = (Button) dialog.findViewById(R.id.btn_Right);
        btnSave.setText("留下");
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferencesManager.getInstance().setHasGesturePsd(false);
                PreferencesManager.getInstance().setGesturePsd("");
                finish();

            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Request 1 is the login from openLogin; on success the user is sent to set up a new gesture,
     * and this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (RESULT_OK == resultCode) {
                    Navigator.openGesturePage(this, MODE_SETUP);
                    finish();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Removes a pending countdown tick so the runnable stops reposting itself and touching views,
     * then clears the static flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null)
            handler.removeCallbacks(countdownRunnable);
        foreground = false;
    }
}
