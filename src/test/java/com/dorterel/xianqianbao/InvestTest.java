/*
 * Drives the app's bid screens under Robolectric with the InvestFlow helpers, then checks each
 * outcome against the server's state, read under that state's lock. A typical test reaches a list
 * through home or the invest tab and opens a bid with detail. It then enters an amount with buy,
 * waits for the pay screen with paying, and types a PIN. Balances, holdings, tender counts and the
 * red packet and rate-hike records are read before and after the UI acts. The expected figures are
 * either derived from those readings or follow from the seeded bids and coupons.
 */
package com.dorterel.xianqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import backend.State;

import com.dorterel.xianqianbao.views.activities.MineActivity;
import com.dorterel.xianqianbao.views.customviews.NumberProgressView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Bid detail and investors, investing with the pay password, and the rules they rest on. */
public class InvestTest extends InvestFlow {
    /**
     * The user the pay tests act as; paying waits for this user's card on the pay screen, so a
     * buyer without that card would stall there.
     */
    static final String A = "13800000001";

    /**
     * Casts the view to TextView, so only ids of text views may be passed.
     */
    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /**
     * Scans the red packets under the state's lock, the same lock every other state read here
     * takes; returns null when no record id matches.
     */
    private static State.RedPacket packet(String recordId) {
        synchronized (st()) {
            for (State.RedPacket p : st().redPackets) if (p.recordId.equals(recordId)) return p;
        }
        return null;
    }

    /**
     * Same scan as packet, over the rate hikes.
     */
    private static State.RateHike hike(String recordId) {
        synchronized (st()) {
            for (State.RateHike h : st().rateHikes) if (h.recordId.equals(recordId)) return h;
        }
        return null;
    }

    /**
     * The amount a bid still takes: its total less what its tenders have borrowed, e.g. a 200000
     * bid with 150000 lent leaves 50000; bid() locks st() again, which Java's reentrant monitors
     * allow.
     */
    private static double left(int bid) {
        synchronized (st()) {
            return bid(bid).borrowAmount - st().borrowed(bid(bid));
        }
    }

    @Test
    public void bidDetailShowsTheBidTheBalanceAndTheInvestors() {
        Activity main = home(A);
        Activity detail = detail(main, "车贷宝 2405-02");
        // The figure is computed from the state so it tracks the seed; the newline matches the
        // screen text, where the figure and its label come on consecutive lines.
        shows(detail, String.format("%.2f\n剩余可投", left(1003)));
        String screen = screen(detail);
        assertTrue(screen, screen.contains("9.6+0.5%"));
        assertTrue(screen, screen.contains(String.format("可用余额：%.2f元", balance(A))));
        synchronized (st()) {
            // The investor count comes from the server's tenders for bid 1003 and must appear with
            // its suffix.
            assertTrue(screen, screen.contains(st().tenderCount(bid(1003)) + "人"));
        }
        // expected profit: the bid's profit (200000 at 10.1% for 3 months) in proportion
        ((EditText) view(detail, R.id.et_Amount)).setText("1000");
        // Traced: 1000 × 10.1% × 3 / 12 = 25.25, where 10.1 is the 9.6 base plus the 0.5 shown
        // above.
        assertEquals("25.25元", text(detail, R.id.tv_amount_cal));
        // a lone decimal point is refused, not parsed
        ((EditText) view(detail, R.id.et_Amount)).setText(".");
        // Clicked directly rather than through buy(), so the toast is read at once without
        // advancing the clock.
        view(detail, R.id.btn_buy).performClick();
        assertEquals("请输入购买金额", toast());

        // The investor list opens on the same activity; investors show as masked mobiles with
        // their amounts.
        view(detail, R.id.in_TenderNum).performClick();
        shows(detail, "138****0002");
        assertTrue(screen(detail).contains("500元"));
        // Closes the first detail before going back to the main screen's invest tab.
        detail.finish();

        // an asset package, from the invest tab
        view(main, R.id.tv_invest).performClick();
        advance(300);
        // The package may lie beyond the rows the list has laid out, so it is scrolled into view
        // before being tapped.
        reveal(main, "资产包 优选计划A");
        Activity ap = detail(main, "资产包 优选计划A");
        shows(ap, String.format("%.2f\n剩余可投", left(1012)));
        // the completion bar: the share of the 500000 already lent, in percent
        advance(600);
        // Traced: with 400000 left, (100000 × 100 / 500000) = 20 gives "20%"; the int cast
        // truncates, so 12.9 would read 12.
        assertEquals((int) ((500000 - left(1012)) * 100 / 500000) + "%", ((NumberProgressView) view(ap, R.id.pb_Progress)).getProgress());
        view(ap, R.id.in_TenderNum).performClick();
        shows(ap, "138****0001");
        assertTrue(screen(ap).contains("100,000元"));
    }

    @Test
    public void investWithThePayPasswordShowsSuccessAndTheRecord() {
        // Read before any UI step so the charge can be measured as a difference.
        double before = balance(A);
        Activity main = home(A);
        Activity detail = detail(main, "房贷通 2405-01");
        buy(detail, "1000");
        paying(detail);
        // the largest red packet the amount reaches (20, up to 1% of the amount) is picked
        assertEquals("10.0元抵扣券", text(detail, R.id.tv_useRedPacket));
        assertEquals("-10.0元", text(detail, R.id.tv_coupon));

        view(detail, R.id.btn_Done).performClick();
        pin(detail, PIN);
        Activity success = opened();
        shows(success, "继续购买");
        shows(success, "车贷宝 2405-02");
        // its red packet strip lists the usable packets only
        shows(success, "投资返现红包");
        assertFalse(screen(success).contains("春节红包"));
        // 1000 minus the 10 deduction leaves 990 taken from the balance, while the full 1000 is
        // held on bid 1004.
        assertEquals(before - 990, balance(A), 0.001);
        assertEquals(1000, held(1004, A), 0.001);
        // The record of the packet that was picked must carry status "1" afterwards.
        assertEquals("1", packet("RP1001").status);

        view(main, R.id.tv_mine).performClick();
        advance(300);
        // From the mine tab, the investment records entry opens a new activity listing the new
        // tender as still in bidding.
        view(main, R.id.tv_myTZ).performClick();
        Activity records = opened();
        shows(records, "房贷通 2405-01");
        assertTrue(screen(records).contains("投标中"));
    }

    @Test
    public void investInAnAssetPackageWithoutARedPacket() {
        // A may already hold part of this package, so the holding is compared with its earlier
        // value.
        double before = balance(A), heldBefore = held(1012, A);
        Activity main = home(A);
        view(main, R.id.tv_invest).performClick();
        advance(300);
        reveal(main, "资产包 优选计划A");
        Activity detail = detail(main, "资产包 优选计划A");
        buy(detail, "1000");
        paying(detail);
        view(detail, R.id.rl_useRedPacket).performClick();
        shows(detail, "选择红包");
        tap(detail, "不使用");
        shows(detail, "不使用红包");
        // With no packet chosen nothing comes off, so the balance drops by the whole 1000 below.
        assertEquals("0元", text(detail, R.id.tv_coupon));

        view(detail, R.id.btn_Done).performClick();
        pin(detail, PIN);
        Activity success = opened();
        shows(success, "继续购买");
        shows(success, "车贷宝 2405-01");
        assertEquals(before - 1000, balance(A), 0.001);
        assertEquals(heldBefore + 1000, held(1012, A), 0.001);
    }

    @Test
    public void payingNeedsABoundCard() {
        // This user has no bound card, so the pay screen shows the bind prompt instead of the
        // card.
        Activity detail = detail(home("13800000002"), "车贷宝 2405-02");
        buy(detail, "100");
        shows(detail, "您还未绑定银行卡，请先绑定银行卡");
        view(detail, R.id.btn_Done).performClick();
        advance(200);
        // Done opens no PIN keyboard for a user without a card; a dialog found by its tag is shown
        // instead.
        assertNull(keyboard(detail));
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager()
                .findFragmentByTag("com.dorterel.xianqianbao.views.dialog.tag");
        // The dialog's right button leads on to binding a card.
        dialog.getDialog().findViewById(R.id.btn_Right).performClick();
        Intent bind;
        // Skips intents with no component, as opened() does, to reach the activity start.
        do {
            bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (bind.getComponent() == null);
        assertEquals(MineActivity.class.getName(), bind.getComponent().getClassName());
        // The extra 3 selects which page MineActivity opens.
        assertEquals(3, bind.getIntExtra("MineActivity", 0));
    }

    @Test
    public void wrongPayPasswordIsAskedAgain() {
        // Counted first: a wrong PIN must add no tender.
        int tenders = st().tenders.size();
        Activity detail = detail(home(A), "车贷宝 2405-02");
        buy(detail, "200");
        paying(detail);
        view(detail, R.id.btn_Done).performClick();
        pin(detail, "654321");
        waitFor(() -> toast().contains("交易密码错误"));
        // The keyboard stays on screen so the user can try again.
        assertNotNull(keyboard(detail));
        assertEquals(tenders, st().tenders.size());
    }

    @Test
    public void amountsUnderTheMinimumOrOverTheCapAreRefused() {
        Activity main = home(A);
        Activity detail = detail(main, "房贷通 2405-01");
        // 500 is under this bid's 1000 minimum, so buy refuses before any pay screen opens.
        buy(detail, "500");
        assertEquals("购买金额不能低于1000.0元的最低购买金额", toast());
        detail.finish();

        view(main, R.id.tv_invest).performClick();
        advance(300);
        reveal(main, "信用贷 2405-01");
        detail = detail(main, "信用贷 2405-01");
        // 20000 a user at most: more is cut back as it is typed
        ((EditText) view(detail, R.id.et_Amount)).setText("30000");
        // The field clamps its own text as it changes, so reading it back gives the per-user cap.
        assertEquals("20000", ((EditText) view(detail, R.id.et_Amount)).getText().toString());
        view(detail, R.id.btn_buy).performClick();
        paying(detail);
        // The pay screen carries the capped amount, not what was typed.
        assertTrue(screen(detail).contains("20000元"));
    }

    @Test
    public void soldOutBidsTakeNoMore() {
        Activity main = home(A);
        view(main, R.id.tv_invest).performClick();
        advance(300);
        reveal(main, "车贷宝 2405-05");
        Activity detail = detail(main, "车贷宝 2405-05");
        buy(detail, "1000");
        paying(detail);
        // another investor takes the rest while this one is paying
        synchronized (st()) {
            // A tender by user 10002 for exactly what is left makes borrowed equal the bid's total
            // before A's payment reaches the server.
            State.Tender rest = new State.Tender();
            rest.bid = 1010;
            rest.uid = 10002;
            rest.amount = left(1010);
            rest.time = State.format(System.currentTimeMillis());
            st().tenders.add(rest);
        }
        double before = balance(A);
        view(detail, R.id.btn_Done).performClick();
        pin(detail, PIN);
        // The server refuses a full bid with a toast; A's holding and balance must stay as they
        // were.
        waitFor(() -> toast().contains("满标"));
        assertEquals(0, held(1010, A), 0.001);
        assertEquals(before, balance(A), 0.001);

        // Back from the pay screen, the detail refreshes to show the bid as sold out with buy
        // disabled.
        detail.onBackPressed();
        advance(300);
        shows(detail, "已售罄");
        assertFalse(view(detail, R.id.btn_buy).isEnabled());
    }

    @Test
    public void rookieBidsAreOnlyForUsersWhoNeverInvested() {
        Activity detail = detail(home(A), "新手专享 第18期");
        buy(detail, "100");
        // A has invested before, so the rookie bid is refused at buy and nothing is held on 1001.
        assertEquals("新手标仅限未投资过的用户购买", toast());
        assertEquals(0, held(1001, A), 0.001);
    }

    @Test
    public void redPacketAndRateHikeAreChosenAndExclusive() {
        double before = balance(A);
        Activity main = home(A);
        view(main, R.id.tv_invest).performClick();
        advance(300);
        reveal(main, "车贷宝 2405-04");
        Activity detail = detail(main, "车贷宝 2405-04");
        buy(detail, "1000");
        paying(detail);

        view(detail, R.id.rl_useRedPacket).performClick();
        shows(detail, "周年庆红包");
        tap(detail, "周年庆红包");
        // 2% of 1000 is more than the packet, so its whole 8 comes off
        shows(detail, "8元抵扣券");
        assertEquals("-8.0元", text(detail, R.id.tv_coupon));
        assertTrue(screen(detail).contains("-992.0元"));

        view(detail, R.id.rl_useVoucher).performClick();
        shows(detail, "0.5%加息券");
        tap(detail, "0.5%加息券");
        shows(detail, "0.5%加息券");
        // Picking a rate hike drops the chosen packet: the deduction returns to 0 and the packet
        // line to its prompt, so the two never apply together.
        assertEquals("0元", text(detail, R.id.tv_coupon));
        assertEquals("请选择", text(detail, R.id.tv_useRedPacket));

        view(detail, R.id.btn_Done).performClick();
        pin(detail, PIN);
        Activity success = opened();
        shows(success, "继续购买");
        // Only the hike is used, so the full 1000 is charged.
        assertEquals(before - 1000, balance(A), 0.001);
        // Both the used hike and the dropped packet are expected to carry status "2" afterwards.
        assertEquals("2", hike("RH1001").status);
        assertEquals("2", packet("RP1003").status);
    }

    @Test
    public void timedBidCountsDownAndWaits() {
        Activity main = home(A);
        view(main, R.id.tv_invest).performClick();
        advance(300);
        reveal(main, "限时抢购 2405-01");
        Activity detail = detail(main, "限时抢购 2405-01");
        Button buy = view(detail, R.id.btn_buy);
        // Lets the countdown tick; its text must read as hours, minutes and seconds starting with
        // 01.
        advance(1000);
        String first = buy.getText().toString();
        assertTrue(first, first.matches("01:\\d\\d:\\d\\d后开始投标"));
        advance(3000);
        // Three more seconds must change the countdown text.
        assertFalse(first.equals(buy.getText().toString()));
        buy(detail, "100");
        // Buying before the bid opens is refused with a toast.
        assertEquals("还未到开标时间，请稍后再来", toast());
    }
}
