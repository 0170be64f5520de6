/*
 * Checks the home tab, the invest tab's bid and transfer lists, and the My tab for a guest,
 * driving the app from the splash screen with toMain. Several tests change the test server's
 * shared State under its lock and undo the change in finally, since later tests see the same data.
 * Lists are refreshed and paged with pullDown and pullUp, which first wait for the pull-to-refresh
 * layout to be idle and then drag it with synthetic touches. shown and figure read the screen's
 * text after letting layout run.
 */
package com.dorterel.xianqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import androidx.test.platform.app.InstrumentationRegistry;

import backend.State;

import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.views.activities.DetailBidActivity;
import com.dorterel.xianqianbao.views.activities.Reg_LoginActivity;
import com.dorterel.xianqianbao.views.activities.WebActivity;
import com.dorterel.xianqianbao.views.fragments.bid.InvestAllBidFragment;
import com.dorterel.xianqianbao.views.fragments.bid.InvestTransferBidFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The home tab, the invest tab's lists and the logged-out My tab. */
public class HomeTest extends StandInTest {
    /**
     * The home count line: the earned total, then the money in use, separated by an ideographic
     * space (U+3000) that must match exactly.
     */
    private static final Pattern COUNTS = Pattern.compile("累计为用户赚取([0-9.]+)元　在投资金([0-9.]+)元");

    @Test
    public void homeShowsBannerTilesBidsCountsAndRefreshes() {
        State st = server.state();
        FragmentActivity main = toMain("13800000001");
        // Home is ready once the count line, a bid title and the first tile's label are all shown.
        waitFor(() -> COUNTS.matcher(shown(main)).find() && shown(main).contains("车贷宝 2405-01")
                && "新手指引".equals(text(main, R.id.tv_tab1)));
        String texts = shown(main);
        // The rookie bid is listed before the regular one.
        assertTrue(texts.indexOf("新手专享 第18期") < texts.indexOf("车贷宝 2405-01"));
        assertEquals("安全保障", text(main, R.id.tv_tab4));
        assertEquals(View.VISIBLE, view(main, R.id.iv_msg_red).getVisibility());
        ViewPager banner = (ViewPager) ((ViewGroup) view(main, R.id.convenientBanner)).getChildAt(0);
        // The banner's pager has three pages, and its first child opens the rookie web page.
        assertEquals(3, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertTrue(started(main, WebActivity.class).getStringExtra("input_load_url").endsWith("/web/rookie.html"));
        view(main, R.id.fl_invite).performClick();
        assertTrue(started(main, WebActivity.class).getStringExtra("input_load_url").endsWith("/web/guide.html"));
        ((RecyclerView) view(main, R.id.rv_main)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first home row opens bid 1001, with type 11 in the bundle the detail page reads.
        android.os.Bundle bid = started(main, DetailBidActivity.class).getBundleExtra("DetailBidActivity.TAG_BUNDLE");
        assertEquals("1001", bid.getString("input_bid_id"));
        assertEquals(11, bid.getInt("input_bid_type"));

        // pull to refresh: a new tender and the messages read
        double inUse = figure(main, 2);
        // A tender of 1000 by uid 10002 on bid 1004 should raise the in-use figure by exactly
        // 1000.
        State.Tender tender = new State.Tender();
        tender.bid = 1004;
        tender.uid = 10002;
        tender.amount = 1000;
        java.util.List<State.Message> unread = new java.util.ArrayList<>();
        try {
            synchronized (st) {
                st.tenders.add(tender);
                // Unread (status 0) messages of uid 10001 are marked read, which should hide the
                // red dot; the list keeps them so they can be restored.
                for (State.Message m : st.messages) if (m.uid == 10001 && m.status == 0) unread.add(m);
                for (State.Message m : unread) m.status = 1;
            }
            pullDown(view(main, R.id.ns_scroll));
            waitFor(() -> figure(main, 2) == inUse + 1000 && view(main, R.id.iv_msg_red).getVisibility() == View.GONE);

            // back on home after another screen: it loads again, and pull to refresh still works
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            // While main is paused, the messages turn unread again, and resuming must reload home
            // and bring the dot back.
            synchronized (st) {
                for (State.Message m : unread) m.status = 0;
            }
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
            waitFor(() -> view(main, R.id.iv_msg_red).getVisibility() == View.VISIBLE);
            synchronized (st) {
                // Raising the same tender to 3000 shows whether a pull still reloads, with in use
                // becoming inUse + 3000.
                tender.amount = 3000;
            }
            pullDown(view(main, R.id.ns_scroll));
            waitFor(() -> figure(main, 2) == inUse + 3000);
        } finally {
            // State is put back whatever failed, so later tests see the original tenders and
            // unread messages.
            synchronized (st) {
                st.tenders.remove(tender);
                for (State.Message m : unread) m.status = 0;
            }
        }
    }

    @Test
    public void investTabListsBidsWithLoadMoreAndTransfers() {
        State st = server.state();
        FragmentActivity main = toMain(null);
        view(main, R.id.tv_invest).performClick();
        RecyclerView bids = list(main, InvestAllBidFragment.class);
        // 11 rows: the rookie row, with view type 0, plus a first page of 10 bids.
        waitFor(() -> bids.getAdapter().getItemCount() == 11);
        assertEquals(0, bids.getAdapter().getItemViewType(0));
        assertTrue(shown(main).contains("新手专享 第18期"));
        ViewPager pages = view(main, R.id.vp_main);
        pages.setCurrentItem(1, false);
        RecyclerView transfers = list(main, InvestTransferBidFragment.class);
        // The transfer page lists every transfer in the state, and transfer 501 shows its price of
        // 20100.
        waitFor(() -> transfers.getAdapter().getItemCount() == st.transfers.size());
        assertTrue(shown(main).contains("承接价20100.00元"));

        // back from another screen: both lists load again, and load more works
        State.Bid added = bid(1999, "车贷宝 2406-01");
        // Transfer 501 is repriced to 20050 and a new bid is added while main is paused, and
        // resuming must show both.
        State.Transfer offered = st.transfers.stream().filter(t -> t.id == 501).findFirst().get();
        try {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            synchronized (st) {
                st.bids.add(added);
                offered.price = 20050;
            }
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
            waitFor(() -> shown(main).contains("车贷宝 2406-01") && shown(main).contains("承接价20050.00元"));
        } finally {
            synchronized (st) {
                st.bids.remove(added);
                offered.price = 20100;
            }
        }
    }

    @Test
    public void myTabLoggedOutOffersLogin() {
        FragmentActivity main = toMain(null);
        view(main, R.id.tv_mine).performClick();
        advance(100);
        // Logged out, the My tab shows the login row and hides the account part.
        waitFor(() -> view(main, R.id.ll_unLogin).isShown());
        assertEquals(View.GONE, view(main, R.id.fl_isLogin).getVisibility());
        assertEquals("登录/注册", text(main, R.id.tv_login));
        view(main, R.id.tv_login).performClick();
        started(main, Reg_LoginActivity.class);

        // logged in on the login screen: back on My, the prompt gives way to the account
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // Signing in while main is paused models a login on the login page, so resuming must
        // switch the My tab to the account view.
        signedIn("13800000002");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitFor(() -> view(main, R.id.ll_login).isShown());
        assertEquals(View.GONE, view(main, R.id.ll_unLogin).getVisibility());
    }

    // ---- rules

    @Test
    public void rookieBidLeadsOnlyWhenOneIsOffered() {
        State st = server.state();
        FragmentActivity main = toMain(null);
        waitFor(() -> shown(main).contains("新手专享 第18期"));
        RecyclerView home = (RecyclerView) view(main, R.id.rv_main);
        assertEquals("新手专享", ((TextView) home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_type)).getText());

        State.Bid rookie = st.bid(1001);
        try {
            synchronized (st) {
                // With no rookie bid offered, the first home row becomes a regular bid whose type
                // text starts with the term label, and the invest list drops to 10 rows with view
                // type 1 first.
                rookie.rookie = false;
            }
            pullDown(view(main, R.id.ns_scroll));
            waitFor(() -> !shown(main).contains("新手专享 第18期"));
            assertTrue(((TextView) home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_type)).getText().toString().startsWith("期限"));

            view(main, R.id.tv_invest).performClick();
            RecyclerView bids = list(main, InvestAllBidFragment.class);
            waitFor(() -> bids.getAdapter().getItemCount() == 10);
            assertEquals(1, bids.getAdapter().getItemViewType(0));
        } finally {
            synchronized (st) {
                rookie.rookie = true;
            }
        }
    }

    @Test
    public void pagingEndsAfterAPageUnderTenRows() {
        State st = server.state();
        FragmentActivity main = toMain(null);
        view(main, R.id.tv_invest).performClick();
        RecyclerView bids = list(main, InvestAllBidFragment.class);
        waitFor(() -> bids.getAdapter().getItemCount() == 11);
        int all;
        synchronized (st) {
            // all is the row count once everything has loaded: every non-rookie bid plus the
            // rookie row, so 23 bids give 24.
            all = (int) st.bids.stream().filter(b -> !b.rookie).count() + 1;
        }
        // Each pull-up adds a page of up to 10 rows: with all = 24, shown goes 11, then 21, and
        // the loop stops once 24 rows are in.
        for (int shown = 11; shown < all; shown += 10) {
            int before = shown;
            pullUp(bids);
            waitFor(() -> bids.getAdapter().getItemCount() > before);
        }
        assertEquals(all, bids.getAdapter().getItemCount());

        // the last page had under 10 rows: pulling up asks for no more, a refresh starts again
        State.Bid added = bid(1999, "车贷宝 2406-01");
        try {
            synchronized (st) {
                st.bids.add(added);
            }
            // The last page was short, so pulling up fetches nothing even though a bid was added;
            // a pull-down reloads from the start and shows the new bid.
            pullUp(bids);
            advance(500);
            assertEquals(all, bids.getAdapter().getItemCount());
            pullDown(bids);
            waitFor(() -> shown(main).contains("车贷宝 2406-01"));
        } finally {
            synchronized (st) {
                st.bids.remove(added);
            }
        }
    }

    // ---- helpers

    /** Launched through the splash (skipped) to main: logged in as mobile, or a guest who has seen the guide. */
    private static FragmentActivity toMain(String mobile) {
        if (mobile != null) {
            signedIn(mobile);
        } else {
            PreferencesManager.getInstance().isFirstUse();
        }
        Activity welcome = launch();
        view(welcome, R.id.btn_skip).performClick();
        return (FragmentActivity) next(welcome);
    }

    /** An open one-month bid, not yet in the stand-in's state. */
    private static State.Bid bid(int id, String title) {
        State.Bid b = new State.Bid();
        b.id = id;
        b.title = title;
        b.periodTimeUnit = "1";
        b.borroePeriod = 1;
        b.borrowAmount = 10000;
        b.borrowAnnualYield = 8;
        b.status = "TENDERTING";
        b.verifyTime = "2024-06-01 09:00:00";
        return b;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The texts on screen once the views are laid out again (lists rebind their rows at layout). */
    private static String shown(Activity main) {
        advance(20);
        return screen(main);
    }

    /** The home's count line, figure 1 (earned) or 2 (in use); -1 while it is not shown. */
    private static double figure(Activity main, int which) {
        Matcher m = COUNTS.matcher(shown(main));
        // Returns -1 when the line is not found, so waits that compare against a figure keep
        // polling.
        return m.find() ? Double.parseDouble(m.group(which)) : -1;
    }

    /** The list of the tab page of that type, once its view exists. */
    private static RecyclerView list(FragmentActivity main, Class<? extends Fragment> type) {
        Fragment[] page = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Fragments with no host are skipped, since asking one for its child manager
                // throws; the last matching child with a view wins.
                for (Fragment child : f.getHost() == null ? new java.util.ArrayList<Fragment>() : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child) && child.getView() != null) page[0] = child;
                }
            }
            return page[0] != null;
        });
        return page[0].getView().findViewById(R.id.rv_main);
    }

    /** Once no refresh is under way, scrolls the list to its end and pulls it up (load more). */
    private static void pullUp(RecyclerView list) {
        PtrFrameLayout ptr = settled(list);
        // Scrolls to the last row first so the pull reaches the load-more end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        advance(100);
        // -600 px means a drag upwards.
        drag(ptr, -600);
    }

    /** Once no refresh is under way, scrolls the content of a pull-to-refresh layout to its top and pulls it down. */
    private static void pullDown(View content) {
        PtrFrameLayout ptr = settled(content);
        // A list scrolls by position, while other content, such as the home scroll view, is
        // scrolled to 0.
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).scrollToPosition(0);
        } else {
            content.scrollTo(0, 0);
        }
        advance(100);
        drag(ptr, 600);
    }

    /** The content's pull-to-refresh layout, after the refreshes it has pending (posted or under way) are done. */
    private static PtrFrameLayout settled(View content) {
        // The content's direct parent must be the pull-to-refresh layout, or the cast fails.
        PtrFrameLayout ptr = (PtrFrameLayout) content.getParent();
        // Waits 200 ms first, so a refresh that was posted has started before the idle check.
        advance(200);
        waitFor(() -> !ptr.isRefreshing());
        return ptr;
    }

    /** A finger moving dy pixels down (up when negative) over the view. */
    private static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        // Starts at the view's centre and makes ten moves of dy / 10, 10 ms apart, then releases
        // at dy after 110 ms; for example, 600 gives moves at 60, 120 and so on up to 600.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static Intent started(Activity from, Class<? extends Activity> type) {
        // Started intents are consumed in order up to and including the match, so a later call
        // sees only newer ones; if none matches, the assertion fails.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }
}
