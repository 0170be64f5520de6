/*
 * Exercises the gesture lock using the app's own classes, whose clock follows the main looper, so
 * advance can stand for the user being away. Tests sign in through signedInHome, then move an
 * activity through its lifecycle with away or back to simulate leaving and returning after a given
 * number of ms. They then draw patterns on the lock screen with draw and read its tip. Patterns
 * are stored as the MD5 of the point digits, so "0125" runs along the top row left to right and
 * then to the middle point of the right column.
 */
package com.dorterel.xianqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.views.activities.GesturePsdActivity;
import com.dorterel.xianqianbao.views.activities.MineActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The gesture password. The app's classes are instrumented so that their clock
 * (System.currentTimeMillis, the 30 s rule) moves with the main looper's (advance).
 */
@Config(instrumentedPackages = "com.dorterel.xianqianbao")
public class GestureTest extends StandInTest {
    /**
     * The tip shown when fewer than four points are drawn.
     */
    private static final String TIP = "最少链接4个点, 请重新输入";

    @Before
    public void granted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
    }

    /** The user leaves the app from this page (home key) and comes back ms later. */
    private static void away(Activity a, long ms) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // callActivityOnUserLeaving comes before pause, as it does for the home key; back() skips
        // it.
        in.callActivityOnUserLeaving(a);
        back(a, ms);
    }

    private static void back(Activity a, long ms) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        // The looper clock, and with it the app's clock, moves ms between stop and restart, so the
        // app sees an absence of that length.
        advance(ms);
        in.callActivityOnRestart(a);
        in.callActivityOnStart(a);
        in.callActivityOnResume(a);
    }

    /** What the system does after finish(). */
    private static void destroy(Activity a) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        in.callActivityOnDestroy(a);
    }

    /** One stroke through the points (0-8, row by row) of the 3x3 grid. */
    private static void draw(Activity gesture, int... points) {
        // The container's first child holds the grid as its own first child, and touches are sent
        // to that content view.
        ViewGroup content = (ViewGroup) ((ViewGroup) view(gesture, R.id.fl_GestureContainer)).getChildAt(0);
        View grid = content.getChildAt(0);
        // The grid's square is the smaller side split in three and centred. Point p sits at column
        // p % 3 and row p / 3, so point 5 is at left + 2.5 cells, top + 1.5 cells.
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        float left = (grid.getWidth() - cell * 3) / 2, top = (grid.getHeight() - cell * 3) / 2;
        long t = SystemClock.uptimeMillis();
        // Sends points.length + 1 events, all with one event time: DOWN on the first point, MOVE
        // on each next one, then UP on the last point again. For 0,1,2 that is DOWN 0, MOVE 1,
        // MOVE 2, UP 2.
        for (int i = 0; i <= points.length; i++) {
            int p = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            content.dispatchTouchEvent(MotionEvent.obtain(t, t, action, left + (p % 3 + 0.5f) * cell, top + (p / 3 + 0.5f) * cell, 0));
        }
        advance(100);
    }

    private static String tip(Activity gesture) {
        return ((android.widget.TextView) view(gesture, R.id.tv_Tip)).getText().toString();
    }

    private static Activity signedInHome(String gesture) {
        signedIn("13800000001");
        if (gesture != null) {
            PreferencesManager.getInstance().setHasGesturePsd(true);
            PreferencesManager.getInstance().setGesturePsd(CommonUtils.md5(gesture));
        }
        Activity main = next(launch());
        // Home counts as loaded once a % appears on screen.
        waitFor(() -> screen(main).contains("%"));
        return main;
    }

    @Test
    public void patternIsSetThenAskedForAfterThirtySecondsAway() {
        Activity main = signedInHome(null);
        // 10 s away is under the limit, so nothing is started.
        away(main, 10000);
        assertNull(shadowOf(main).peekNextStartedActivity());

        // more than 30 s away and no pattern yet: the gesture page sets one (two drawings must match)
        away(main, 31000);
        Activity setup = next(main);
        assertTrue(setup instanceof GesturePsdActivity);
        assertEquals(View.VISIBLE, view(setup, R.id.tv_Reset).getVisibility());
        // Three points are below the four-point minimum, so only the tip changes.
        draw(setup, 0, 1, 2);
        assertEquals(TIP, tip(setup));
        advance(200);
        draw(setup, 0, 1, 2, 5);
        // The first valid drawing, 0125, is kept and a different second one is refused; drawing
        // 0125 again after 1.4 s completes the setup.
        draw(setup, 0, 1, 2, 4);
        assertEquals("与上一次绘制不一致，请重新绘制", tip(setup));
        advance(1400);
        draw(setup, 0, 1, 2, 5);
        assertTrue(setup.isFinishing());
        // Only the MD5 of the digit string is stored, along with the flag that marks a pattern as
        // set.
        assertEquals(CommonUtils.md5("0125"), PreferencesManager.getInstance().getGesturePsd());
        assertTrue(PreferencesManager.getInstance().isHasGesturePsd());
        destroy(setup);

        // the screen goes off (SystemBroadcastReceiver) for more than 30 s: the pattern is asked for
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // There is no user-leaving call here; the screen-off broadcast above is what marks the
        // leave.
        back(main, 31000);
        Activity verify = next(main);
        assertEquals(View.VISIBLE, view(verify, R.id.tv_OtherLogin).getVisibility());
        draw(verify, 3, 4, 5, 8);
        // A wrong pattern counts down the tries left, and the right one then finishes the page
        // with RESULT_OK.
        assertEquals("密码错了，还可以输入4次", tip(verify));
        advance(900);
        draw(verify, 0, 1, 2, 5);
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        destroy(verify);

        // the same from a page of the settings (MineActivity)
        view(main, R.id.tv_mine).performClick();
        advance(300);
        view(main, R.id.in_setting).performClick();
        Activity mine = next(main);
        away(mine, 31000);
        Activity again = next(mine);
        assertTrue(again instanceof GesturePsdActivity);
        draw(again, 0, 1, 2, 5);
        assertTrue(again.isFinishing());
        destroy(again);
    }

    @Test
    public void fiveFailuresLockThePatternForThirtySeconds() {
        Activity main = signedInHome("0125");
        away(main, 31000);
        Activity verify = next(main);
        // back leaves the app with the lock still up
        verify.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        verify.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(verify.isFinishing());
        // Two rounds of five misses. Each round locks the pad so that even the right pattern is
        // refused, and the lock lifts after 30 s of looper time; the second round shows the miss
        // count starts again after a lock.
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < 5; i++) {
                draw(verify, 6, 7, 8, 5);
                advance(900);
            }
            // The locked tip, checked by its prefix.
            assertTrue(tip(verify).startsWith("请在 2"));
            draw(verify, 0, 1, 2, 5);
            assertFalse(verify.isFinishing());
            advance(30000);
        }
        draw(verify, 0, 1, 2, 5);
        assertTrue(verify.isFinishing());
        destroy(verify);
    }

    @Test
    public void otherLoginFromThePatternLogsInAgainThenSetsANewPattern() {
        Activity main = signedInHome("0125");
        away(main, 31000);
        Activity verify = next(main);
        view(verify, R.id.tv_OtherLogin).performClick();
        // Choosing another login ends the session at once, before the login page returns.
        assertFalse(((AppSession) RuntimeEnvironment.getApplication()).isLoggedIn());
        Intent opened = shadowOf(verify).getNextStartedActivityForResult().intent;
        // The login page is started from the intent the lock screen sent for a result, and it is
        // prefilled with the signed-in mobile.
        Activity login = start(opened);
        assertTrue(login instanceof MineActivity);
        assertEquals("13800000001", ((EditText) view(login, R.id.et_phoneNum)).getText().toString());
        ((EditText) view(login, R.id.et_psd)).setText("a1234567");
        view(login, R.id.btnDone).performClick();
        waitFor(login::isFinishing);
        // Handing the login result back makes the lock screen finish and open the gesture page in
        // setup mode.
        shadowOf(verify).receiveResult(opened, Activity.RESULT_OK, null);
        assertTrue(verify.isFinishing());
        Intent setup = shadowOf(verify).getNextStartedActivity();
        assertEquals(GesturePsdActivity.MODE_SETUP, setup.getIntExtra(GesturePsdActivity.EXTRA_ACTIVITY_TYPE, 0));
        destroy(verify);
    }
}
