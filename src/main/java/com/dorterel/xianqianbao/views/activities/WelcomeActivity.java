/*
 * Full-screen splash screen that shows a welcome image, lets a WelcomePresenter drive the banner,
 * skip text and navigation, and then opens MainActivity, optionally with a URL to load. onCreate
 * starts InitDataIntentService, creates the presenter through showError and sets up the views. The
 * presenter is started in onResume and stopped in onPause, so it runs only while the screen is
 * visible. A tap on the banner marks the presenter-supplied URL for forwarding, and goToMain
 * decides which URL, if any, reaches MainActivity.
 */
package com.dorterel.xianqianbao.views.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dorterel.xianqianbao.MainActivity;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.image.ImageLoader;
import com.dorterel.xianqianbao.mvp.WithdrawContract;
import com.dorterel.xianqianbao.presenter.WelcomePresenter;
import com.dorterel.xianqianbao.services.InitDataIntentService;

public class WelcomeActivity extends Activity implements WithdrawContract.WithdrawView {

    private WelcomePresenter presenter;
    private ImageView bannerView;
    private Button skipButton;

    /**
     * Set true by a banner tap or by a URL in the intent; when false, goToMain passes null instead
     * of loadUrl.
     */
    private boolean hasLoadUrl = false;
    private String loadUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        InitDataIntentService.startInitData(this);
        // showError is what creates the presenter, so it must run before onResume calls
        // presenter.onCreate, or that call hits a null field.
        showError();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onDestroy in onPause, so the presenter is restarted each time the screen
        // comes back.
        presenter.onCreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onDestroy();
    }

    private void initViews() {
        bannerView = (ImageView) findViewById(R.id.iv_Welcome);
        skipButton = (Button) findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(v -> goToMain());

        // Only records the tap; the navigation itself happens later in goToMain.
        bannerView.setOnClickListener(v->{
            if (!hasLoadUrl) {
                hasLoadUrl = true;
            }
        });

        ImageLoader.with(this.bannerView.getContext())
                   .load(R.drawable.welcome_image1)
                   .into(this.bannerView);
    }

    @Override
    public void showBanner(String imgUrl, String loadUrl) {
        this.loadUrl = loadUrl;
        RequestOptions options = new RequestOptions();
        options = options.centerCrop().priority(Priority.HIGH);
        ImageLoader.with(this.bannerView.getContext())
                .load(imgUrl)
                .transition(new DrawableTransitionOptions().crossFade(200))
                .apply(options)
                .into(this.bannerView);
    }

    @Override
    public void setSkipText(String skip) {
        // post runs the text change on the button's UI thread, so this method can be called from
        // off that thread.
        skipButton.post(() -> skipButton.setText(skip));
    }

    @Override
    public void goToGuide() {
        GuideActivity.launch(this);
    }

    @Override
    public void goToMain() {
        // A disabled button guards against a second launch from skip taps or the presenter.
        // Because the disable is posted, it takes effect on the next UI-thread pass.
        if (!skipButton.isEnabled())
            return;
        skipButton.post(() -> skipButton.setEnabled(false));
        // A non-empty URL in the launching intent wins over any banner URL and forces forwarding
        // even without a banner tap.
        String loadUrl = getIntent().getStringExtra("input_load_url");
        if (!TextUtils.isEmpty(loadUrl)) {
            hasLoadUrl = true;
            this.loadUrl = loadUrl;
        }
        MainActivity.launch(this, hasLoadUrl ? this.loadUrl : null);
    }

    @Override
    public void showError() {
        this.presenter = new WelcomePresenter(this);
    }
}
