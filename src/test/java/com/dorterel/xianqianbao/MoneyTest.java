/*
 * Drives the app under Robolectric through bank-card binding, card management, recharge,
 * withdrawal and the fund-record pages, then checks both the screens and the server's state
 * object. Each test builds a fresh user with customer(), seeds cards, orders or withdrawals
 * through the small helpers below, opens the My tab with myTab(), and then clicks, types and
 * waits. The server state is shared with the code that answers the app, so the tests read and
 * write it inside synchronized (server.state()); card(), cards(), order() and withdrawal() take no
 * lock themselves and are called with it held. MobileSecurePayer's static paid flag decides
 * whether a payment goes through, and it is reset after each test.
 */
package com.dorterel.xianqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.State;

import com.dorterel.xianqianbao.lianlianPay.MobileSecurePayer;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.views.dialog.ConfirmDialogFragment;
import com.dorterel.xianqianbao.views.dialog.NoticeDialog;
import com.dorterel.xianqianbao.views.dialog.NormalDialogFragment;
import com.dorterel.xianqianbao.views.dialog.PsdKeyBoardDialogFragment;
import com.dorterel.xianqianbao.views.dialog.WithDrawalsDialogFragment;
import com.dorterel.xianqianbao.views.fragments.bid.BankSelectFragment;
import com.dorterel.xianqianbao.views.fragments.mine.BankCardManageFragment;
import com.dorterel.xianqianbao.views.fragments.mine.RechargeWithdrawalsChildFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bind a card, manage cards, recharge, withdraw and the fund records. */
public class MoneyTest extends StandInTest {
    /**
     * Digits typed on the password keyboard; it has to match the pay password that customer()
     * copies from the seeded user, or payments and withdrawals are refused.
     */
    private static final String PIN = "123456";
    /**
     * Static counter shared by all tests in the JVM, so each customer() call gets a mobile number
     * no earlier test has used.
     */
    private static int customers;

    @Before
    public void permissionsGranted() {
        // Grants these runtime permissions to the application before every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
    }

    @After
    public void unpaid() {
        // The paid flag is static, so without this reset a test that set it to true would let
        // payments succeed in whatever test runs next.
        MobileSecurePayer.setPaid(false);
    }

    // ---- bind a card

    @Test
    public void bindCardFromRecharge() {
        // Balance 800 and no card: with card false the user has neither a real name nor a bound
        // card, so recharge must first ask to bind.
        State.User u = customer(800, 0, false);
        Activity main = myTab(u);
        view(main, R.id.bt_MyAssetRecharge).performClick();
        Activity pay = next(main);
        waitFor(() -> screen(pay).contains("您还未绑定银行卡，请先绑定银行卡"));
        // Takes the right-hand button of the notice dialog, which leads on to the binding screen.
        dialogFragment(pay, NormalDialogFragment.class).getDialog().findViewById(R.id.btn_Right).performClick();
        Activity bind = next(pay);
        ((EditText) view(bind, R.id.et_UserName)).setText("李娜");
        ((EditText) view(bind, R.id.et_UserIdNo)).setText("110101199202023456");
        view(bind, R.id.ll_ChangeBank).performClick();
        // Waits until the bank list has arrived before tapping a row.
        waitFor(() -> screen(bind).contains("招商银行"));
        // Row 4 is tapped with real touch events, because the list reacts to touches rather than
        // to performClick; the asserts below expect this row to be bank id 5.
        tap(view(bind, R.id.rv_main), 4);
        // Lets the main looper run so the chosen bank is written back to the form.
        advance(200);
        assertEquals("招商银行", ((TextView) view(bind, R.id.tv_ChangeBank)).getText().toString());
        ((EditText) view(bind, R.id.et_BankCardNo)).setText("6225880112345678");
        view(bind, R.id.ll_selectArea).performClick();
        // The area picker is a plain dialog, so its first Button is found by walking its view
        // tree; the test expects the default choice to fill the area field.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).performClick();
        assertEquals("广东省深圳市", ((TextView) view(bind, R.id.tv_selectArea)).getText().toString());

        // First attempt with the paid flag still false: the payment is cancelled, so no card may
        // be stored and the balance stays at 800.
        view(bind, R.id.bt_binding_bank).performClick();
        waitFor(() -> alert("用户中途取消支付操作"));
        synchronized (server.state()) {
            assertTrue(cards(u).isEmpty());
            assertEquals(800, u.balance, 0.001);
        }

        // Second attempt with payment allowed must finish on the success screen.
        MobileSecurePayer.setPaid(true);
        view(bind, R.id.bt_binding_bank).performClick();
        Activity success = next(bind);
        assertTrue(screen(success).contains("绑卡成功"));
        assertTrue(PreferencesManager.getInstance().isBindCard());
        // Waits for the pay callback before the server state is checked; otherwise the card and
        // balance asserts could run too early.
        paid(u);
        synchronized (server.state()) {
            State.Card card = cards(u).get(0);
            assertEquals("6225880112345678", card.account);
            assertEquals(5, card.bankId);
            assertEquals(1, card.state);
            assertEquals("李娜", u.realName);
            // 800 + 0.01: binding is expected to credit the small verification payment to the
            // balance.
            assertEquals(800.01, u.balance, 0.001);
        }
    }

    @Test
    public void manageCardsUpToTheLimit() {
        // One master card (bank 1, state 1) comes from customer(); banks 2 to 5 are added as
        // secondary cards with state 0, five cards in all.
        State.User u = customer(5000, 0, true);
        synchronized (server.state()) {
            for (int bank = 2; bank <= 5; bank++) card(u, bank, 0);
        }
        Activity main = myTab(u);
        view(main, R.id.in_setting).performClick();
        Activity settings = next(main);
        waitFor(() -> screen(settings).contains("已绑定"));
        view(settings, R.id.in_bank).performClick();
        waitFor(() -> screen(settings).contains("副卡"));
        assertTrue(screen(settings).contains("主卡"));
        // With five cards the add-card entry must not appear; it comes back only after one card is
        // deleted.
        assertFalse(screen(settings).contains("添加银行卡"));
        // paused (another app in front) and back: the page still reaches the server
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(settings);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
        // Checks that the requests sent on resume were answered.
        requestsAnswered();

        RecyclerView list = fragment(settings, BankCardManageFragment.class).getView().findViewById(R.id.rv_main);
        // The list has to be measured and laid out by hand, or it has no view holders for
        // findViewHolderForAdapterPosition.
        layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bottom_wrapper).performClick();
        NormalDialogFragment confirm = dialogFragment(settings, NormalDialogFragment.class);
        assertTrue(((TextView) confirm.getDialog().findViewById(R.id.tv_Content)).getText().toString().startsWith("是否删除此副卡"));
        // The left button confirms the delete in this dialog.
        confirm.getDialog().findViewById(R.id.btn_Left).performClick();
        waitFor(() -> {
            synchronized (server.state()) {
                // Five cards minus the deleted one leaves four.
                return cards(u).size() == 4;
            }
        });
        waitFor(() -> screen(settings).contains("添加银行卡"));
        synchronized (server.state()) {
            // The master card must survive the delete; only a secondary card was removed.
            assertEquals(1, server.state().masterCard(u).bankId);
        }
    }

    // ---- recharge

    @Test
    public void rechargeToAnotherCard() {
        State.User u = customer(5000, 0, true);
        synchronized (server.state()) {
            // Adds a secondary card of bank 4 next to the master card of bank 1.
            card(u, 4, 0);
        }
        Activity main = myTab(u);
        view(main, R.id.bt_MyAssetRecharge).performClick();
        Activity pay = next(main);
        waitFor(() -> screen(pay).contains("中国工商银行（尾号"));
        view(pay, R.id.ll_bankSelect).performClick();
        waitFor(() -> screen(pay).contains("中国建设银行"));
        RecyclerView cards = fragment(pay, BankSelectFragment.class).getView().findViewById(R.id.rv_main);
        layout(cards);
        // Position 1 in the picker is the secondary card; the label must then change to that bank.
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        advance(200);
        waitFor(() -> screen(pay).contains("中国建设银行（尾号"));

        ((EditText) view(pay, R.id.et_RechargeAmount)).setText("300");
        view(pay, R.id.btn_Recharge).performClick();
        // Payment is allowed only after the click, before the password is typed.
        MobileSecurePayer.setPaid(true);
        pin(pay, PIN);
        Activity success = next(pay);
        assertTrue(screen(success).contains("去理财"));
        // paid() waits for the callback, so the order amount and the balances below are final.
        assertEquals(300, paid(u).amount, 0.001);
        synchronized (server.state()) {
            assertEquals(5300, u.balance, 0.001);
            // Locked goes from 0 to 300: the recharged amount is expected to be held as not yet
            // withdrawable.
            assertEquals(300, u.locked, 0.001);
        }
        view(success, R.id.btn_Done).performClick();
        advance(300);
        view(main, R.id.tv_mine).performClick();
        // After leaving the success screen, the My tab must show the new available balance 5300.
        waitFor(() -> screen(main).contains("可用余额5,300.00元"));
    }

    @Test
    public void rechargeAmountRulesAndUnpaidPayment() {
        State.User u = customer(5000, 0, true);
        Activity main = myTab(u);
        view(main, R.id.bt_MyAssetRecharge).performClick();
        Activity pay = next(main);
        waitFor(() -> screen(pay).contains("中国工商银行（尾号"));
        // An empty amount must be refused with a toast before any keyboard opens.
        view(pay, R.id.btn_Recharge).performClick();
        assertTrue(toasted("请输入充值金额"));
        ((EditText) view(pay, R.id.et_RechargeAmount)).setText("2000000.01");
        view(pay, R.id.btn_Recharge).performClick();
        assertTrue(toasted("充值金额请小于200万"));
        assertNull(dialogFragment(pay, PsdKeyBoardDialogFragment.class));

        ((EditText) view(pay, R.id.et_RechargeAmount)).setText("2000000");
        view(pay, R.id.btn_Recharge).performClick();
        pin(pay, PIN);
        waitFor(() -> alert("用户中途取消支付操作"));
        assertTrue(screen(pay).contains("充值金额"));
        State.Order order = lastOrder(u);
        // The cancelled order is closed on the server with doneTime set, but stays unpaid and the
        // balance is unchanged.
        waitFor(() -> {
            synchronized (server.state()) {
                return order.doneTime != null;
            }
        });
        synchronized (server.state()) {
            assertEquals(5000, u.balance, 0.001);
            assertEquals(2000000, order.amount, 0.001);
            assertFalse(order.paid);
        }
    }

    @Test
    public void noPayPasswordThenNoCard() {
        State.User u = customer(800, 0, false);
        synchronized (server.state()) {
            // A missing pay password is checked before the card: only the password prompt may
            // appear.
            u.payPassword = null;
        }
        Activity main = myTab(u);
        view(main, R.id.bt_MyAssetRecharge).performClick();
        Activity pay = next(main);
        waitFor(() -> screen(pay).contains("您还未设置交易密码，请先设置交易密码"));
        assertFalse(screen(pay).contains("您还未绑定银行卡"));

        synchronized (server.state()) {
            // Restores the seeded user's password so the withdrawal page can get as far as the
            // missing card.
            u.payPassword = server.state().userByMobile("13800000001").payPassword;
        }
        view(main, R.id.bt_MyAssetWithdraw).performClick();
        Activity withdraw = next(main);
        waitFor(() -> screen(withdraw).contains("您还未绑定银行卡，请先绑定银行卡"));
        ((EditText) view(withdraw, R.id.et_InputWithdrawalValue)).setText("100");
        view(withdraw, R.id.btn_Done).performClick();
        // Without a card, Done must not open the password keyboard and nothing is taken from the
        // balance.
        assertNull(dialogFragment(withdraw, PsdKeyBoardDialogFragment.class));
        synchronized (server.state()) {
            assertEquals(800, u.balance, 0.001);
        }
    }

    // ---- withdraw

    @Test
    public void convertThenWithdraw() {
        // Balance 5000 with 1000 locked: the withdrawable amount is 5000 - 1000 = 4000, which the
        // hint shows.
        State.User u = customer(5000, 1000, true);
        Activity main = myTab(u);
        view(main, R.id.bt_MyAssetWithdraw).performClick();
        Activity w = next(main);
        waitFor(() -> screen(w).contains("不可提现金额：1000.00元") && screen(w).contains("本月剩余免费提现3次")
                && screen(w).contains("提现到中国工商银行（尾号"));
        EditText amount = view(w, R.id.et_InputWithdrawalValue);
        assertEquals("本次最多可提现4000.00元", amount.getHint().toString());

        // Converts locked money into withdrawable money through its own dialog with a built-in
        // keypad.
        view(w, R.id.tv_transMoney).performClick();
        Dialog convert = dialogFragment(w, WithDrawalsDialogFragment.class).getDialog();
        keys(convert, "500");
        // For 500 converted the test expects a fee of 2.50.
        assertEquals("2.50", ((TextView) convert.findViewById(R.id.tv_factorage)).getText().toString());
        convert.findViewById(R.id.pay_psd).performClick();
        keys(convert, PIN);
        // Locked falls from 1000 to 500; the balance falls by the fee, 5000 - 2.50 = 4997.50; the
        // new maximum is 4997.50 - 500 = 4497.50.
        waitFor(() -> screen(w).contains("不可提现金额：500.00元"));
        assertEquals("本次最多可提现4497.50元", amount.getHint().toString());
        synchronized (server.state()) {
            assertEquals(500, u.locked, 0.001);
            assertEquals(4997.5, u.balance, 0.001);
        }

        // Withdrawing 1000 moves it from the balance into frozen: 4997.50 - 1000 = 3997.50.
        amount.setText("1000");
        view(w, R.id.btn_Done).performClick();
        pin(w, PIN);
        Activity success = next(w);
        assertTrue(screen(success).contains("预计将在T+1日后到账"));
        synchronized (server.state()) {
            assertEquals(3997.5, u.balance, 0.001);
            assertEquals(1000, server.state().frozen(u), 0.001);
        }
    }

    @Test
    public void withdrawalAmountAndPinRules() {
        State.User u = customer(5000, 1000, true);
        Activity main = myTab(u);
        view(main, R.id.bt_MyAssetWithdraw).performClick();
        Activity w = next(main);
        // Waits for both the free-withdrawal count and the card line before typing.
        waitFor(() -> screen(w).contains("本月剩余免费提现3次") && screen(w).contains("提现到中国工商银行（尾号"));
        EditText amount = view(w, R.id.et_InputWithdrawalValue);
        amount.setText("1.99");
        view(w, R.id.btn_Done).performClick();
        // 1.99 is under the 2 minimum and is refused with a toast.
        assertTrue(toasted("最低提现金额为2元"));
        amount.setText("4000.01");
        // The field caps input at the maximum withdrawable amount, 5000 - 1000 = 4000.00.
        assertEquals("4000.00", amount.getText().toString());

        amount.setText("100");
        view(w, R.id.btn_Done).performClick();
        // Keeps the current keyboard dialog so the wait below can tell when a new one replaces it
        // after a wrong password.
        PsdKeyBoardDialogFragment first = dialogFragment(w, PsdKeyBoardDialogFragment.class);
        pin(w, "111111");
        waitFor(() -> {
            PsdKeyBoardDialogFragment again = dialogFragment(w, PsdKeyBoardDialogFragment.class);
            // A different keyboard instance means the wrong password was rejected and the keyboard
            // was opened again.
            return again != null && again != first;
        });
        synchronized (server.state()) {
            assertEquals(5000, u.balance, 0.001);
            assertEquals(0, server.state().frozen(u), 0.001);
        }

        // the access token runs out after the key reply: the app renews it and sends the withdrawal again
        pin(w, PIN);
        // Real-time pause so the key reply arrives before the token is expired; the expiry time 0
        // then makes the token stale for the withdrawal request.
        sleep(500);
        synchronized (server.state()) {
            server.state().tokens.put(PreferencesManager.getInstance().getAccessToken(), 0L);
        }
        // The withdrawal still succeeds after the token renewal, and only 100 is moved: 5000 - 100
        // = 4900 with 100 frozen.
        assertTrue(screen(next(w)).contains("预计将在T+1日后到账"));
        synchronized (server.state()) {
            assertEquals(4900, u.balance, 0.001);
            assertEquals(100, server.state().frozen(u), 0.001);
        }
    }

    // ---- fund records

    @Test
    public void recordsAndCancellingWithdrawals() {
        State.User u = customer(5000, 0, true);
        State st = server.state();
        State.Withdrawal first, second;
        synchronized (st) {
            // A finished but unpaid order of 150 and a paid order of 200 that also moves 200 into
            // the balance: 5000 + 200 = 5200.
            State.Order failed = order(u, 150);
            failed.doneTime = failed.time;
            State.Order paid = order(u, 200);
            paid.paid = true;
            paid.doneTime = paid.time;
            st.move(u, 200, "充值", paid.purpose + " " + paid.no);
            // Two pending withdrawals each take their amount from the balance: 5200 - 300 - 400 =
            // 4500.
            first = withdrawal(u, 300);
            second = withdrawal(u, 400);
        }
        Activity main = myTab(u);
        view(main, R.id.tv_myBuyRecroed).performClick();
        Activity records = next(main);
        // until() lets the refresh delays run while polling; the first page lists balance changes,
        // newest first.
        until(() -> screen(records).contains("-400.00元"));
        assertTrue(screen(records).contains("+200.00元"));
        ViewPager pager = view(records, R.id.vp_main);
        // Page 1 lists recharges, both the paid and the failed one; page 2 lists withdrawals.
        pager.setCurrentItem(1, false);
        until(() -> screen(records).contains("充值成功") && screen(records).contains("充值失败"));
        pager.setCurrentItem(2, false);
        until(() -> screen(records).contains("审核中"));

        RecyclerView list = fragment(records, RechargeWithdrawalsChildFragment.class).getView().findViewById(R.id.rv_main);
        // Row 1 is the older withdrawal of 300; cancelling it gives the 300 back: 4500 + 300 =
        // 4800.
        cancel(records, list, 1);
        waitFor(() -> toasted("申请已提交"));
        synchronized (st) {
            assertEquals("已撤销", first.status);
            assertEquals(4800, u.balance, 0.001);
        }
        until(() -> screen(records).contains("已撤销"));
        // Only the remaining pending withdrawal may still offer a cancel button.
        assertEquals(1, cancelButtons(list));
        // No notice dialog may be left showing after the cancel.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof NoticeDialog && d.isShowing());

        synchronized (st) {
            // Marks the 400 withdrawal as already processed on the server, so its cancel must be
            // refused and nothing is refunded.
            second.status = "提现成功";
        }
        cancel(records, list, 0);
        waitFor(() -> toasted("该笔提现已处理，不能撤销"));
        synchronized (st) {
            assertEquals("提现成功", second.status);
            assertEquals(4800, u.balance, 0.001);
        }
    }

    // ---- the user, as the stand-in keeps them

    /** A returning user like the seeded 13800000001: verified, pay password 123456, maybe a master card. */
    private static State.User customer(double balance, double locked, boolean card) {
        State st = server.state();
        synchronized (st) {
            // The counter is padded to four digits, so the first call gives a number ending in
            // 0001.
            State.User u = st.newUser("1390000" + String.format("%04d", ++customers));
            State.User seeded = st.userByMobile("13800000001");
            u.payPassword = seeded.payPassword;
            u.balance = balance;
            u.locked = locked;
            if (card) {
                u.realName = "王芳";
                u.idNumber = "110101198803031234";
                // With a card, the user also gets a real name and ID number and a master card of
                // bank 1 with state 1.
                card(u, 1, 1);
            }
            return u;
        }
    }

    /**
     * Caller must hold the server state lock.
     */
    private static void card(State.User u, int bankId, int state) {
        State.Card c = new State.Card();
        // The new id is one more than the largest existing id, or 1 when there are no cards yet.
        for (State.Card o : server.state().cards) c.id = Math.max(c.id, o.id);
        c.id++;
        c.uid = u.uid;
        c.bankId = bankId;
        c.state = state;
        // The account is a fixed prefix, the last four digits of the uid and the four-digit card
        // id; for uid 12345 and id 7 it ends in 23450007.
        c.account = "62220202" + String.format("%04d", u.uid % 10000) + String.format("%04d", c.id);
        server.state().cards.add(c);
    }

    /**
     * Returns a new list of the user's cards in stored order; empty if there are none. Call it
     * with the lock held.
     */
    private static java.util.List<State.Card> cards(State.User u) {
        java.util.List<State.Card> list = new java.util.ArrayList<>();
        for (State.Card c : server.state().cards) if (c.uid == u.uid) list.add(c);
        return list;
    }

    /**
     * Returns the user's last order in list order, or null if there is none.
     */
    private static State.Order lastOrder(State.User u) {
        State.Order last = null;
        synchronized (server.state()) {
            for (State.Order o : server.state().orders) if (o.uid == u.uid) last = o;
        }
        return last;
    }

    /** The user's last order, once the pay callback has paid it (the app sends the callback as it moves on). */
    private static State.Order paid(State.User u) {
        State.Order order = lastOrder(u);
        waitFor(() -> {
            synchronized (server.state()) {
                return order.paid;
            }
        });
        return order;
    }

    /**
     * Caller must hold the lock; the number uses the order count, so each order made here gets a
     * distinct suffix.
     */
    private static State.Order order(State.User u, double amount) {
        State.Order o = new State.Order();
        o.uid = u.uid;
        o.amount = amount;
        o.no = "PO-EARLIER-" + u.uid + "-" + server.state().orders.size();
        o.purpose = "账户充值";
        server.state().orders.add(o);
        return o;
    }

    /**
     * Caller must hold the lock and the user must have a master card, which masterCard() supplies
     * for the card id.
     */
    private static State.Withdrawal withdrawal(State.User u, double amount) {
        State st = server.state();
        State.Withdrawal w = new State.Withdrawal();
        w.id = st.withdrawals.size() + 1;
        w.uid = u.uid;
        w.cardId = st.masterCard(u).id;
        w.amount = amount;
        w.status = "审核中";
        w.submitTime = State.format(System.currentTimeMillis());
        // Takes the amount from the balance at once, as the app's own withdrawal would; cancelling
        // is expected to give it back.
        st.move(u, -amount, "提现", "提现");
        st.withdrawals.add(w);
        return w;
    }

    // ---- driving the app

    /** The user signed in on an earlier run, launched from the launcher, on the My tab. */
    private static Activity myTab(State.User u) {
        // Marks the user as signed in before the app starts, so the launch reaches the main screen
        // without a login.
        signedIn(u.mobile);
        Activity main = next(launch());
        // Waits until any text with a percent sign shows, taken here as the first tab having
        // loaded, before switching to My.
        waitFor(() -> screen(main).contains("%"));
        view(main, R.id.tv_mine).performClick();
        advance(300);
        waitFor(() -> screen(main).contains("可用余额"));
        return main;
    }

    /** As waitFor, letting the main looper's clock run on (delayed refreshes, pull-to-refresh animations). */
    private static void until(java.util.function.BooleanSupplier condition) {
        // Each poll moves the main looper's clock on by 50 ms before checking, so delayed work
        // gets a chance to run.
        waitFor(() -> {
            advance(50);
            return condition.getAsBoolean();
        });
    }

    /**
     * Real-time wait; an interrupt is turned into an unchecked exception so callers need no throws
     * clause.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Throws a NullPointerException if no password keyboard is showing.
     */
    private static void pin(Activity a, String digits) {
        keys(dialogFragment(a, PsdKeyBoardDialogFragment.class).getDialog(), digits);
    }

    private static void keys(Dialog d, String digits) {
        int[] ids = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};
        // Each character is taken as a digit 0 to 9 and clicks the key with that index; any other
        // character falls outside the array.
        for (char c : digits.toCharArray()) d.findViewById(ids[c - '0']).performClick();
    }

    private static void cancel(Activity records, RecyclerView list, int position) {
        layout(list);
        // Clicks the row's cancel button, then the right-hand button of the confirm dialog that
        // follows.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_Cannel).performClick();
        dialogFragment(records, ConfirmDialogFragment.class).getDialog().findViewById(R.id.btn_RightButton).performClick();
    }

    private static int cancelButtons(RecyclerView list) {
        layout(list);
        int n = 0;
        // Counts only rows that are currently laid out as children, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.btn_Cannel).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    private static void layout(View v) {
        // A fixed 1080 by 1920 size, so the list lays out its rows and gets view holders.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** A tap on a list row, as OnRecyclerItemClickListener watches for it. */
    private static void tap(RecyclerView list, int position) {
        layout(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Aims at the centre of the row, in the list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart at the same point reads as a tap, not a long press or a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Depth-first search that returns the first view of the type, the view itself included, or
     * null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The last added fragment of the type, searched in the activity and the fragments' own managers. */
    private static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        // Assumes the activity is a FragmentActivity; any other activity throws a
        // ClassCastException.
        return fragment(((FragmentActivity) a).getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T fragment(java.util.List<Fragment> fragments, Class<T> type) {
        T found = null;
        for (Fragment f : fragments) {
            if (type.isInstance(f)) found = type.cast(f);
            // Only added fragments are searched for children; a match found deeper or later
            // replaces an earlier one.
            T child = f.isAdded() ? fragment(f.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) found = child;
        }
        return found;
    }

    /** The dialog fragment of the type that is showing, or null. */
    private static <T extends DialogFragment> T dialogFragment(Activity a, Class<T> type) {
        // Runs pending main-looper work first, so a dialog shown by the last click is committed
        // before the search.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        T f = fragment(a, type);
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    private static boolean alert(String message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Compares only the latest alert dialog, and only while it is still showing.
        return alert != null && alert.isShowing() && message.equals(String.valueOf(shadowOf(alert).getMessage()));
    }

    private static boolean toasted(String text) {
        // Matches plain toasts and custom toasts whose text sits in the app's toast text view.
        return ShadowToast.showedToast(text) || ShadowToast.showedCustomToast(text, R.id.tv_text_toast);
    }
}
