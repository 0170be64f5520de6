/*
 * Robolectric tests for the auto-tender settings and the coin wallet of seeded user 13800000001.
 * signedInMain saves the user's pay password, balance and coin-flow count, then sets the stored
 * pay password to CommonUtils.md5 of PIN so the PIN typed on the keyboard is the right one.
 * restore runs after each test and reads those saved fields back, so each test must call
 * signedInMain first. It also trims coin flows added since then and deletes the user's auto bids.
 * Server state is read or changed only inside a synchronized block on it.
 */
package com.dorterel.xianqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.State;

import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.views.activities.MineActivity;
import com.dorterel.xianqianbao.views.fragments.mine.AutoTenderSettingsFragment;
import com.dorterel.xianqianbao.views.fragments.wallet.WalletPayFragment;

import org.junit.After;
import org.junit.Test;

/** Auto-tender and the coin wallet, for a user with a card and a pay password. */
public class AutoTenderWalletTest extends StandInTest {
    /**
     * Six digits, each typed by typePin through the matching num key.
     */
    private static final String PIN = "135790";

    /**
     * The four fields hold what signedInMain saved, for restore to put back.
     */
    private State.User user;
    private double balance;
    private String payPassword;
    private int coinFlows;

    /** The user of 13800000001, who set the pay password PIN on an earlier run, logged in. */
    private Activity signedInMain() {
        State st = server.state();
        synchronized (st) {
            user = st.userByMobile("13800000001");
            payPassword = user.payPassword;
            user.payPassword = CommonUtils.md5(PIN);
            balance = user.balance;
            // The size marks where this test's coin flows start.
            coinFlows = st.coinFlows.size();
        }
        signedIn("13800000001");
        return next(launch());
    }

    /** Puts the user's pay password, settings, balance and coins back as the seed has them, for the next test. */
    @After
    public void restore() {
        State st = server.state();
        synchronized (st) {
            user.payPassword = payPassword;
            user.balance = balance;
            // Only flows appended after the saved count are cleared; earlier seed flows stay.
            st.coinFlows.subList(coinFlows, st.coinFlows.size()).clear();
            // Deletes the user's auto-bid record outright, so the next test again sees it unset.
            st.autoBids.removeIf(a -> a.uid == user.uid);
        }
    }

    // ---- auto-tender

    @Test
    public void autoTenderIsSetAndSwitchedOn() {
        Activity main = signedInMain();
        Activity auto = openAutoTender(main);
        waitFor(() -> screen(auto).contains("当前开通自动投标人数"));
        // Before any setting: one user has auto-tender on, both ranges are unlimited, and it is
        // off for this user.
        assertTrue(screen(auto).contains("1 人") && screen(auto).contains("不限 ~ 不限") && screen(auto).contains("未开启"));

        AutoTenderSettingsFragment settings = openSettings(auto);
        NumberPicker[] pickers = openTerms(auto, settings);
        pick(pickers[0], 3);  // from 3 months
        pick(pickers[1], 11); // to 12 months
        assertEquals("3个月 ~ 12个月", text(settings, R.id.tv_LoanTerm));
        ((EditText) settings.getView().findViewById(R.id.et_MinAmountBid)).setText("1000");
        settings.getView().findViewById(R.id.btn_SaveSettings).performClick();
        // Saving returns to the auto-tender page, which then shows the new term and minimum.
        waitFor(() -> screen(auto).contains("3个月 ~ 12个月") && screen(auto).contains("1,000元"));

        // Switching on raises the count to two and ranks this user second of two.
        auto.findViewById(R.id.switch_auto_tender).performClick();
        waitFor(() -> screen(auto).contains("我的自动投标排名"));
        assertTrue(screen(auto).contains("已开启") && screen(auto).contains("/2"));
        assertEquals("2", ((TextView) auto.findViewById(R.id.tv_CountRanking)).getText().toString());
        assertTrue(PreferencesManager.getInstance().isAutoTender());
        synchronized (server.state()) {
            // The stored record mirrors the form: 3 to 12 months, minimum 1000.
            State.AutoBid saved = server.state().autoBids.stream().filter(a -> a.uid == user.uid).findFirst().get();
            assertTrue(saved.enabled);
            assertEquals(3, saved.timeLimitMonthMin);
            assertEquals(12, saved.timeLimitMonthMax);
            assertEquals(1000, saved.minAmount, 0);
        }

        // back on the invest list, its row follows the setting
        auto.finish();
        // Main is driven through pause and resume so that the invest row is read again after the
        // setting changed.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        advance(10);
        assertEquals("已开启", text(main, R.id.tv_autotender));
    }

    @Test
    public void autoTenderLimitsOutOfRangeAreRefused() {
        Activity auto = openAutoTender(signedInMain());
        waitFor(() -> screen(auto).contains("当前开通自动投标人数"));
        AutoTenderSettingsFragment settings = openSettings(auto);
        NumberPicker[] pickers = openTerms(auto, settings);
        pick(pickers[0], 12); // from 12 months
        // The end of 6 months falls below the start of 12, so the start picker is pulled down to
        // 6.
        pick(pickers[1], 5);  // to 6 months: the start follows down to 6
        assertEquals(6, pickers[0].getValue());
        assertEquals("6个月 ~ 6个月", text(settings, R.id.tv_LoanTerm));

        // below the smallest bid minimum
        ((EditText) settings.getView().findViewById(R.id.et_MinAmountBid)).setText("50");
        settings.getView().findViewById(R.id.btn_SaveSettings).performClick();
        waitFor(() -> "最低投标金额须为不限或不低于100元的整数".equals(WebTest.toast()));
        assertTrue(settings.isResumed());
        synchronized (server.state()) {
            assertFalse(server.state().autoBids.stream().anyMatch(a -> a.uid == user.uid));
        }
    }

    // ---- the coin wallet

    @Test
    public void walletTakesCoinsInAndOutAndListsThem() {
        Activity main = signedInMain();
        Activity wallet = openWallet(main);
        // 2000 put in plus 0.25 interest gives 2,000.25.
        waitFor(() -> text(wallet, R.id.tv_wallet_amount).equals("2,000.25")); // 2000 put in, 0.25 earned
        assertEquals("0.25", text(wallet, R.id.tv_earning));
        assertEquals("4.5%", text(wallet, R.id.tv_rate));
        assertEquals("997,699.75", text(wallet, R.id.tv_sykt));
        assertEquals("2人", text(wallet, R.id.tv_bottom_sy));

        // 1000 in gives 2,000.25 + 1,000 = 3,000.25, then 500 out gives 2,500.25.
        transfer(wallet, R.id.tv_Recharge, "1000");
        waitFor(() -> text(wallet, R.id.tv_wallet_amount).equals("3,000.25"));
        assertEquals("转入成功", WebTest.toast());
        transfer(wallet, R.id.tv_withdraw, "500");
        waitFor(() -> text(wallet, R.id.tv_wallet_amount).equals("2,500.25"));
        synchronized (server.state()) {
            // The account started at 5000, so 5000 - 1000 in + 500 out = 4500.
            assertEquals(4500, user.balance, 0.001);
            State.Flow last = server.state().flows.get(server.state().flows.size() - 1);
            assertEquals("钱包转出", last.type);
            assertEquals(500, last.amount, 0.001);
        }

        wallet.findViewById(R.id.tv_right).performClick(); // 交易记录
        waitFor(() -> screen(wallet).contains("-500.00"));
        String records = screen(wallet);
        // Records run newest first: the 500 out, the 1000 in, the 0.25 interest, then the first
        // 2000.
        assertTrue(records, records.indexOf("-500.00") < records.indexOf("+1,000.00")
                && records.indexOf("+1,000.00") < records.indexOf("+0.25") && records.indexOf("+0.25") < records.indexOf("+2,000.00"));
    }

    @Test
    public void walletAmountsOverTheBalanceAreRefused() {
        Activity wallet = openWallet(signedInMain());
        waitFor(() -> text(wallet, R.id.tv_wallet_amount).equals("2,000.25"));

        WalletPayFragment pay = openPay(wallet, R.id.tv_withdraw);
        // 2000.26 is one cent over the 2,000.25 wallet, so it is refused before any PIN dialog
        // opens.
        enter(pay, "2000.26");
        assertEquals("钱包余额不够！", WebTest.toast());
        assertNull(pin(wallet));
        wallet.onBackPressed();
        advance(10);

        pay = openPay(wallet, R.id.tv_Recharge);
        waitFor(() -> text(wallet, R.id.tv_balance).equals("5000.0元"));
        // 5000.01 is one cent over the 5000 balance shown.
        enter(pay, "5000.01");
        assertEquals("余额不足！", WebTest.toast());
        assertNull(pin(wallet));

        // the balance shown is spent elsewhere before the transfer: the server refuses it
        synchronized (server.state()) {
            // Moving 4500 out leaves 500 while the screen still shows 5000, so 1000 passes the
            // on-screen check and only the server refuses it.
            server.state().move(user, -4500, "提现", "提现到银行卡");
        }
        enter(pay, "1000");
        typePin(wallet);
        waitFor(() -> "账户余额不足".equals(WebTest.toast()));
        synchronized (server.state()) {
            assertEquals(500, user.balance, 0.001);
            // Non-interest coin flows still sum to the seeded 2000, so the refused transfer
            // recorded nothing.
            assertEquals(2000, server.state().coinFlows.stream().filter(f -> f.uid == user.uid && !"interest".equals(f.type))
                    .mapToDouble(f -> f.amount).sum(), 0.001);
        }
    }

    // ---- helpers

    /** The invest list's auto-tender row, tapped. */
    private static Activity openAutoTender(Activity main) {
        main.findViewById(R.id.tv_invest).performClick();
        advance(200);
        assertEquals("未开启", text(main, R.id.tv_autotender));
        main.findViewById(R.id.ll_autotender).performClick();
        Activity auto = next(main);
        // The auto-tender row starts MineActivity with type 6.
        assertEquals(6, auto.getIntent().getIntExtra(MineActivity.EXTRA_KEY_TYPE, 0));
        return auto;
    }

    private static AutoTenderSettingsFragment openSettings(Activity auto) {
        auto.findViewById(R.id.tv_AutoTenderSet).performClick();
        advance(10);
        return (AutoTenderSettingsFragment) ((FragmentActivity) auto).getSupportFragmentManager()
                .findFragmentByTag("AutoTenderSettingsFragment");
    }

    private static NumberPicker[] openTerms(Activity auto, AutoTenderSettingsFragment settings) {
        settings.getView().findViewById(R.id.tv_LoanTerm).performClick();
        advance(10);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) auto).getSupportFragmentManager()
                .findFragmentByTag("AutoTenderDateSelectorDialogFragment");
        return new NumberPicker[]{dialog.getDialog().findViewById(R.id.np_DateStart), dialog.getDialog().findViewById(R.id.np_DateEnd)};
    }

    /** Scrolls the picker to a value, as the user does. */
    private static void pick(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        // NumberPicker.setValue does not notify the listener, so the registered listener is called
        // by hand with the old and new values.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /** The wallet page (MineActivity type 10), from the My tab's row. */
    private static Activity openWallet(Activity main) {
        main.findViewById(R.id.tv_mine).performClick();
        advance(300);
        main.findViewById(R.id.in_wallet).performClick();
        Activity wallet = next(main);
        assertEquals(MineActivity.TYPE_WALLET, wallet.getIntent().getIntExtra(MineActivity.EXTRA_KEY_TYPE, 0));
        return wallet;
    }

    private static WalletPayFragment openPay(Activity wallet, int button) {
        wallet.findViewById(button).performClick();
        advance(10);
        return (WalletPayFragment) ((FragmentActivity) wallet).getSupportFragmentManager().findFragmentByTag("WalletPayFragment");
    }

    private static void enter(WalletPayFragment pay, String amount) {
        ((EditText) pay.getView().findViewById(R.id.et_out_Amount)).setText(amount);
        pay.getView().findViewById(R.id.btn_Done).performClick();
        advance(10);
    }

    private static DialogFragment pin(Activity activity) {
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("PsdKeyBoardDialogFragment");
    }

    private static void typePin(Activity activity) {
        int[] keys = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};
        DialogFragment pin = pin(activity);
        // c - '0' turns each digit of PIN into its index in keys.
        for (char c : PIN.toCharArray()) pin.getDialog().findViewById(keys[c - '0']).performClick();
    }

    /** Moves coins in (tv_Recharge) or out (tv_withdraw) with the pay password. */
    private void transfer(Activity wallet, int button, String amount) {
        WalletPayFragment pay = openPay(wallet, button);
        // For a transfer in, the account balance line must be filled, ending in 元, before the
        // amount is checked against it.
        if (button == R.id.tv_Recharge) waitFor(() -> text(wallet, R.id.tv_balance).endsWith("元"));
        enter(pay, amount);
        typePin(wallet);
        // The transfer counts as done once the pay fragment has been removed.
        waitFor(() -> !pay.isAdded());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
