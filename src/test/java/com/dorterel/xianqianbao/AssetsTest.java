/*
 * Robolectric tests that drive the My tab and the screens it opens against the seeded server
 * state, matching on-screen text with fixed seed figures and with figures read from the user's
 * record. Each test signs in through myTab or records, taps views, then reads rows through list
 * and rows. rows forces a tall layout so every RecyclerView row has a holder. Server state is only
 * changed inside a synchronized block on it, and recordPagesEndWithAShortPage removes its added
 * tenders in finally so later tests see the seed's bids.
 */
package com.dorterel.xianqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.State;

import com.dorterel.xianqianbao.views.activities.MineActivity;
import com.dorterel.xianqianbao.views.activities.MsgCenterActivity;
import com.dorterel.xianqianbao.views.activities.PayActivity;
import com.dorterel.xianqianbao.views.activities.RedPacketActivity;
import com.dorterel.xianqianbao.views.activities.WebActivity;
import com.dorterel.xianqianbao.views.activities.WithdrawalsActivity;
import com.dorterel.xianqianbao.views.fragments.mine.AssetPackageListManFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The My tab, total assets, invest records, receipts, asset packages, red packets. */
public class AssetsTest extends StandInTest {
    /**
     * A carries the seeded holdings most tests check; B already holds six bids, which the paging
     * test tops up to twelve.
     */
    private static final String A = "13800000001", B = "13800000002";

    @Test
    public void myTabShowsTheAccountAndOpensEachRow() {
        Activity main = myTab(A);
        String s = screen(main);
        double balance = user(A).balance;
        assertTrue(s, s.contains("总资产(元)\n" + money(total(A))));
        assertTrue(s, s.contains("可用余额" + money(balance) + "元"));
        assertTrue(s, s.contains("累计收益\n963.90\n定期\n52,140.89"));
        assertEquals(View.VISIBLE, view(main, R.id.iv_SmsCount).getVisibility());
        assertTrue(s, s.contains("微信客服\nkefu_wechat\n在线客服\n工作日 9:00-18:00"));

        // Each row pairs a view id with either an Integer, the MineActivity type expected in the
        // started intent's extra, or the Class of the activity expected to start.
        Object[][] rows = {{R.id.tv_AssetsNum, 9}, {R.id.tv_myBuyRecroed, 8}, {R.id.tv_myTZ, 1}, {R.id.tv_dingqi, 1},
                {R.id.tv_mine_ds, 0}, {R.id.in_wallet, 10}, {R.id.in_setting, 4}, {R.id.tv_myRedPacket, RedPacketActivity.class},
                {R.id.iv_notice, MsgCenterActivity.class}, {R.id.in_help, WebActivity.class}, {R.id.in_about_yc, WebActivity.class},
                {R.id.bt_MyAssetRecharge, PayActivity.class}, {R.id.bt_MyAssetWithdraw, WithdrawalsActivity.class}};
        for (Object[] row : rows) {
            view(main, (Integer) row[0]).performClick();
            // getNextStartedActivity takes the oldest unchecked intent, so each click is matched
            // with the intent it started.
            Intent started = shadowOf(main).getNextStartedActivity();
            if (row[1] instanceof Integer) {
                assertEquals(MineActivity.class.getName(), started.getComponent().getClassName());
                // A missing extra reads back as -1 and fails, since no row expects -1.
                assertEquals(row[1], started.getIntExtra(MineActivity.EXTRA_KEY_TYPE, -1));
            } else {
                assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            }
        }
        // Tapping the WeChat row must put the id shown on screen onto the clipboard.
        view(main, R.id.in_weChat).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kefu_wechat", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void totalAssetsBreaksTheTotalDown() {
        Activity main = myTab(A);
        view(main, R.id.tv_AssetsNum).performClick();
        String s = screen(next(main));
        assertTrue(s, s.contains("总资产(元)\n" + money(total(A))));
        // The withdrawable figure comes from State.available rather than a constant, so the check
        // follows whatever the seed leaves pending.
        assertTrue(s, s.contains("可用余额\n" + money(user(A).balance) + "元\n可提现金额\n"
                + money(server.state().available(user(A))) + "元"));
        assertTrue(s, s.contains("投资冻结\n142,000.25元\n待收总额\n52,140.89元"));
        assertTrue(s, s.contains("待收利息\n954.17元\n已收利息\n963.90元\n累计收益\n963.90元"));
    }

    @Test
    public void investRecordsShowHeldAndClosedBidsAndTheirRepayments() {
        Activity records = records(A);
        String s = screen(records);
        // The header figures are ungrouped, and they add up: 954.17 interest + 51186.72 principal
        // = 52140.89 pending in all.
        assertTrue(s, s.contains("52140.89\n待收总额(元)\n954.17\n待收利息(元)\n51186.72\n待收本金(元)"));
        // First pager tab: the held bids, exactly six rows.
        RecyclerView held = list(records, 0, 6);
        List<String> rows = rows(held);
        assertTrue(rows.get(1), rows.get(1).startsWith("车贷宝 2403-08\n还款中\n6,000.00\n投资金额(元)\n135.00\n预期收益"));
        // its own 30,000 and the 10,000 bought from a transfer
        assertTrue(rows.get(0), rows.get(0).startsWith("房贷通 2403-05\n还款中\n40,000.00\n投资金额(元)\n1174.75"));
        // Row 4 is a bid still open, so it has no detail page yet and its row says so.
        assertTrue(rows.get(4), rows.get(4).contains("车贷宝 2405-01\n投标中\n30,000.00\n投资金额(元)\n待生成"));
        assertTrue(rows.get(4), rows.get(4).endsWith("将于满标复审后生成"));

        held.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("详情页将于满标复审后生成", ShadowToast.getTextOfLatestToast());
        held.findViewHolderForAdapterPosition(0).itemView.performClick();
        // (?s) lets . span newlines, so the wait ends only once both the 40,000 detail and its
        // first repayment period are on screen.
        waitFor(() -> screen(records).matches("(?s).*定期详情\n40000.00.*10,000.00元\n第1期.*"));
        s = screen(records);
        assertTrue(s, s.contains("定期详情\n40000.00\n投资金额(元)\n1174.75\n预期收益(元)\n6个月\n投资期限"));
        assertTrue(s, s.contains("30,000.00元\n") && s.contains("10,000.00元\n第1期"));
        List<String> returns = rows(view(records, R.id.rv_return));
        // A 6-month term gives six repayment rows.
        assertEquals(String.join("|", returns), 6, returns.size());
        assertTrue(returns.get(0), returns.get(0).startsWith("第1期") && returns.get(0).endsWith("回款金额：6,862.45元"));
        assertTrue(returns.get(5), returns.get(5).startsWith("第6期") && returns.get(5).endsWith("回款金额：6,862.50元"));
        // Back closes the detail before the test switches to the closed-bids tab.
        records.onBackPressed();
        advance(100);

        ((ViewPager) view(records, R.id.vp_main)).setCurrentItem(1);
        // Second tab: one closed bid, with its earned income instead of expected income.
        String closed = String.join("|", rows(list(records, 1, 1)));
        assertTrue(closed, closed.startsWith("车贷宝 2312-03\n已结束\n20,000.00\n投资金额(元)\n133.33\n已获收益"));
    }

    @Test
    public void receiptsListWhatIsToComeAndWhatCameGroupedByDay() {
        Activity main = myTab(A);
        view(main, R.id.tv_mine_ds).performClick();
        Activity receipts = next(main);
        // The pending tab holds 17 rows, and a day's date header is part of the row text of that
        // day's first entry.
        RecyclerView pending = list(receipts, 0, 17);
        List<String> rows = rows(pending);
        // the three loans of the package fall due first, on one day under one header
        assertTrue(rows.get(0), rows.get(0).matches("\\d{4}-\\d\\d-\\d\\d 待收\n消费贷 B-01\n[-\\d]+\n应收本金\n0.00元\n应收利息\n47.50元"));
        // The second and third entries of the same day carry no header, so they start with the
        // loan name.
        assertEquals("经营贷 B-02", rows.get(1).split("\n")[0]);
        assertTrue(rows.get(2), rows.get(2).startsWith("消费贷 B-03") && rows.get(2).endsWith("47.50元"));
        // Row 3 opens a new day, so it has its own header.
        assertTrue(rows.get(3), rows.get(3).matches("\\d{4}-\\d\\d-\\d\\d 待收\n车贷宝 2403-08(.|\n)*"));
        assertTrue(String.join("|", rows), String.join("|", rows).contains("应收本金\n8,000.00元"));

        ((ViewPager) view(receipts, R.id.vp_main)).setCurrentItem(1);
        // The received tab holds eight rows; the last is the closed 20,000 bid, repaid in full.
        rows = rows(list(receipts, 1, 8));
        assertTrue(String.join("|", rows), String.join("|", rows).contains("已收本金\n4,978.79元\n已收利息\n168.05元"));
        assertTrue(rows.get(7), rows.get(7).contains("车贷宝 2312-03") && rows.get(7).contains("已收本金\n20,000.00元\n已收利息\n133.33元"));
    }

    @Test
    public void assetPackageListsTheUsersShareOfEachLoan() {
        Activity records = records(A);
        RecyclerView held = list(records, 0, 6);
        // Without this tall layout, the holder at position 2 could be null if that row were off
        // screen.
        rows(held); // lays out every row
        held.findViewHolderForAdapterPosition(2).itemView.performClick();
        // packageList is null until the package fragment has a view, so it is checked before
        // getAdapter is called; the wait ends at three loans.
        waitFor(() -> packageList(records) != null && packageList(records).getAdapter().getItemCount() == 3);
        String s = screen(records);
        assertTrue(s, s.contains("财富包\n20000.00\n投资总额(元)\n474.99\n预期收益(元)"));
        List<String> loans = rows(packageList(records));
        // The substring up to the last newline drops each row's final text, so only name, status
        // and amount are compared.
        assertEquals("钱**\n可转让\n6,000", loans.get(0).substring(0, loans.get(0).lastIndexOf('\n')));
        assertEquals("孙**\n可转让\n8,000", loans.get(1).substring(0, loans.get(1).lastIndexOf('\n')));
        packageList(records).findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> screen(records).matches("(?s).*定期详情\n8000.00.*第3期.*"));
        s = screen(records);
        // Opening the 8,000 loan shows its own detail: a 3-month term, whose third period pays
        // back 8,063.33.
        assertTrue(s, s.contains("定期详情\n8000.00\n投资金额(元)\n189.99\n预期收益(元)\n3个月"));
        assertTrue(s, s.contains("回款金额：8,063.33元"));
    }

    @Test
    public void redPacketsAndRateHikesShowEachStatusAndLeadToTheBids() {
        State st = server.state();
        // The entries are added straight into state under its lock, each due 86,400,000 ms (one
        // day) before now. The red packet stores that time as a State.format string, and the rate
        // hike stores raw milliseconds.
        synchronized (st) {
            // due yesterday and never used: expired
            State.RedPacket p = new State.RedPacket();
            p.uid = user(A).uid;
            p.recordId = "RP-T1";
            p.redPacketName = "过期未用红包";
            p.amount = 6;
            p.status = "2";
            p.getTime = "2026-01-01 00:00:00";
            p.pastDueTime = State.format(System.currentTimeMillis() - 86400000L);
            st.redPackets.add(p);
            State.RateHike h = new State.RateHike();
            h.uid = user(A).uid;
            h.recordId = "RH-T1";
            h.title = "过期未用加息券";
            h.status = "1";
            h.pastDueTime = System.currentTimeMillis() - 86400000L;
            st.rateHikes.add(h);
        }
        Activity main = myTab(A);
        view(main, R.id.tv_myRedPacket).performClick();
        Activity wallet = next(main);
        List<String> packets = rows(list(wallet, 0, 6));
        // Expected order and final label of each row, with name and label split on the space; none
        // of the names contain one.
        String[] want = {"周年庆红包 立即使用", "投资返现红包 立即使用", "新手红包 立即使用", "签到红包 已使用", "过期未用红包 已过期", "春节红包 已过期"};
        for (int i = 0; i < want.length; i++) {
            String[] w = want[i].split(" ");
            assertTrue(packets.get(i), packets.get(i).contains(w[0]) && packets.get(i).endsWith(w[1]));
        }
        ((ViewPager) view(wallet, R.id.vp_main)).setCurrentItem(1);
        List<String> hikes = rows(list(wallet, 1, 5));
        want = new String[]{"1%加息券 立即使用", "0.5%加息券 立即使用", "0.8%加息券 已使用", "0.3%加息券 已过期", "过期未用加息券 已过期"};
        for (int i = 0; i < want.length; i++) {
            String[] w = want[i].split(" ");
            assertTrue(hikes.get(i), hikes.get(i).contains(w[0]) && hikes.get(i).endsWith(w[1]));
        }

        // a used one leads nowhere; a usable one closes the wallet and opens the bid list
        ((ViewPager) view(wallet, R.id.vp_main)).setCurrentItem(0);
        RecyclerView list = list(wallet, 0, 6);
        // Position 3 is the used packet, so the wallet stays open; position 0 is usable and
        // finishes it.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertFalse(wallet.isFinishing());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(wallet.isFinishing());
        advance(100);
        // Using a packet leaves the main activity showing its invest fragment.
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("InvestFragment").isVisible());
    }

    // ---- rules

    @Test
    public void recordPagesEndWithAShortPage() {
        State st = server.state();
        List<State.Tender> added = new ArrayList<>();
        synchronized (st) {
            // 6 bids held already; 6 more bought long ago make 12, the last two on page 2
            int[] bids = {1002, 1004, 1005, 1006, 1007, 1009};
            // i from 0 to 5 gives days 09 down to 04, so each added tender is a day older than the
            // one before.
            for (int i = 0; i < bids.length; i++) added.add(tender(bids[i], user(B), 100, "2024-01-0" + (9 - i) + " 10:00:00"));
            st.tenders.addAll(added);
        }
        try {
            Activity records = records(B);
            // The first page shows 10 of the 12 bids.
            RecyclerView held = list(records, 0, 10);
            // The pull-to-refresh frame is the list's parent; it is cast to PtrFrameLayout below.
            View ptr = ((View) held.getParent());
            // The list is laid out full height before the drag, so the pull starts from a fully
            // laid-out list.
            rows(held);
            pullUp(ptr);
            waitFor(() -> held.getAdapter().getItemCount() == 12);
            List<String> rows = rows(held);
            assertTrue(rows.get(10), rows.get(10).startsWith("车贷宝 2405-04"));
            assertTrue(rows.get(11), rows.get(11).startsWith("房贷通 2405-02"));
            // a short page was the last: pulling up again asks for nothing
            pullUp(ptr);
            // No refresh starts after the short page, and the count stays at 12.
            assertFalse(((in.srain.cube.views.ptr.PtrFrameLayout) ptr).isRefreshing());
            assertEquals(12, held.getAdapter().getItemCount());
        } finally {
            synchronized (st) {
                st.tenders.removeAll(added);
            }
        }
    }

    // ---- helpers

    private static State.User user(String mobile) {
        return server.state().userByMobile(mobile);
    }

    /**
     * The seeded user's total assets: balance, pending withdrawals, 140,000 in bids still open and
     * 2,000.25 in the wallet, and 41,847.20 to collect (of which 660.48 interest; 963.90 earned).
     */
    private static double total(String mobile) {
        // 142,000.25 is the frozen investment and 52,140.89 the pending total, as the breakdown
        // screen shows them; the balance and State.frozen come from the live record.
        return user(mobile).balance + server.state().frozen(user(mobile)) + 142000.25 + 52140.89;
    }

    /**
     * Only bid, uid, amount and time are set on the tender; every other field keeps Tender's
     * defaults.
     */
    private static State.Tender tender(int bid, State.User u, double amount, String time) {
        State.Tender t = new State.Tender();
        t.bid = bid;
        t.uid = u.uid;
        t.amount = amount;
        t.time = time;
        return t;
    }

    private static String money(double v) {
        // Locale.US gives comma grouping and a dot decimal, e.g. 52140.89 becomes "52,140.89", as
        // the app displays money.
        return String.format(Locale.US, "%,.2f", v);
    }

    /** The My tab of a signed-in user, its figures loaded. */
    private static Activity myTab(String mobile) {
        signedIn(mobile);
        Activity main = next(launch());
        view(main, R.id.tv_mine).performClick();
        // The tab counts as loaded once tv_zjds exists, the balance text is non-empty, and tv_zjds
        // no longer shows "0.00".
        waitFor(() -> main.findViewById(R.id.tv_zjds) != null && ((TextView) main.findViewById(R.id.tv_AvailableBalance)).length() > 0
                && !"0.00".equals(((TextView) main.findViewById(R.id.tv_zjds)).getText().toString()));
        advance(600);
        return main;
    }


    /**
     * Opens the invest records through the tv_myTZ row, which the first test expects to start
     * MineActivity with type 1.
     */
    private static Activity records(String mobile) {
        Activity main = myTab(mobile);
        view(main, R.id.tv_myTZ).performClick();
        return next(main);
    }

    /** The list on the page-th tab of the activity's pager, once it holds count rows. */
    private static RecyclerView list(Activity activity, int page, int count) {
        ViewPager pager = view(activity, R.id.vp_main);
        Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        waitFor(() -> {
            // The clock is advanced inside the condition, so each check first moves time on by 150
            // ms.
            advance(150);
            return f.getView() != null && ((RecyclerView) f.getView().findViewById(R.id.rv_main)).getAdapter().getItemCount() >= count;
        });
        RecyclerView list = f.getView().findViewById(R.id.rv_main);
        // The wait accepts count or more, but this assertion needs exactly count.
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    private static RecyclerView packageList(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof AssetPackageListManFragment && f.getView() != null) return f.getView().findViewById(R.id.rv_main);
        }
        return null;
    }

    /** The texts of every row, the list laid out tall enough to hold them all. */
    private static List<String> rows(RecyclerView list) {
        View frame = (View) list.getParent();
        // The parent is laid out 1080 wide and 20000 high, so every row is bound; assertNotNull
        // below fails for any row still without a holder.
        frame.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            assertNotNull(holder);
            StringBuilder sb = new StringBuilder();
            text(holder.itemView, sb);
            // trim drops the newline left after the last text.
            rows.add(sb.toString().trim());
        }
        return rows;
    }

    private static void text(View v, StringBuilder sb) {
        // Views that are not VISIBLE are skipped with their whole subtree, so only shown text
        // counts. Texts are joined with newlines in depth-first order, which is why the expected
        // strings join labels with \n.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) text(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** A drag upwards over the pull-to-refresh frame, as a finger asking for the next page. */
    private static void pullUp(View frame) {
        // Every event shares down time t; the moves run from y 1450 to 300 in 50-pixel steps, 24
        // moves in all.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        for (int y = 1450; y >= 300; y -= 50) frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 300, 0));
    }
}
