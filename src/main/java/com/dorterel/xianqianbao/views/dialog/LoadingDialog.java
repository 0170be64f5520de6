/*
 * Shows a modal loading dialog whose icon spins while a label cycles through one to three dots.
 * show() starts the rotation and posts a handler message that reschedules itself every 300 ms
 * while the dialog is showing. Once the dialog is hidden, the handler stops and resets its count,
 * and dismiss() cancels the rotation. setTitle changes the detail text and falls back to a default
 * loading text on empty input, and the static helper accepts a null dialog.
 */
package com.dorterel.xianqianbao.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;

public class LoadingDialog extends Dialog {

    private ImageView routeIcon;
    private TextView detailText;
    private TextView dotsText;
    private RotateAnimation rotateAnimation;
    private static final int MSG_ANIMATE = 1;
    private static final int DELAY_MILLIS = 300;
    private static final int MAX_DOTS = 3;
    private static final char DOT = '.';

    /**
     * Each MSG_ANIMATE tick adds one dot and wraps after three, so the count runs 1, 2, 3, 1 and
     * the label reads ".", "..", "...", ".".
     */
    private Handler dotsHandler = new Handler() {

        private int dotCount = 0;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ANIMATE) {
                StringBuilder b = new StringBuilder();
                // The reset comes before the increment, so the count never exceeds MAX_DOTS: at 3
                // it becomes 0 and then 1.
                if (dotCount >= MAX_DOTS) {
                    dotCount = 0;
                }
                dotCount++;
                for (int i = 0; i < dotCount; i++) {
                    b.append(DOT);
                }
                dotsText.setText(b.toString());
                // After the dialog is hidden the loop ends here, and the next show() starts again
                // at one dot.
                if (LoadingDialog.this.isShowing()) {
                    dotsHandler.sendEmptyMessageDelayed(MSG_ANIMATE, DELAY_MILLIS);
                } else {
                    dotCount = 0;
                }
            }
        }
    };

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog_bocop);
        initViews();
    }

    public LoadingDialog(Context context, boolean cancelable) {
        // A cancelable dialog uses its own style; otherwise it matches the one-argument
        // constructor.
        super(context, cancelable ? R.style.loadingDialogStyle : R.style.Dialog_bocop);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.common_dialog_loading_layout);
        routeIcon = (ImageView) findViewById(R.id.iv_route);
        detailText = (TextView) findViewById(R.id.detail_tv);
        dotsText = (TextView) findViewById(R.id.tv_point);
        initAnimation();
    }

    private void initAnimation() {
        // A full turn around the icon's own centre, with the pivot at half its width and height.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000); //一周的动画的时间
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        // A start time of -1 (Animation.START_ON_FIRST_FRAME) starts the rotation on its first
        // drawn frame.
        rotateAnimation.setStartTime(-1);
    }

    @Override
    public void show() {
        routeIcon.startAnimation(rotateAnimation);
        // Any pending tick is removed first, so a repeated show() does not run two loops and
        // advance the dots twice per interval.
        dotsHandler.removeMessages(MSG_ANIMATE);
        dotsHandler.sendEmptyMessage(MSG_ANIMATE);
        super.show();
    }

    @Override
    public void dismiss() {
        rotateAnimation.cancel();
        super.dismiss();
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title shows the default loading text.
        if (TextUtils.isEmpty(title)) {
            detailText.setText("正在加载");
        } else {
            detailText.setText(title);
        }
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the resource and goes through the CharSequence overload, so the same empty-text
        // fallback applies.
        this.setTitle(LoadingDialog.this.getContext().getString(resId));
    }

    /**
     * Lets callers dismiss without checking for null themselves.
     */
    public static void dismissLoading(LoadingDialog progressDialog) {
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
    }
}
