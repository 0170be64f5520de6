/*
 * Drives the app's start-up under Robolectric against the shared server state: launching the
 * splash, going through the guide or the returning user's countdown, and reaching the main
 * activity, whose update, notice and pop-up ad dialogs are found by their fragment tags. The rule
 * tests change fields of the server's State while holding its lock. They reopen main with
 * startMain, check which dialogs appear, and put the fields back in a finally block so that later
 * tests see the defaults. The helpers at the end find started intents, showing dialogs and the
 * visible tab fragment.
 */
package com.dorterel.xianqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import androidx.test.platform.app.InstrumentationRegistry;

import backend.State;

import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.views.activities.GuideActivity;
import com.dorterel.xianqianbao.views.activities.WebActivity;
import com.dorterel.xianqianbao.views.activities.WelcomeActivity;
import com.dorterel.xianqianbao.views.fragments.HomeFragment;
import com.dorterel.xianqianbao.views.fragments.InvestFragment;
import com.dorterel.xianqianbao.views.fragments.MyFragment;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The splash, the guide and the main shell (update check, notice, pop-up ad, tabs). */
public class StartTest extends StandInTest {
    /**
     * Tags under which the main activity adds its dialog fragments; dialog() looks them up by
     * these, so each must match the tag the app uses when it shows that dialog.
     */
    private static final String AD_TAG = "com.dorterel.xianqianbao.views.dialog.AdDialogFragment";
    private static final String NOTICE_TAG = "com.dorterel.xianqianbao.views.dialog.NoticeDialogFragment.msg";
    private static final String UPDATE_TAG = "UpdateDialogFragment";

    /**
     * No signedIn call here, so the preferences are empty as on a new install, and the splash
     * leads to the guide rather than to main.
     */
    @Test
    public void firstLaunchShowsGuideThenMain() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        assertNotNull(welcome.findViewById(R.id.iv_Welcome));
        assertNotNull(welcome.findViewById(R.id.btn_skip));

        Activity guide = next(welcome);
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = view(guide, R.id.vp_guide);
        // The guide pager has three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // The test jumps to the last page without animation and advances 100 ms so the pager
        // settles. It then clicks each child the pager holds, so the view that leaves the guide
        // gets its click without being looked up by id.
        pager.setCurrentItem(2, false);
        advance(100);
        for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).performClick();
        Activity main = next(guide);
        assertTrue(main instanceof MainActivity);
        // This home text only appears once the server's reply has been rendered.
        waitFor(() -> screen(main).contains("车贷宝 2405-01"));

        // InitDataIntentService fetched a token of the stand-in's
        waitFor(() -> {
            // Token validity is read under the state's lock because the server thread changes the
            // token table.
            synchronized (server.state()) {
                return server.state().tokenValid(PreferencesManager.getInstance().getAccessToken());
            }
        });
    }

    @Test
    public void returningUserSeesCountdownAndSplashAdThenMain() {
        // signedIn marks the guide as seen and stores a session, so the splash runs its countdown
        // instead of opening the guide.
        signedIn("13800000001");
        Activity welcome = launch();
        Button skip = view(welcome, R.id.btn_skip);
        waitFor(() -> "2".equals(skip.getText().toString()));
        // left during the countdown, the splash opens nothing; back on it, the countdown runs again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(welcome);
        // peekNextStartedActivity does not consume the intent, unlike getNextStartedActivity, so
        // later checks still see everything started.
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(welcome);
        // Waiting for 3 before 2 proves that the countdown restarted on resume rather than
        // carrying on from where it was.
        waitFor(() -> "3".equals(skip.getText().toString()));
        waitFor(() -> "2".equals(skip.getText().toString()));
        // All replies are in before the splash image is tapped, so the splash ad it opens is
        // already known.
        requestsAnswered();
        // The image is tapped first, then skip, so main opens with the ad tap pending.
        view(welcome, R.id.iv_Welcome).performClick();
        skip.performClick();
        Activity main = next(welcome);
        assertTrue(main instanceof MainActivity);
        // the last splash ad that has not ended, opened from main because the ad was tapped
        assertTrue(started(main, WebActivity.class).getStringExtra("input_load_url").endsWith("/web/rookie.html"));
        // the countdown ends after the skip: main is not opened a second time
        waitFor(() -> "0".equals(skip.getText().toString()));
        // After the countdown reaches 0, a further 100 ms gives any delayed start a chance to run
        // before checking that nothing more was started.
        advance(100);
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // InitDataIntentService: the push client id reached the stand-in, the card flags are cached
        String clientId = PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            synchronized (server.state()) {
                // This scans every registered push client for the id this device's push manager
                // reports.
                for (State.Push p : server.state().pushClients.values()) if (clientId.equals(p.clientId)) return true;
                return false;
            }
        });
        // The card flag is cached once the init service's reply arrives.
        waitFor(() -> PreferencesManager.getInstance().isBindCard());
        // The pay-password flag is compared with whether the server's user has a pay password,
        // rather than with a fixed value.
        assertEquals(server.state().userByMobile("13800000001").payPassword != null, PreferencesManager.getInstance().isHavePayPsd());
    }

    @Test
    public void mainShellSwitchesTabsAndShowsUpdateNoticeAndAd() {
        FragmentActivity main = toMain();
        // The three dialogs come from separate replies and may show in any order, so the test
        // waits for all of them.
        waitFor(() -> dialog(main, UPDATE_TAG) != null && dialog(main, NOTICE_TAG) != null && dialog(main, AD_TAG) != null);
        String texts = screen(main);
        // screen() includes the windows of dialog fragments, so the update notes and the notice
        // title can be found in its text.
        assertTrue(texts.contains("1. 优化首页加载速度"));
        assertTrue(texts.contains("系统升级公告"));

        // Each tab click is followed by 100 ms so that the fragment transaction runs before
        // assertShown checks visibility.
        view(main, R.id.tv_invest).performClick();
        advance(100);
        assertShown(main, InvestFragment.class);
        view(main, R.id.tv_mine).performClick();
        advance(100);
        assertShown(main, MyFragment.class);
        view(main, R.id.tv_home).performClick();
        advance(100);
        assertShown(main, HomeFragment.class);
    }

    // ---- rules

    @Test
    public void updateIsOfferedWhenNewerHiddenForADayAfterLaterUnlessForced() {
        State st = server.state();
        FragmentActivity main = toMain();
        waitFor(() -> dialog(main, UPDATE_TAG) != null);
        // The left button is "later". Pressing it dismisses the dialog and, as the next line
        // shows, keeps a newly opened main from offering the update again.
        view(dialog(main, UPDATE_TAG), R.id.btn_LeftButton).performClick();
        advance(100);
        assertNull(dialog(main, UPDATE_TAG));
        assertNull(dialog(startMain(), UPDATE_TAG));

        try {
            synchronized (st) {
                // Forcing with isupdate 1 and forceUpdateVersion 22 shows the dialog despite the
                // recent "later", with the later button gone.
                st.version.isupdate = 1;
                st.version.forceUpdateVersion = 22;
            }
            DialogFragment forced = dialog(startMain(), UPDATE_TAG);
            assertEquals(View.GONE, view(forced, R.id.btn_LeftButton).getVisibility());

            synchronized (st) {
                // The server version is lowered to 21 while the ignore time is pushed back 25
                // hours, past the one-day window. The dialog stays hidden, so it is the version,
                // not the ignore time, that keeps it away here.
                st.version.isupdate = 0;
                st.version.version = 21;
            }
            PreferencesManager.getInstance().setLastIgnoreUpdateTime(System.currentTimeMillis() - 25 * 3600 * 1000L);
            assertNull(dialog(startMain(), UPDATE_TAG));

            synchronized (st) {
                // Back at version 22 with the day elapsed, the update is offered again with its
                // later button visible.
                st.version.version = 22;
            }
            DialogFragment again = dialog(startMain(), UPDATE_TAG);
            assertEquals(View.VISIBLE, view(again, R.id.btn_LeftButton).getVisibility());
        } finally {
            // These are reset to the values the other tests rely on, even if an assertion above
            // failed.
            synchronized (st) {
                st.version.isupdate = 0;
                st.version.forceUpdateVersion = 0;
                st.version.version = 22;
            }
        }
    }

    @Test
    public void noticeAndPopupAdAreShownOncePerUpdateTimeAndAdId() {
        State st = server.state();
        FragmentActivity main = toMain();
        waitFor(() -> dialog(main, NOTICE_TAG) != null && dialog(main, AD_TAG) != null);
        // The preference keeps the id of the pop-up ad that was shown, 302 in the default data.
        assertEquals(302, PreferencesManager.getInstance().isShowHomeAd());

        // A second main with the same notice update time and the same ad id shows neither dialog.
        FragmentActivity second = startMain();
        assertNull(dialog(second, NOTICE_TAG));
        assertNull(dialog(second, AD_TAG));

        // The original values are saved so the finally block can restore them.
        String updated = st.notice.updateTimeStr;
        State.Ad first = st.ads.stream().filter(a -> a.id == 302).findFirst().get();
        String ends = first.endTime;
        try {
            synchronized (st) {
                // A new notice update time makes the notice count as unseen. Ending ad 302 removes
                // it, so the pop-up shows one page and the stored id moves to 303.
                st.notice.updateTimeStr = "2024-06-01 08:00:00";
                first.endTime = "2024-01-31 23:59:59";
            }
            FragmentActivity third = startMain();
            assertNotNull(dialog(third, NOTICE_TAG));
            ViewPager pages = view(dialog(third, AD_TAG), R.id.viewpager);
            assertEquals(1, pages.getAdapter().getCount());
            assertEquals(303, PreferencesManager.getInstance().isShowHomeAd());
        } finally {
            synchronized (st) {
                st.notice.updateTimeStr = updated;
                first.endTime = ends;
            }
        }
    }

    @Test
    public void expiredAdsAreDropped() {
        State st = server.state();
        // Ad 103 is the last splash ad. Once it has ended, tapping the splash opens the other
        // splash ad's page, safety.html, instead of rookie.html.
        State.Ad lastSplash = st.ads.stream().filter(a -> a.id == 103).findFirst().get();
        String ends = lastSplash.endTime;
        try {
            synchronized (st) {
                lastSplash.endTime = "2024-01-31 23:59:59";
            }
            signedIn("13800000001");
            Activity welcome = launch();
            Button skip = view(welcome, R.id.btn_skip);
            waitFor(() -> "2".equals(skip.getText().toString()));
            requestsAnswered();
            view(welcome, R.id.iv_Welcome).performClick();
            skip.performClick();
            FragmentActivity main = (FragmentActivity) next(welcome);
            assertTrue(started(main, WebActivity.class).getStringExtra("input_load_url").endsWith("/web/safety.html"));

            // pop-up ads: 301 has ended; banner: 203 has ended
            waitFor(() -> dialog(main, AD_TAG) != null && screen(main).contains("车贷宝 2405-01"));
            ViewPager popup = view(dialog(main, AD_TAG), R.id.viewpager);
            // Two pop-up pages remain once 301 is gone.
            assertEquals(2, popup.getAdapter().getCount());
            // The banner view's first child is its ViewPager; three banner pages remain.
            ViewPager banner = (ViewPager) ((android.view.ViewGroup) view(main, R.id.convenientBanner)).getChildAt(0);
            assertEquals(3, banner.getAdapter().getCount());
        } finally {
            synchronized (st) {
                // The ad's end time is restored so that later tests get the default splash ad.
                lastSplash.endTime = ends;
            }
        }
    }

    // ---- helpers

    /** A returning user (logged in, guide seen) launched through the splash (skipped) to main. */
    private static FragmentActivity toMain() {
        // Skip is clicked at once, so the countdown never opens main a second time before next()
        // picks it up.
        signedIn("13800000001");
        Activity welcome = launch();
        view(welcome, R.id.btn_skip).performClick();
        return (FragmentActivity) next(welcome);
    }

    /** Opens main again (as MainActivity.launch does) and waits until its requests are answered. */
    private static FragmentActivity startMain() {
        // Main is started directly, not through the splash, reusing the session left by an earlier
        // toMain.
        FragmentActivity main = (FragmentActivity) start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitFor(() -> screen(main).contains("车贷宝 2405-01"));
        // Waiting for every reply makes the presence or absence of each dialog final before
        // callers check it.
        requestsAnswered();
        return main;
    }

    /** The intent the activity started for the given activity class (other started intents are skipped). */
    private static Intent started(Activity from, Class<? extends Activity> type) {
        // Started intents are consumed in order until one names the wanted class; the ones passed
        // over are dropped for later calls.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /** The dialog fragment shown under the tag, or null. */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment still found under the tag whose dialog is not showing, for example one
        // already dismissed, counts as absent.
        return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                && ((DialogFragment) f).getDialog().isShowing() ? (DialogFragment) f : null;
    }

    /**
     * Looks inside the dialog's window instead of the activity's views.
     */
    private static <T extends View> T view(DialogFragment dialog, int id) {
        T v = dialog.getDialog().findViewById(id);
        assertNotNull(v);
        return v;
    }

    private static void assertShown(FragmentActivity main, Class<? extends Fragment> tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment || f instanceof InvestFragment || f instanceof MyFragment) {
                // For each of the three tab fragments, its visibility must equal whether it is the
                // wanted class; the fragment's simple name is the failure message.
                assertEquals(f.getClass().getSimpleName(), tab.isInstance(f), f.isVisible());
            }
        }
    }
}
