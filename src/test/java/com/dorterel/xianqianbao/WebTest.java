/*
 * Exercises the web activity and its script bridge, plus the update download, the contract PDF
 * download, sharing and customer service, against the test server. Bridge methods are invoked by
 * reflection on the object registered under "androidCall", as page script would call them. Results
 * are read from started intents, toasts, the clipboard and files in the public Download folder.
 * Before each test, external storage and the public directory are pointed at one temp folder and
 * its Download subfolder is emptied, so the file checks see only that test's downloads.
 */
package com.dorterel.xianqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import backend.State;

import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.views.activities.DetailBidActivity;
import com.dorterel.xianqianbao.views.activities.MineActivity;
import com.dorterel.xianqianbao.views.activities.Reg_LoginActivity;
import com.dorterel.xianqianbao.views.activities.RedPacketActivity;
import com.dorterel.xianqianbao.views.activities.WebActivity;
import com.dorterel.xianqianbao.utils.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Web pages and their bridge, share, customer service, the update download. */
public class WebTest extends StandInTest {
    /**
     * This user's server uid is 10001, which the bridge checks below expect.
     */
    private static final String USER = "13800000001";

    /**
     * As on a device, the public Download folder lies inside external storage (under Robolectric they
     * are apart), at one place for the whole run (FileProvider keeps its roots for the process).
     */
    @Before
    public void storage() throws IOException {
        // The folder path is fixed for the whole run because FileProvider keeps its roots for the
        // process. Only files directly in Download are deleted, and listFiles gives null on the
        // first run when the folder does not exist yet.
        File root = new File(System.getProperty("java.io.tmpdir"), "web-storage");
        File[] old = new File(root, Environment.DIRECTORY_DOWNLOADS).listFiles();
        if (old != null) for (File f : old) f.delete();
        // Both directories are set to the same root so that Download sits inside external storage,
        // as on a device.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
    }

    @Test
    public void updateDownloadsTheApkAndAsksToInstallIt() throws Exception {
        signedIn(USER);
        Activity main = next(launch());
        DialogFragment update = waitForDialog(main, "UpdateDialogFragment");
        // The write permission is granted before the update button is tapped, so the download
        // starts without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        update.getView().findViewById(R.id.btn_RightButton).performClick();

        // The progress dialog is taken right after the click, while it is still the latest dialog.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The ACTION_VIEW intent is the install request, started only once the download has
        // finished.
        Intent install = waitForStarted(main, Intent.ACTION_VIEW);
        // Max and progress are both 4096, the full file length, and the dialog is closed once
        // done.
        assertEquals(4096, progress.getMax());
        assertEquals(4096, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI comes from the app's own FileProvider authority.
        assertEquals("com.dorterel.xianqianbao.installapk", install.getData().getAuthority());
        byte[] apk = Files.readAllBytes(downloaded("app-22.apk").toPath());
        assertEquals(4096, apk.length);
        // The last byte must equal 4095*31+7 = 126952 kept to its low 8 bits, that is 232, or -24
        // as a signed byte.
        assertEquals((byte) (4095 * 31 + 7), apk[4095]);
        byte[] viaProvider = new byte[4096];
        // Reading through the content resolver checks that the provider serves the same bytes as
        // the file on disk.
        assertEquals(4096, main.getContentResolver().openInputStream(install.getData()).read(viaProvider));
        assertTrue(Arrays.equals(apk, viaProvider));
    }

    @Test
    public void failedDownloadsSayTheyFailed() throws Exception {
        State st = server.state();
        String url = st.version.url;
        // The URL is changed under the server state's lock and restored in finally for the tests
        // that follow.
        synchronized (st) {
            st.version.url = "/download/app-gone.apk"; // the server no longer has the package
        }
        try {
            signedIn(USER);
            Activity main = next(launch());
            DialogFragment update = waitForDialog(main, "UpdateDialogFragment");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            update.getView().findViewById(R.id.btn_RightButton).performClick();
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            // Waiting for the progress dialog to close marks the end of the failed attempt.
            waitFor(() -> !progress.isShowing());
            assertEquals("下载失败", toast());
            // A failed download starts no install and leaves no partial file behind.
            assertNull(started(main));
            assertFalse(downloaded("app-gone.apk").exists());
        } finally {
            synchronized (st) {
                st.version.url = url;
            }
        }

        // a page naming the contract of a bid the user never lent to: the server refuses the PDF
        Activity main = next(launch());
        // Bid 1014 is one this user lent to; its contract page is the starting point.
        WebActivity web = openContract(main, 1014);
        // Only the file name in the page's own PDF address is swapped, so the request differs from
        // a valid one in the bid alone.
        bridge(web, "startDownloadPDF", pdfUrl(web).replace("1014.pdf", "1003.pdf"));
        waitFor(() -> "文件加载失败".equals(toast()));
        assertFalse(downloaded("1003.pdf").exists());
    }

    @Test
    public void contractPageDownloadsThePdfAndOpensIt() throws Exception {
        signedIn(USER);
        Activity main = next(launch());
        WebActivity web = openContract(main, 1014);
        bridge(web, "showDownload"); // the page's onload
        // The right title shows "下载" only after showDownload has been handled on the main looper.
        waitFor(() -> ((TextView) web.findViewById(R.id.tv_right)).getText().toString().equals("下载"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        web.findViewById(R.id.tv_right).performClick();
        // Tapping the title asks for confirmation in a dialog under this tag. Its right button
        // confirms, which runs the page's GeneratePDF through a javascript: URL.
        DialogFragment confirm = waitForDialog(web, "WebActivity.tips");
        confirm.getView().findViewById(R.id.btn_Right).performClick();
        assertEquals("javascript:GeneratePDF()", shadowOf(webView(web)).getLastLoadedUrl());

        // Robolectric's package manager has no apps by default. Registering an activity for
        // ACTION_VIEW with application/pdf gives the view intent a target.
        ComponentName viewer = new ComponentName("reader.example", "reader.example.PdfActivity");
        shadowOf(web.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        shadowOf(web.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        bridge(web, "startDownloadPDF", pdfUrl(web)); // what GeneratePDF does

        Intent chooser = waitForStarted(web, Intent.ACTION_CHOOSER);
        // The chooser wraps the view intent in EXTRA_INTENT. Its URI goes through the same
        // provider, under /download/.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.dorterel.xianqianbao.installapk/download/1014.pdf"), view.getData());
        // ISO-8859-1 maps each byte to one char, so the text checks see the raw bytes of the PDF.
        String text = new String(Files.readAllBytes(downloaded("1014.pdf").toPath()), "ISO-8859-1");
        assertTrue(text.startsWith("%PDF"));
        // The name and amount are looked for as 4-digit hex code units, as produced by hex().
        assertTrue(text.contains(hex("张伟")) && text.contains(hex("40000.00")));
    }

    @Test
    public void bridgeAnswersALoggedInPage() throws Exception {
        signedIn(USER);
        Activity main = next(launch());
        WebActivity web = openTile(main);
        // The access token signedIn stored, which the bridge must hand to the page.
        String at = PreferencesManager.getInstance().getAccessToken();

        assertEquals("10001", bridge(web, "getUid"));
        // The expected JSON has uid, app type, the install channel from the app's channel helper,
        // and the access token, in that order.
        String json = "{'uid':'10001','type':'android-1.2.7','ChannelName':'" + com.dorterel.xianqianbao.helper.CommonUtils.getUmengChannel(web)
                + "','at':'" + at + "'}";
        // getStrings and getStrings2 with an empty argument both return this JSON in Base64; with
        // "tender" they return only the uid.
        assertEquals(json, new String(Base64.decode((String) bridge(web, "getStrings", ""), Base64.DEFAULT), "UTF-8"));
        assertEquals(json, new String(Base64.decode((String) bridge(web, "getStrings2", ""), Base64.DEFAULT), "UTF-8"));
        assertEquals("10001", bridge(web, "getStrings", "tender"));
        assertEquals("10001", bridge(web, "getStrings2", "tender"));
        // a site the page goes on to gets no session; back on the opened host, the page does
        WebView page = webView(web);
        // A page start on another host makes the bridge answer with empty strings.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://elsewhere.example/page.html", null);
        assertEquals("", bridge(web, "getUid"));
        assertEquals("", bridge(web, "getStrings", ""));
        assertEquals("", bridge(web, "getStrings2", "tender"));
        // A page start on the URL the activity was opened with brings the session back.
        shadowOf(page).getWebViewClient().onPageStarted(page, web.getIntent().getStringExtra(WebActivity.EXTRA_LOAD_URL), null);
        assertEquals("10001", bridge(web, "getUid"));

        // When logged in, login and toReg start nothing.
        bridge(web, "login");
        bridge(web, "toReg");
        assertNull(started(web));
        bridge(web, "toRegOrToRedPacket");
        // toRegOrToRedPacket goes to the red packet screen instead.
        assertEquals(RedPacketActivity.class.getName(), started(web).getComponent().getClassName());
        bridge(web, "toBindCard");
        Intent bind = started(web);
        // The bind-card screen is MineActivity, identified by its type extra of 3.
        assertEquals(3, bind.getIntExtra(MineActivity.EXTRA_KEY_TYPE, 0));
        bridge(web, "newbie", "车贷宝 2405-02", "1003");
        Intent detail = started(web);
        assertEquals(DetailBidActivity.class.getName(), detail.getComponent().getClassName());
        // The bid id travels inside the bundle extra, not as a top-level extra.
        assertEquals("1003", detail.getBundleExtra("DetailBidActivity.TAG_BUNDLE").getString("input_bid_id"));

        // invite friends, from the server's share
        bridge(web, "yaoqing");
        // Each share waits for its chooser and unwraps the send intent inside it.
        Intent share = waitForStarted(web, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("邀请好友一起理财", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("注册即送新手红包，首投享高收益 http://app.xianqianbao.net/web/invite.html?inviter=10001",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // toShare takes title, text, image and link; the shared text is the text, a space, then
        // the link.
        bridge(web, "toShare", "春季活动", "一起来", "http://example.com/img/a.png", "http://example.com/web/spring.html");
        share = waitForStarted(web, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("一起来 http://example.com/web/spring.html", share.getStringExtra(Intent.EXTRA_TEXT));

        // invest: back to the invest tab
        bridge(web, "invest");
        // invest finishes the page with result code 4.
        assertTrue(web.isFinishing());
        assertEquals(4, shadowOf(web).getResultCode());
        // Robolectric does not deliver results between activities on its own, so the test hands
        // main the same code, after which main selects the invest tab.
        shadowOf(main).receiveResult(web.getIntent(), 4, null);
        advance(100);
        assertTrue(((TextView) main.findViewById(R.id.tv_invest)).isSelected());
    }

    @Test
    public void bridgeSendsALoggedOutPageToLogin() throws Exception {
        // Calling isFirstUse, as signedIn does, marks the guide as seen without storing any
        // session.
        PreferencesManager.getInstance().isFirstUse(); // a returning user who logged out
        Activity main = next(launch());
        main.findViewById(R.id.fl_sec).performClick(); // the home page's security tile
        WebActivity web = (WebActivity) next(main);

        assertEquals("", bridge(web, "getUid"));
        assertEquals("", bridge(web, "getStrings2", ""));
        assertEquals("", bridge(web, "getStrings2", "tender"));
        // toBindCard starts nothing when logged out.
        bridge(web, "toBindCard");
        assertNull(started(web));
        for (String call : new String[]{"toReg", "toRegOrToRedPacket", "yaoqing"}) {
            bridge(web, call);
            // The call name is the failure message, so a failing case names itself.
            assertEquals(call, Reg_LoginActivity.class.getName(), started(web).getComponent().getClassName());
        }
        assertFalse(web.isFinishing());
        // Unlike getStrings2, getStrings with no session also opens login and finishes the page.
        assertEquals("", bridge(web, "getStrings", ""));
        assertEquals(Reg_LoginActivity.class.getName(), started(web).getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void customerServiceDialsChatsAndCopiesWeChat() {
        signedIn(USER);
        Activity main = next(launch());
        main.findViewById(R.id.tv_mine).performClick();
        // Both the service hours and the WeChat id come from the server's reply, so the test waits
        // for them.
        waitFor(() -> screen(main).contains("工作日 9:00-18:00") && screen(main).contains("kefu_wechat"));
        // The service dialog is added to MyFragment's child fragment manager, not the activity's.
        Fragment my = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("MyFragment");
        main.findViewById(R.id.in_kefu).performClick();
        // Ten milliseconds lets the dialog's fragment transaction commit.
        advance(10);
        DialogFragment kefu = (DialogFragment) my.getChildFragmentManager().findFragmentByTag("OnLineKeFuDialogFragment.tag");
        kefu.getDialog().findViewById(R.id.tv_call).performClick();
        Intent dial = started(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4008001234"), dial.getData());

        // The dialog is opened again and looked up anew before the chat entry is tapped.
        main.findViewById(R.id.in_kefu).performClick();
        advance(10);
        kefu = (DialogFragment) my.getChildFragmentManager().findFragmentByTag("OnLineKeFuDialogFragment.tag");
        kefu.getDialog().findViewById(R.id.tv_onlineService).performClick();
        // The chat library logs under this tag; a line naming uid 10001 shows the chat was opened
        // for this user.
        assertTrue(ShadowLog.getLogsForTag("Unicorn").stream().anyMatch(l -> l.msg.startsWith("open service chat") && l.msg.endsWith("for 10001")));

        main.findViewById(R.id.in_weChat).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the WeChat row copies the id the server sent to the clipboard.
        assertEquals("kefu_wechat", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ---- helpers

    /** Opens the home tile the server links to its invitation page. */
    private static WebActivity openTile(Activity main) {
        // The tile's label appears only once the server's home data has been rendered.
        waitFor(() -> screen(main).contains("邀请有礼"));
        main.findViewById(R.id.fl_sec).performClick();
        WebActivity web = (WebActivity) next(main);
        assertTrue(shadowOf(webView(web)).getLastLoadedUrl().endsWith("/web/invite.html"));
        return web;
    }

    /** Opens the contract page of a bid, as the regular bid details page does. */
    private static WebActivity openContract(Activity main, int bid) {
        // The contract URL carries the stored uid and access token as query parameters.
        Navigator.openWebPage(main, "https://app.finance.example/user/showContract?bid=" + bid + "&uid="
                + PreferencesManager.getInstance().getUid() + "&at=" + PreferencesManager.getInstance().getAccessToken());
        return (WebActivity) next(main);
    }

    /** The PDF address the contract page hands to startDownloadPDF (the page as the server sends it). */
    private static String pdfUrl(WebActivity web) throws Exception {
        // The address is rewritten from https to http before the page is fetched with OkHttp,
        // outside the app.
        String page = web.getIntent().getStringExtra(WebActivity.EXTRA_LOAD_URL).replace("https:", "http:");
        String html = new OkHttpClient().newCall(new Request.Builder().url(page).build()).execute().body().string();
        // The pattern captures the single-quoted argument of the first startDownloadPDF call in
        // the page.
        Matcher m = Pattern.compile("startDownloadPDF\\('([^']+)'\\)").matcher(html);
        // The page's HTML is the failure message, so a missing call shows what was served.
        assertTrue(html, m.find());
        return m.group(1);
    }

    private static WebView webView(Activity web) {
        // The WebView is the first child of the fl_main frame.
        return (WebView) ((FrameLayout) web.findViewById(R.id.fl_main)).getChildAt(0);
    }

    /** Calls the page's bridge, as the page's script would. */
    private static Object bridge(Activity web, String name, String... args) throws Exception {
        Object bridge = shadowOf(webView(web)).getJavascriptInterface("androidCall");
        // Every argument is typed String, so getMethod finds the overload taking args.length
        // strings, or none when args is empty.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(name, types);
        // The annotation check confirms the method is one script can actually reach.
        assertNotNull(name, m.getAnnotation(JavascriptInterface.class));
        // setAccessible lets a public method of a non-public bridge class be invoked.
        m.setAccessible(true);
        return m.invoke(bridge, (Object[]) args);
    }

    private static DialogFragment waitForDialog(Activity activity, String tag) {
        DialogFragment[] found = new DialogFragment[1];
        // The fragment must be resumed, not just added, so its view and buttons exist.
        waitFor(() -> (found[0] = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].isResumed());
        return found[0];
    }

    private static Intent waitForStarted(Activity activity, String action) {
        Intent[] found = new Intent[1];
        // Each poll consumes one started intent, so intents with other actions are dropped while
        // waiting.
        waitFor(() -> (found[0] = started(activity)) != null && action.equals(found[0].getAction()));
        return found[0];
    }

    /** The next activity the app started, leaving out the system's permission requests. */
    private static Intent started(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    private static File downloaded(String name) {
        // Resolves to the Download folder under the root set in storage().
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    private static String hex(String s) {
        StringBuilder sb = new StringBuilder();
        // Each char becomes four uppercase hex digits, for example '4' (U+0034) becomes "0034".
        for (char c : s.toCharArray()) sb.append(String.format("%04X", (int) c));
        return sb.toString();
    }

    /** The latest toast's text, plain or with an image. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown.
        if (t == null) return null;
        // A toast with a custom view holds its text in tv_text_toast; otherwise the plain toast
        // text is returned.
        if (t.getView() != null && t.getView().findViewById(R.id.tv_text_toast) != null) {
            return ((TextView) t.getView().findViewById(R.id.tv_text_toast)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
