/*
 * Hosts a WebView that shows either a URL or raw HTML passed in the launching Intent, and
 * registers a JavaScript bridge through which pages read the user session, open native screens,
 * start sharing and ask for contract PDF downloads. Bridge methods run off the main thread, so the
 * ones that touch views post a message to MyInnerHandler, which does the work on the UI thread and
 * holds the activity only weakly. The two host fields are written when a load starts and compared
 * by the bridge before it returns any session data. Page file inputs go through launchFileChooser,
 * and onActivityResult passes the picked or camera-captured Uri to whichever WebView callback is
 * waiting. The top nav's right button runs share or download depending on the title that a bridge
 * call last put on it.
 */
package com.dorterel.xianqianbao.views.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.util.log.Logger;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.helper.ShareHelper;
import com.dorterel.xianqianbao.models.InvitationUrlBean;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.utils.codec.StringCodec;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.utils.PermissionUtils;
import com.dorterel.xianqianbao.views.base.BaseAppCompatActivity;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.dialog.NormalDialogFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * WebView页面
 */

public class WebActivity extends BaseAppCompatActivity {
    /**
     * Intent extra with the URL, or with the HTML markup when EXTRA_IS_HTML is true; written by
     * start and read by loadUrypFromIntent.
     */
    public static final String EXTRA_LOAD_URL = "input_load_url";
    private static final String EXTRA_IS_HTML = "ISHTML";
    private static final String JS_INTERFACE_NAME = "androidCall";
    /**
     * Message codes handled by MyInnerHandler; they must stay distinct from the 0 and 62 codes
     * that the same handler also handles.
     */
    private static final int MSG_FILE_READY = 666;
    private static final int MSG_LOAD_ERROR = 555;
    private static final int MSG_SHOW_DOWNLOAD = 777;
    private static final int MSG_START_PDF_DOWNLOAD = 888;
    private static final int MSG_SHOW_SHARE = 999;
    /**
     * Request code that onActivityResult and handleFileChooserResult match to recognise a
     * file-chooser result.
     */
    private static final int REQUEST_FILE_CHOOSER = 1;

    private WebView webView;
    private ContentLoadingProgressBar progressBar;
    private FrameLayout contentLayout;
    private Nav_Top navTop;
    /**
     * Created during field initialization on the main thread, so its messages are handled on the
     * UI thread.
     */
    private final MyInnerHandler messageHandler = new MyInnerHandler(this);
    /**
     * Pending upload callback for older WebViews that deliver a single Uri; onActivityResult
     * serves uploadCallbackLollipop first when both are set.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbackLollipop;
    /**
     * Target file for a camera capture, set by launchFileChooser; it is returned when a successful
     * result carries no data.
     */
    private Uri cameraImageUri;
    /**
     * Host of the page the app opened and of the page shown now; the bridge hands the session only
     * while they are the same.
     */
    private String openedHost;
    /**
     * Volatile because onPageStarted writes it on the UI thread while bridge calls read it on a
     * WebView background thread.
     */
    private volatile String pageHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // The order matters: initViews creates the WebView, configureWebView installs the bridge
        // and clients on it, and only then is the first page loaded.
        initViews();
        configureWebView();
        loadUrypFromIntent(getIntent());
    }

    private void loadUrypFromIntent(Intent intent) {
        String url = intent.getStringExtra(EXTRA_LOAD_URL);
        if (intent.getBooleanExtra(EXTRA_IS_HTML, false)) {
            // HTML mode loads the extra as markup with no base URL, and the host fields are not
            // set here.
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        } else {
            pageHost = openedHost = url == null ? null : Uri.parse(url).getHost();
            webView.loadUrl(url);
        }
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        // Adds an app marker to the user agent so that pages can tell they are running inside the
        // app.
        StringBuilder ua = new StringBuilder(webSettings.getUserAgentString());
        ua.append(";xianqianbao");
        webSettings.setUserAgentString(ua.toString());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBuiltInZoomControls(true);
        //设置缩放控件是否显示
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);

        //缓存
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging of web contents exists only from API 19, so it is switched off
            // there.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT <= 18) {
            // On API 18 and below the platform injects its own bridge object under this name;
            // removing it leaves androidCall as the only bridge added here.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21+, lets https pages load http subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19+ this replaces the NORMAL layout algorithm set above.
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        webView.addJavascriptInterface(new WebAppInterface(), JS_INTERFACE_NAME);
        webView.setWebChromeClient(new WebsWebChromeClient());
        webView.setWebViewClient(new WebsWebViewClient());
    }

    private void initViews() {
        navTop = (Nav_Top) findViewById(R.id.nav_top);
        navTop.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onNoticeClick() {

            }

            @Override
            public void onTVRightClick() {
                // The title text picks the action; MyInnerHandler sets it to "分享" (share) or "下载"
                // (download) when the page calls showShare or showDownload.
                String rightTitle = navTop.getRightTitle();
                if (TextUtils.isEmpty(rightTitle)) {
                    return;
                }
                if (rightTitle.equals("分享")) {
                    callShare2();
                } else if (rightTitle.equals("下载")) {
                    // Without storage permission it only asks for it, and the confirm dialog is
                    // not shown on this tap.
                    if (!PermissionUtils.hasPermission(WebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionUtils.requestPermission(WebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "应用需要存储权限下载合同");
                    } else {
                        showDownloadDialog();
                    }
                }
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onBackClick() {
                finish();
            }
        });

        // webView is still null on the first pass through onCreate, so this only matters if
        // initViews runs again.
        if (webView != null) {
            webView.destroy();
        }

        // The WebView is created in code with the application context, so its context is not this
        // activity.
        webView = new WebView(getApplication());
        contentLayout = (FrameLayout) findViewById(R.id.fl_main);
        contentLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.cpb_web);
    }

    private void showDownloadDialog() {
        // Confirming shows a loading indicator and asks the page to build the PDF;
        // downloadAndOpenPdf or MyInnerHandler later hides that indicator.
        NormalDialogFragment dialogFragment = NormalDialogFragment.newInstance(false, "", "确定下载合同?", "取消", "确定");
        dialogFragment.setOnBtnClickListener(new NormalDialogFragment.OnBtnClickListener() {
            @Override
            public void onRightBtnClick() {
                showLoading("合同文件生成中...");
                generatePdf();
            }

            @Override
            public void onLeftBtnClick() {

            }
        });
        dialogFragment.show(getSupportFragmentManager(), "WebActivity.tips");
    }

    private void generatePdf() {
        // Runs the page's GeneratePDF function; the page reports the file URL back through the
        // bridge's startDownloadPDF.
        webView.loadUrl("javascript:GeneratePDF()");
    }

    private void callShare2() {
        // Runs the page's callShare function; the page can answer through the bridge's toShare.
        webView.loadUrl("javascript:callShare()");
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers applies to every WebView in the process; onResume undoes it before calling
        // super.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        webView.onResume();
        webView.resumeTimers();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Detaches the WebView from the layout and stops loading before destroying it; the
            // field is cleared so it is not used again.
            contentLayout.removeAllViews();
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        ShareHelper.getInstance(this).release();
        // Drops queued messages so that none of them reach the activity after it is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result goes to the share helper first, whatever the request code.
        ShareHelper.getInstance(this).onActivityResult2(requestCode, resultCode, intent);
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (uploadCallback != null || uploadCallbackLollipop != null) {
                Uri result = null;
                // Picked data counts only on RESULT_OK; a cancel leaves result null.
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }

                // The array callback is handled by handleFileChooserResult; in the single-Uri
                // path, no data means the camera was used, so cameraImageUri is sent on OK and
                // null on cancel. Clearing the callback afterwards makes sure it is answered only
                // once.
                if (uploadCallbackLollipop != null) {
                    handleFileChooserResult(requestCode, resultCode, intent);
                } else if (uploadCallback != null) {
                    Log.e("result","" + result);
                    if(result == null){
                        uploadCallback.onReceiveValue(resultCode == RESULT_OK ? cameraImageUri : null);
                        uploadCallback = null;
                        Log.e("imageUri","" + cameraImageUri);
                    }else{
                        uploadCallback.onReceiveValue(result);
                        uploadCallback = null;
                    }

                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the WebView history first and closes the activity only when there is
        // no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the indicator left by the confirm dialog, then looks in Downloads for a file named
     * after the URL's last path segment, such as ".../c1.pdf" giving "Download/c1.pdf". An
     * existing file is opened without downloading it again. The single Message is filled in by
     * whichever download callback runs.
     */
    private void downloadAndOpenPdf(final String url) {
        Logger.e(url);
        Logger.e(getFileNameFromUrl(url));
        hideLoading();
        final File file = new File(getDownloadDirectory(), getFileNameFromUrl(url));
        final Message msg = Message.obtain();

        if (file.exists()) {
            msg.what = MSG_FILE_READY;
            msg.obj = file;
            messageHandler.sendMessage(msg);
        } else {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setCancelable(false);
            dialog.show();
            dialog.setMessage("下载中，请稍候...");
            // FileCallBack writes the download into the target file's directory under its name;
            // progress is a fraction, so it is multiplied by 100 to show a percentage.
            OkHttpUtils.get().url(url).build().execute(new FileCallBack(file.getParent(), file.getName()) {
                @Override
                public void inProgress(float progress, long total, int id) {
                    super.inProgress(progress, total, id);
                    dialog.setMessage("下载进程：" + CommonUtils.format2Decimals(progress * 100) + "%");
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // An error sends a message with no file, and the handler shows a load-failure
                    // toast.
                    msg.what = MSG_LOAD_ERROR;
                    dialog.cancel();
                    messageHandler.sendMessage(msg);
                }

                @Override
                public void onResponse(File response, int id) {
                    dialog.cancel();
                    msg.what = MSG_FILE_READY;
                    msg.obj = response;
                    messageHandler.sendMessage(msg);
                }
            });
        }
    }

    private String getFileNameFromUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.getLastPathSegment();
    }

    /**
     * 获取下载文件夹
     */
    private String getDownloadDirectory() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Creates the public Downloads folder if it is missing, so the download has somewhere to
        // be written.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }


    private void openPdfFile(File file) {
        // A null file returns without opening anything.
        if (file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(this, "com.dorterel.xianqianbao.installapk", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/pdf");

        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        }
        // Starts the chooser only when some app can view PDFs; otherwise a toast points the user
        // to the system downloads folder.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "预览合同"));
        } else {
            showToast("未安装可预览应用,可在系统下载文件夹查看");
        }
    }

    private class WebsWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Runs for each page load, including redirects, so once the page leaves the opened
            // host the bridge stops returning session data.
            pageHost = Uri.parse(url).getHost();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer instead of loading; returning true stops the WebView from
            // navigating to them.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(url));
                startActivity(intent);
                webView.reload();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
            String message = "SSL Certificate error.";
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            message += " The page will not be loaded.";
            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            builder.setPositiveButton("OK", (dialog, which) -> handler.cancel());
            builder.setNegativeButton("cancel", (dialog, which) -> handler.cancel());
            builder.create().show();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Returns when the request is not the chooser's or no array callback is waiting.
        if (requestCode != REQUEST_FILE_CHOOSER || uploadCallbackLollipop == null)
            return;

        Uri[] results = null;
        // On OK with no intent, the camera is assumed to have written cameraImageUri. With an
        // intent, clip items are collected for multiple picks, but a non-null data string then
        // replaces them with that single Uri.
        if (resultCode == RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{cameraImageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData data = intent.getClipData();
                if (data != null) {
                    results = new Uri[data.getItemCount()];
                    for (int i = 0; i < data.getItemCount(); i++) {
                        results[i] = data.getItemAt(i).getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        if (results != null) {
            uploadCallbackLollipop.onReceiveValue(results);
            uploadCallbackLollipop = null;
        } else {
            // The callback is answered in every case, with the camera Uri when OK returned nothing
            // and with null on cancel, so the WebView can open a chooser again.
            results = resultCode == RESULT_OK ? new Uri[]{cameraImageUri} : null;
            uploadCallbackLollipop.onReceiveValue(results);
            uploadCallbackLollipop = null;
        }
    }

    //启动选择照片
    private void launchFileChooser() {
        // Camera shots go to a folder under the public Pictures directory, in a file named IMG_
        // followed by the current time in milliseconds and ".jpg".
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "XianQianBaO");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }

        File file = new File(imageStorageDir + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis()) + ".jpg");
        cameraImageUri = Uri.fromFile(file);

        List<Intent> allIntents = new ArrayList<>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = getPackageManager();
        // Adds one explicit capture intent for each camera app, each writing to cameraImageUri, as
        // extra choices next to the image picker.
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent i = new Intent(captureIntent);
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            i.setPackage(packageName);
            i.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            allIntents.add(i);
        }

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = Intent.createChooser(i, "选择图片");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[0]));
        // The result comes back in onActivityResult under REQUEST_FILE_CHOOSER.
        startActivityForResult(chooserIntent, REQUEST_FILE_CHOOSER);
    }

    private class WebsWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                // The bar is hidden at 100 and shown again as soon as a new load reports lower
                // progress.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Shows the page's document title in the nav bar.
            navTop.setNavTitle(title);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Stores the callback for onActivityResult and returns true, which tells the WebView
            // this class will answer it; the chooser params are ignored.
            uploadCallbackLollipop = filePathCallback;
            launchFileChooser();
            return true;
        }

        /**
         * These overloads are not overrides; they match the signatures that older WebViews call
         * for file inputs, and each one ignores accept type and capture.
         */
        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            uploadCallback = filePathCallback;
            launchFileChooser();
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
            uploadCallback = filePathCallback;
            launchFileChooser();
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback,
                                    String acceptType, String capture) {
            uploadCallback = filePathCallback;
            launchFileChooser();
        }
    }

    /**
     * Static, holding the activity through a weak reference, so queued messages do not keep the
     * activity reachable.
     */
    private static class MyInnerHandler extends Handler {
        private final WeakReference<WebActivity> mFrag;

        MyInnerHandler(WebActivity activity) {
            mFrag = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WebActivity theFrag = mFrag.get();
            if (theFrag == null) {
                return;
            }
            // Hides the loading indicator for every message, including server replies such as the
            // one after yaoqing.
            theFrag.hideLoading();
            switch (msg.what) {
                case MSG_FILE_READY:
                    theFrag.openPdfFile((File) msg.obj);
                    break;
                case MSG_LOAD_ERROR:
                    theFrag.showToast("文件加载失败");
                    break;
                case MSG_SHOW_DOWNLOAD:
                    if (theFrag.navTop != null) {
                        theFrag.navTop.setRightTitle(true, "下载");
                    }
                    break;
                case MSG_START_PDF_DOWNLOAD:
                    theFrag.downloadAndOpenPdf((String) msg.obj);
                    break;

                case MSG_SHOW_SHARE:
                    if (theFrag.navTop != null) {
                        theFrag.navTop.setRightTitle(true, "分享");
                    }
                    break;

                case 0:
                    // Code 0 shows the server message text stored in the bundle as a status toast.
                    theFrag.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;
                case 62: {
                    // Code 62 reads an invitation bean stored under its class's simple name and
                    // shares it; note that share2 takes link, desc, title, image in that order.
                    InvitationUrlBean invitationUrl = msg.getData().getParcelable(InvitationUrlBean.class.getSimpleName());
                    if (invitationUrl != null) {
                        ShareHelper.getInstance(theFrag).setHandler(theFrag.messageHandler).share2(invitationUrl.link, invitationUrl.desc, invitationUrl.title, invitationUrl.imgUrl);
                    }
                    break;
                }
            }
        }
    }

    /**
     * An inner class so it can read the activity's host fields and application; its methods run on
     * a WebView background thread.
     */
    class WebAppInterface {
        private String action;

        /** A site that the opened page links to gets no session. */
        private boolean onOpenedHost() {
            // Two null hosts count as equal; opening "a.example" and then moving to "b.example"
            // makes this false.
            return TextUtils.equals(pageHost, openedHost);
        }

        @JavascriptInterface
        public String getUid() {
            // Off the opened host the uid comes back as an empty string.
            return onOpenedHost() ? WebActivity.this.application.getUid() : "";
        }

        @JavascriptInterface
        public String getStrings(final String ac) {
            // When not logged in it opens login, finishes, and returns the encoded empty builder.
            // A non-empty ac returns the raw uid; an empty ac returns an encoded single-quoted
            // object with uid, type, channel and access token.
            if (!onOpenedHost()) return "";
            StringBuilder sb = new StringBuilder();
            if (TextUtils.isEmpty(WebActivity.this.application.getUid())) {
                Navigator.openLoginPage(WebActivity.this);
                WebActivity.this.finish();
            } else {
                action = ac;
                if (!TextUtils.isEmpty(ac)) {
                    return WebActivity.this.application.getUid();
                }
                sb.append("{'uid':'").append(WebActivity.this.application.getUid()).append("','type':'android-1.2.7','ChannelName':'").append(CommonUtils.getUmengChannel(WebActivity.this)).append("','at':'").append(WebActivity.this.application.getAccessToken()).append("'}");
            }
            return StringCodec.encode(sb.toString());
        }

        @JavascriptInterface
        public String getStrings2(final String ac) {
            // Works like getStrings but never redirects: not logged in gives "", a non-empty ac
            // gives the plain uid, and an empty ac gives the encoded object.
            if (!onOpenedHost()) return "";
            StringBuilder sb = new StringBuilder();
            if (TextUtils.isEmpty(WebActivity.this.application.getUid())) {
                //未登录，返回空串
            } else {
                action = ac;
                if (!TextUtils.isEmpty(ac)) {
                    sb.append(WebActivity.this.application.getUid());
                } else {
                    sb.append("{'uid':'").append(WebActivity.this.application.getUid()).append("','type':'android-1.2.7','ChannelName':'").append(CommonUtils.getUmengChannel(WebActivity.this)).append("','at':'").append(WebActivity.this.application.getAccessToken()).append("'}");
                    return StringCodec.encode(sb.toString());
                }
            }
            return sb.toString();
        }

        @JavascriptInterface
        public void login() {
            // When not logged in it closes this page after opening login; loginCanBack below keeps
            // the page so that back returns to it.
            if (!WebActivity.this.application.isLoggedIn()) {
                Navigator.openLoginPage(WebActivity.this);
                WebActivity.this.finish();
            }
        }

        @JavascriptInterface
        public void loginCanBack() {
            if (!WebActivity.this.application.isLoggedIn()) {
                Navigator.openLoginPage(WebActivity.this);
            }
        }

        @JavascriptInterface
        public void toReg() {
            Logger.e("toReg");
            if (!WebActivity.this.application.isLoggedIn()) {
                Navigator.openLoginPage(WebActivity.this);
            }
        }

        @JavascriptInterface
        public void toRegOrToRedPacket() {
            Logger.e("toRegOrToRedPacket");
            if (!WebActivity.this.application.isLoggedIn()) {
                Navigator.openLoginPage(WebActivity.this);
            } else {
                Navigator.openRedPacketFromActivity(WebActivity.this);
            }
        }

        @JavascriptInterface
        public void invest() {
            // Returns result code 4 to the starting activity, then closes.
            WebActivity.this.setResult(4);
            WebActivity.this.finish();
        }

        @JavascriptInterface
        public void newbie(String bidId, String cipher) {
            // Passes "12" as pageIndex, which is non-empty, so this two-argument form opens with
            // itemType 11.
            newbie(bidId, cipher, "12");
        }

        @JavascriptInterface
        public void newbie(String title, String cipher, String pageIndex) {
            Logger.e(title + " " + cipher);
            int itemType = 12;
            // Only a null or empty pageIndex keeps itemType 12; any other text gives 11.
            if (!TextUtils.isEmpty(pageIndex)) {
                itemType = 11;
            }
            Navigator.openDetailBidWithTitle(WebActivity.this, title, cipher, itemType);
        }

        @JavascriptInterface
        public void yaoqing() {
            if (!WebActivity.this.application.isLoggedIn()) {
                Navigator.openLoginPage(WebActivity.this);
            } else {
                // The share URL reply goes to messageHandler, which hides this indicator when it
                // handles the message.
                WebActivity.this.showLoading(null);
                ServerApi.fetchShareUrl(messageHandler);
            }
        }

        @JavascriptInterface
        public void showShare() {
            Logger.e("showShare");
            // Views can only change on the UI thread, so the nav title update is posted to the
            // handler.
            messageHandler.sendEmptyMessage(MSG_SHOW_SHARE);
        }

        @JavascriptInterface
        public void toShare(String title, String desc, String imgUrl, String shareUrl) {
            // All four values are required; if any is empty the call does nothing.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(shareUrl)) {
                return;
            }
            ShareHelper.getInstance(WebActivity.this).setHandler(messageHandler).share2(shareUrl, desc, title, imgUrl);
        }

        @JavascriptInterface
        public void showDownload() {
            Logger.e("down");
            messageHandler.sendEmptyMessage(MSG_SHOW_DOWNLOAD);
        }

        @JavascriptInterface
        public void startDownloadPDF(final String fileUrl) {
            // Passes the URL to the handler, which runs downloadAndOpenPdf on the UI thread.
            Message msg = Message.obtain();
            msg.obj = fileUrl;
            msg.what = MSG_START_PDF_DOWNLOAD;
            messageHandler.sendMessage(msg);
        }

        /**
         * 绑卡页面
         */
        @JavascriptInterface
        public void toBindCard() {
            Logger.e("toReg");
            // Opens card binding only for a logged-in user; otherwise the call does nothing.
            if (WebActivity.this.application.isLoggedIn()) {
                Navigator.openBankCardFromActivity((Activity) WebActivity.this, (MyBankCardInfoBean) null);
            }
        }
    }


    /**
     * Pass isHtml true to have url shown as HTML markup instead of being loaded as an address.
     */
    public static void start(Context context, boolean isHtml, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_IS_HTML, isHtml);
        intent.putExtra(EXTRA_LOAD_URL, url);
        context.startActivity(intent);
    }
}
