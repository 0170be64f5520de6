/*
 * Drives the app's real activities under Robolectric against an in-process server whose state the
 * tests read and change directly. Helpers reach pages by clicking the same ids a user would, type
 * into fields, and read the latest toast. Because replies arrive asynchronously, steps wait with
 * waitFor on screen text, toasts or state, or move time on with advance. Each test then checks
 * what the screen showed against both the server's records and PreferencesManager. Every access to
 * server.state() here runs inside a synchronized block on that object.
 */
package com.dorterel.xianqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.views.activities.PayPsdChangeActivity;
import com.dorterel.xianqianbao.views.activities.Reg_LoginActivity;
import com.dorterel.xianqianbao.views.fragments.mine.BankCardManageFragment;
import com.dorterel.xianqianbao.views.fragments.mine.LoginPsdChangeFragment;
import com.dorterel.xianqianbao.views.fragments.mine.PayPsdChangeFragment;
import com.dorterel.xianqianbao.views.fragments.mine.SettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Arrays;

import backend.State;

/** Register, log in, bind a phone, passwords, settings and logout against the stand-in. */
public class AccountsTest extends StandInTest {

    @Before
    public void device() {
        // the device id the app sends as phoneSign (ANDROID_ID, which the app reads through Settings.System)
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        Settings.System.putString(cr, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        // Runs before each test. These permissions are granted up front so the app's checks for
        // them pass; READ_CONTACTS is not among them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
    }

    // ---- helpers

    /** The app from the launcher for a user who has seen the guide and is logged out. */
    private static Activity home() {
        // Called only for its effect on the stored flag; the returned value is discarded.
        PreferencesManager.getInstance().isFirstUse();
        return next(launch());
    }

    /** My tab, then its login entry. */
    private static Activity loginPage(Activity main) {
        view(main, R.id.tv_mine).performClick();
        // Lets the tab switch settle before the login entry is looked up.
        advance(300);
        view(main, R.id.tv_login).performClick();
        return next(main);
    }

    /** My tab, then settings, with the bank card loaded. */
    private static Activity settings(Activity main) {
        view(main, R.id.tv_mine).performClick();
        advance(300);
        view(main, R.id.in_setting).performClick();
        Activity mine = next(main);
        // Returns only once the binding label is on screen, so later clicks on this page do not
        // race the card reply.
        waitFor(() -> screen(mine).contains("绑定"));
        return mine;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    private static void click(Activity a, int id) {
        view(a, id).performClick();
    }

    /** Clicks and returns the toast the click showed at once. */
    private static String clickToast(Activity a, int id) {
        // Reset first, so a toast from an earlier step cannot pass for this click's. If the click
        // shows no toast, the result is an empty string.
        ShadowToast.reset();
        click(a, id);
        return toast();
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return "";
        // The app's custom toasts keep their text in tv_text_toast of their own view; plain toasts
        // fall back to the shadow's text. With no toast at all the result is an empty string, so
        // callers compare with equals and never see null.
        if (t.getView() != null) {
            TextView text = t.getView().findViewById(R.id.tv_text_toast);
            if (text != null) return text.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with the text. */
    private static void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** The app has the reply that the code was sent (the stand-in keeps the code before it replies). */
    private static boolean sent() {
        return "验证码已发送，请注意查收".equals(toast());
    }

    private static String sms(String mobile) {
        // Null until a code has been stored for that mobile, which
        // forgottenLoginPasswordIsResetThenLoggedIn relies on while waiting.
        synchronized (server.state()) {
            return server.state().smsCodes.get(mobile);
        }
    }

    private static State.User user(String mobile) {
        synchronized (server.state()) {
            return server.state().userByMobile(mobile);
        }
    }

    /** An account made on the stand-in, as a registration leaves it. */
    private static void account(String mobile, String password, String payPassword) {
        synchronized (server.state()) {
            State.User u = server.state().newUser(mobile);
            // Stores MD5 hashes, the form the assertions compare with. A null pay password leaves
            // the account without one.
            u.password = CommonUtils.md5(password);
            u.payPassword = payPassword == null ? null : CommonUtils.md5(payPassword);
        }
    }

    private static Fragment shown(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** Settings' logout and its confirmation. */
    private static void logout(Activity mine) {
        click(mine, R.id.btn_Done);
        advance(100);
        // The confirmation is a DialogFragment in the shown fragment's child manager, found by its
        // tag; btn_Right confirms the logout.
        DialogFragment dialog = (DialogFragment) shown(mine).getChildFragmentManager()
                .findFragmentByTag("com.dorterel.xianqianbao.views.dialog.tag");
        dialog.getDialog().findViewById(R.id.btn_Right).performClick();
        advance(100);
    }

    private static View item(RecyclerView list, int position) {
        // A RecyclerView inside a popup has no view holders until it is measured and laid out. It
        // is sized to 600 px wide and up to 800 px high before the lookup, which would otherwise
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static AppSession app() {
        // The Robolectric application is the app's own AppSession, which exposes isLoggedIn.
        return (AppSession) RuntimeEnvironment.getApplication();
    }

    // ---- register, then the same user logs in again, changes passwords and logs out

    @Test
    public void registeredUserLogsInChangesPasswordsAndLogsOut() {
        String mobile = "13900000011";
        Activity main = home();
        Activity login = loginPage(main);
        type(login, R.id.et_phoneNum, mobile);
        click(login, R.id.btnDone);
        // Waits for both the form and the sent reply, so sms(mobile) below already holds the code.
        waitFor(() -> screen(login).contains("设置密码") && sent());

        // the checks before registSecond, then a wrong code the stand-in refuses
        type(login, R.id.et_psd, "pass1234");
        type(login, R.id.pay_psd, "135790");
        assertEquals("请输入验证码", clickToast(login, R.id.btnDone));
        type(login, R.id.et_msmCode, sms(mobile));
        type(login, R.id.et_psd, "");
        assertEquals("请输入登录密码", clickToast(login, R.id.btnDone));
        type(login, R.id.et_psd, "pass1234");
        // Five digits fail the length rule. Then "pass12" as both passwords gets the equality
        // message, not a digit one, so for that input the equality check is reached first.
        type(login, R.id.pay_psd, "13579");
        assertEquals("交易密码为6位数字", clickToast(login, R.id.btnDone));
        type(login, R.id.pay_psd, "pass12");
        type(login, R.id.et_psd, "pass12");
        assertEquals("交易密码不能与登录密码相同", clickToast(login, R.id.btnDone));
        type(login, R.id.et_psd, "pass1234");
        type(login, R.id.pay_psd, "135790");
        // Picks a code that surely differs from the sent one: 000000, unless that is the sent
        // code, in which case 111111.
        type(login, R.id.et_msmCode, "000000".equals(sms(mobile)) ? "111111" : "000000");
        click(login, R.id.btnDone);
        waitToast("验证码错误");
        // A refused code creates no account on the server.
        assertNull(user(mobile));

        type(login, R.id.et_msmCode, sms(mobile));
        click(login, R.id.btnDone);
        waitFor(() -> app().isLoggedIn());
        // isLoggedIn turns true as the reply is handled. The extra time lets the success page and
        // its red-packet dialog render.
        advance(400);
        assertTrue(screen(login).contains("恭喜您，注册成功"));
        assertTrue(screen(login).contains("您已经获得288元红包"));
        State.User u = user(mobile);
        assertEquals(CommonUtils.md5("pass1234"), u.password);
        assertEquals(CommonUtils.md5("135790"), u.payPassword);
        assertEquals(String.valueOf(u.uid), PreferencesManager.getInstance().getUid());
        assertEquals(u.sid, PreferencesManager.getInstance().getSid());
        synchronized (server.state()) {
            // Registration leaves three red packets for the new uid.
            assertEquals(3, server.state().redPackets.stream().filter(p -> p.uid == u.uid).count());
        }
        DialogFragment packet = (DialogFragment) ((FragmentActivity) login).getSupportFragmentManager()
                .findFragmentByTag("com.dorterel.xianqianbao.views.dialog.RedPacketDialogFragment.tag");
        packet.getDialog().findViewById(R.id.btn_Cannel).performClick();
        // Closing the red-packet dialog finishes the login activity with RESULT_OK.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // change the login password: the checks, a wrong old password, then the change
        Activity mine = settings(main);
        click(mine, R.id.in_change_loginpsd);
        advance(100);
        assertTrue(shown(mine) instanceof LoginPsdChangeFragment);
        assertEquals("原密码不能为空", clickToast(mine, R.id.btn_Save));
        type(mine, R.id.et_OldPsd, "pass0000");
        type(mine, R.id.et_NewPsd, "pass5678");
        type(mine, R.id.et_RepeatPsd, "pass5679");
        assertEquals("新密码与重复密码不一致，请重新输入", clickToast(mine, R.id.btn_Save));
        type(mine, R.id.et_RepeatPsd, "pass5678");
        click(mine, R.id.btn_Save);
        waitToast("原密码错误");
        // A wrong old password leaves the stored hash unchanged. The check reads u directly, since
        // it is the server's own record.
        assertEquals(CommonUtils.md5("pass1234"), u.password);
        type(mine, R.id.et_OldPsd, "pass1234");
        click(mine, R.id.btn_Save);
        waitToast("登录密码修改成功");
        assertEquals(CommonUtils.md5("pass5678"), u.password);

        // change the pay password: old, new, again
        advance(100);
        assertTrue(shown(mine) instanceof SettingFragment);
        click(mine, R.id.in_paypsd);
        advance(100);
        assertTrue(screen(mine).contains("请输入原交易密码"));
        type(mine, R.id.pay_psd, "135790");
        assertTrue(screen(mine).contains("请输入新的交易密码"));
        type(mine, R.id.pay_psd, "246800");
        type(mine, R.id.pay_psd, "246800");
        waitToast("修改支付密码成功");
        assertEquals(CommonUtils.md5("246800"), u.payPassword);

        // logout, then a new run: the login page offers the same mobile and the new password works
        advance(100);
        logout(mine);
        assertTrue(mine.isFinishing());
        assertFalse(app().isLoggedIn());
        // Logout resets the stored uid to an empty string, not null.
        assertEquals("", PreferencesManager.getInstance().getUid());
        Activity main2 = home();
        Activity login2 = loginPage(main2);
        // The new login page is prefilled with the last mobile that logged in.
        assertEquals(mobile, ((EditText) view(login2, R.id.et_phoneNum)).getText().toString());
        type(login2, R.id.et_psd, "pass5678");
        click(login2, R.id.btnDone);
        waitFor(login2::isFinishing);
        assertTrue(app().isLoggedIn());
        assertEquals(u.sid, PreferencesManager.getInstance().getSid());
    }

    // ---- log in: the checks, a wrong password, an unknown mobile, remembered login names

    @Test
    public void logInWithRememberedLoginNames() {
        Activity main = home();
        Activity login = loginPage(main);
        // An empty mobile, then the four-digit 1380, hit the two local checks before any request
        // is made.
        assertEquals("请输入手机号", clickToast(login, R.id.btnDone));
        type(login, R.id.et_phoneNum, "1380");
        assertEquals("请输入正确的手机号", clickToast(login, R.id.btnDone));
        type(login, R.id.et_phoneNum, "13800000001");
        click(login, R.id.btnDone);
        waitFor(() -> screen(login).contains("忘记密码"));
        assertEquals("请输入登录密码", clickToast(login, R.id.btnDone));
        type(login, R.id.et_psd, "a123");
        // a123 has four characters, under the 6-20 rule, so it is refused locally.
        assertEquals("密码长度为6-20位", clickToast(login, R.id.btnDone));
        type(login, R.id.et_psd, "a7654321");
        click(login, R.id.btnDone);
        // A wrong password for a known mobile and an unknown mobile each get their own server
        // reply, and neither logs in.
        waitToast("用户名或密码错误");
        type(login, R.id.et_phoneNum, "13911112222");
        click(login, R.id.btnDone);
        waitToast("该号码未注册");
        assertFalse(app().isLoggedIn());
        type(login, R.id.et_phoneNum, "13800000001");
        type(login, R.id.et_psd, "a1234567");
        click(login, R.id.btnDone);
        waitFor(login::isFinishing);
        assertTrue(app().isLoggedIn());

        // another user logs in on this phone
        logout(settings(main));
        Activity login2 = loginPage(main);
        type(login2, R.id.et_phoneNum, "13800000002");
        type(login2, R.id.et_psd, "b7654321");
        click(login2, R.id.btnDone);
        waitFor(login2::isFinishing);
        // The second account is uid 10002 on the server.
        assertEquals("10002", PreferencesManager.getInstance().getUid());
        // Waits until both mobiles are in the remembered login names.
        waitFor(() -> PreferencesManager.getInstance().getLoginNames().size() == 2);

        // both names are offered; one is picked, the other removed
        logout(settings(main));
        Activity login3 = loginPage(main);
        // With two remembered names, the drop-down arrow is shown.
        assertEquals(View.VISIBLE, view(login3, R.id.iv_down).getVisibility());
        click(login3, R.id.iv_down);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView names = (RecyclerView) popup.getContentView();
        assertEquals(2, names.getAdapter().getItemCount());
        View first = item(names, 0);
        String other = ((TextView) first.findViewById(R.id.popupContent)).getText().toString();
        // Deleting an entry closes the popup. Reopening it shows the same adapter with one item
        // left, and the kept name differs from the deleted one.
        first.findViewById(R.id.popupDelete).performClick();
        assertFalse(popup.isShowing());
        click(login3, R.id.iv_down);
        assertEquals(1, names.getAdapter().getItemCount());
        View left = item(names, 0);
        String kept = ((TextView) left.findViewById(R.id.popupContent)).getText().toString();
        assertNotEquals(other, kept);
        left.findViewById(R.id.popupContent).performClick();
        assertEquals(kept, ((EditText) view(login3, R.id.et_phoneNum)).getText().toString());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(login3);
        assertEquals(new HashSet<>(Arrays.asList(kept)), PreferencesManager.getInstance().getLoginNames());
    }

    // ---- an old login name (not a mobile) binds a phone over https

    @Test
    public void oldLoginNameBindsPhoneThenSetsPayPassword() {
        String mobile = "13900000033";
        Activity main = home();
        Activity login = loginPage(main);
        // A login name that is not a mobile number. After its password, the app asks to bind a
        // phone instead of logging in.
        type(login, R.id.et_phoneNum, "laozhanghao2015");
        click(login, R.id.btnDone);
        waitFor(() -> screen(login).contains("忘记密码"));
        type(login, R.id.et_psd, "a1234567");
        click(login, R.id.btnDone);
        waitFor(() -> screen(login).contains("绑定手机号"));
        assertFalse(app().isLoggedIn());
        type(login, R.id.et_phoneNum, "13800000001");
        click(login, R.id.btnDone);
        // A mobile that already has an account is refused for binding.
        waitToast("该手机号已注册");
        type(login, R.id.et_phoneNum, mobile);
        click(login, R.id.btnDone);
        // The mask keeps the first three and last four digits, so 13900000033 shows as
        // 139****0033.
        waitFor(() -> screen(login).contains("139****0033") && sent());
        assertEquals("请输入验证码", clickToast(login, R.id.btnDone));
        type(login, R.id.et_msmCode, "000000".equals(sms(mobile)) ? "111111" : "000000");
        click(login, R.id.btnDone);
        waitToast("验证码错误");
        type(login, R.id.et_msmCode, sms(mobile));
        click(login, R.id.btnDone);
        waitFor(login::isFinishing);
        assertEquals("绑定手机号码成功", toast());
        State.User u = user(mobile);
        // Binding attaches the mobile to the old account, uid 10003 on the server.
        assertEquals(10003, u.uid);
        assertTrue(app().isLoggedIn());
        assertEquals("10003", PreferencesManager.getInstance().getUid());
        assertEquals(u.sid, PreferencesManager.getInstance().getSid());

        // this account has no pay password: settings sets one (tradePwd), then asks for a card
        Activity mine = settings(main);
        click(mine, R.id.in_paypsd);
        advance(100);
        assertTrue(screen(mine).contains("请设置6位数字交易密码"));
        type(mine, R.id.pay_psd, "11223");
        assertEquals("交易密码为6位数字", clickToast(mine, R.id.btnDone));
        type(mine, R.id.pay_psd, "112233");
        type(mine, R.id.pay_psd, "112234");
        // The second entry differs from the first, so it gets the mismatch toast. Typing 112233
        // once more then matches the first entry and succeeds.
        assertEquals("两次输入的密码不一致", toast());
        type(mine, R.id.pay_psd, "112233");
        waitToast("设置支付密码成功");
        assertEquals(CommonUtils.md5("112233"), u.payPassword);
        assertTrue(mine.isFinishing());
        // getIntExtra defaults to 0 here, so 3 shows the next activity was given the extra.
        assertEquals(3, shadowOf(mine).getNextStartedActivity().getIntExtra("MineActivity", 0));
    }

    // ---- forgotten login password: SMS code, new password, then logged in

    @Test
    public void forgottenLoginPasswordIsResetThenLoggedIn() {
        String mobile = "13900000044";
        // Made directly on the server, so the flow starts from a registered mobile with a known
        // password.
        account(mobile, "oldpass1", "123456");
        Activity main = home();
        Activity login = loginPage(main);
        type(login, R.id.et_phoneNum, mobile);
        click(login, R.id.btnDone);
        waitFor(() -> screen(login).contains("忘记密码"));
        click(login, R.id.tv_ForgetPsd);
        // sms(mobile) stays null until the code is stored, so this also waits for the code.
        waitFor(() -> screen(login).contains("找回登录密码") && sms(mobile) != null);
        type(login, R.id.et_msmCode, sms(mobile));
        click(login, R.id.btnDone);
        waitFor(() -> screen(login).contains("重置登录密码"));
        assertEquals("密码不能为空", clickToast(login, R.id.btnDone));
        type(login, R.id.et_psd, "new12");
        type(login, R.id.et_psdAgain, "new12");
        assertEquals("登录密码长度为6-20位", clickToast(login, R.id.btnDone));
        type(login, R.id.et_psd, "newpass88");
        type(login, R.id.et_psdAgain, "newpass89");
        assertEquals("密码不一致", clickToast(login, R.id.btnDone));
        type(login, R.id.et_psdAgain, "newpass88");
        synchronized (server.state()) {
            // the token expires: modifyPsw is retried with a new one (and the code hashed with it)
            server.state().tokens.put(PreferencesManager.getInstance().getAccessToken(), 0L);
        }
        click(login, R.id.btnDone);
        waitFor(login::isFinishing);
        assertEquals("重置密码成功", toast());
        State.User u = user(mobile);
        // The new password's hash replaces the old one on the server.
        assertEquals(CommonUtils.md5("newpass88"), u.password);
        assertTrue(app().isLoggedIn());
        assertEquals(u.sid, PreferencesManager.getInstance().getSid());
        // the login page it opens closes itself: the user is logged in
        Activity again = next(login);
        assertTrue(again instanceof Reg_LoginActivity);
        assertTrue(again.isFinishing());
    }

    // ---- set/reset the pay password with an SMS code (PayPsdChangeActivity)

    @Test
    public void payPasswordIsResetWithSmsCode() {
        String mobile = "13900000055";
        account(mobile, "pass1234", "123456");
        // Used before launch, so the app starts already signed in as this mobile.
        signedIn(mobile);
        Activity main = next(launch());
        Activity mine = settings(main);
        click(mine, R.id.in_changepaypsd);
        Activity reset = next(mine);
        assertTrue(reset instanceof PayPsdChangeActivity);
        // The order of messages shows the order of checks: empty password, empty confirmation,
        // missing code, then six digits, then equality. The five-digit 65432 fails the digit rule
        // only once a code is present.
        assertEquals("密码不能为空", clickToast(reset, R.id.btnDone));
        type(reset, R.id.et_psd, "654321");
        assertEquals("确认密码不能为空", clickToast(reset, R.id.btnDone));
        type(reset, R.id.et_psd_again, "65432");
        assertEquals("请输入验证码", clickToast(reset, R.id.btnDone));
        type(reset, R.id.et_msmCode, "123456");
        assertEquals("请输入6位数字交易密码", clickToast(reset, R.id.btnDone));
        type(reset, R.id.et_psd_again, "654322");
        assertEquals("2次输入的密码不一致", clickToast(reset, R.id.btnDone));
        type(reset, R.id.et_psd_again, "654321");
        // Asks for the code, and sent() waits for its reply.
        click(reset, R.id.tv_SendAuthMsg);
        waitFor(AccountsTest::sent);
        type(reset, R.id.et_msmCode, "000000".equals(sms(mobile)) ? "111111" : "000000");
        click(reset, R.id.btnDone);
        waitToast("验证码错误");
        type(reset, R.id.et_msmCode, sms(mobile));
        click(reset, R.id.btnDone);
        waitFor(reset::isFinishing);
        assertEquals("重置支付密码成功", toast());
        assertEquals(CommonUtils.md5("654321"), user(mobile).payPassword);
    }

    // ---- settings' entries open their pages; logout clears session, flags and gesture

    @Test
    public void settingsEntriesOpenTheirPagesAndLogoutLogsOut() {
        signedIn("13800000001");
        // A gesture password is set so the logout can be seen clearing it.
        PreferencesManager.getInstance().setGesturePsd(CommonUtils.md5("0125"));
        Activity main = next(launch());
        Activity mine = settings(main);
        assertTrue(screen(mine).contains("138****0001"));
        assertTrue(screen(mine).contains("已绑定"));
        assertTrue(PreferencesManager.getInstance().isBindCard());
        click(mine, R.id.in_change_loginpsd);
        advance(100);
        assertTrue(shown(mine) instanceof LoginPsdChangeFragment);
        mine.onBackPressed();
        advance(100);
        click(mine, R.id.in_paypsd);
        advance(100);
        assertTrue(shown(mine) instanceof PayPsdChangeFragment);
        mine.onBackPressed();
        advance(100);
        click(mine, R.id.in_bank);
        advance(100);
        assertTrue(shown(mine) instanceof BankCardManageFragment);
        mine.onBackPressed();
        advance(100);
        click(mine, R.id.in_changepaypsd);
        // This entry starts a separate activity instead of a fragment, so the check reads the
        // started intent.
        assertEquals(PayPsdChangeActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        // the card the pages above asked for arrives before the logout
        long settled = System.currentTimeMillis() + 1500;
        // Waits 1.5 s of wall-clock time, since nothing on screen marks that reply.
        waitFor(() -> System.currentTimeMillis() > settled);
        logout(mine);
        assertTrue(mine.isFinishing());
        assertFalse(app().isLoggedIn());
        PreferencesManager prefs = PreferencesManager.getInstance();
        assertEquals("", prefs.getUid());
        assertEquals("", prefs.getSid());
        assertEquals("", prefs.getGesturePsd());
        assertFalse(prefs.isBindCard());
        assertFalse(prefs.isHavePayPsd());
        view(main, R.id.tv_home).performClick();
        view(main, R.id.tv_mine).performClick();
        advance(300);
        // After leaving and reopening the My tab, fl_isLogin is hidden once logged out.
        assertEquals(View.GONE, view(main, R.id.fl_isLogin).getVisibility());
    }

    // ---- an expired token and an expired sid: the app renews them (sysTk, gainSid) and retries

    @Test
    public void expiredTokenAndSidAreRenewedAndTheCallRetried() {
        String mobile = "13900000066";
        account(mobile, "pass1234", "123456");
        signedIn(mobile);
        Activity main = next(launch());
        Activity mine = settings(main);
        String oldAt = PreferencesManager.getInstance().getAccessToken();
        State.User u = user(mobile);
        synchronized (server.state()) {
            // Token time 0 and sidExpires 0 make both invalid, so the next call must renew both
            // before it can succeed.
            server.state().tokens.put(oldAt, 0L);
            u.sidExpires = 0;
        }
        click(mine, R.id.in_change_loginpsd);
        advance(100);
        type(mine, R.id.et_OldPsd, "pass1234");
        type(mine, R.id.et_NewPsd, "pass5678");
        type(mine, R.id.et_RepeatPsd, "pass5678");
        click(mine, R.id.btn_Save);
        waitToast("登录密码修改成功");
        assertEquals(CommonUtils.md5("pass5678"), u.password);
        String at = PreferencesManager.getInstance().getAccessToken();
        // The retried call left a new token, and both it and the stored sid are valid on the
        // server.
        assertNotEquals(oldAt, at);
        synchronized (server.state()) {
            assertTrue(server.state().tokenValid(at));
            assertTrue(server.state().sidValid(u, PreferencesManager.getInstance().getSid()));
        }

        // the same through Retrofit (ApiTransformers): the My tab's account figures
        synchronized (server.state()) {
            server.state().tokens.put(at, 0L);
            u.sidExpires = 0;
            // This moves 321 to the user, so 321.00 shows on the My tab only after the renewed
            // Retrofit call succeeds.
            server.state().move(u, 321, "充值", "test");
        }
        mine.finish();
        view(main, R.id.tv_home).performClick();
        // Switching tabs away and back makes the My tab load its figures again.
        view(main, R.id.tv_mine).performClick();
        waitFor(() -> screen(main).contains("321.00"));
        synchronized (server.state()) {
            assertTrue(server.state().tokenValid(PreferencesManager.getInstance().getAccessToken()));
            assertTrue(server.state().sidValid(u, u.sid));
        }
    }
}
