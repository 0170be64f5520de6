/*
 * Exercises the message centre, the activity list and push notifications from a launch, with the
 * server state's messages reset from the seed file before each test. Screens are chained by taking
 * the next started intent from the previous activity and building it with Robolectric, either
 * through next or through the local opened, which keeps the controller. With it a test can pause,
 * resume or destroy a screen and see what the app does on leaving and returning. Unread counts are
 * checked on both sides: the app's preference counter and the server's count for the user. Push
 * tests feed payloads through the push SDK and take the intent saved in notification 111.
 */
package com.dorterel.xianqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import backend.State;

import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.services.GetuiIntentService;
import com.dorterel.xianqianbao.views.activities.MineActivity;
import com.dorterel.xianqianbao.views.activities.MsgActivity;
import com.dorterel.xianqianbao.views.activities.MsgCenterActivity;
import com.dorterel.xianqianbao.views.activities.TokyoHotActivity;
import com.dorterel.xianqianbao.views.activities.WebActivity;
import com.dorterel.xianqianbao.views.activities.WelcomeActivity;
import com.igexin.sdk.PushManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Collections;

/** The message centre and push, from the launcher against the stand-in. */
public class MessageTest extends StandInTest {

    /** Each test starts from the seeded messages. */
    @Before
    public void seededMessages() throws Exception {
        // Only the messages list is swapped in, because the tests below change message statuses;
        // other server state is not reset here.
        State seed = State.load(Paths.get("stubs/server/data.json"));
        synchronized (server.state()) {
            server.state().messages = seed.messages;
        }
    }

    // ---- jobs

    @Test
    public void messageCentreShowsUnreadAndMarkingAllReadClearsTheDots() {
        signedIn("13800000001");
        ActivityController<? extends Activity> mainC = opened(launch());
        Activity main = mainC.get();
        // The red dot shows only once the unread count has come back from the server, hence the
        // wait.
        waitFor(() -> view(main, R.id.iv_msg_red).getVisibility() == View.VISIBLE);

        view(main, R.id.iv_msg).performClick();
        // Pausing main, as leaving it would, lets its later resume refresh the dot.
        mainC.pause();
        ActivityController<? extends Activity> centreC = opened(main);
        Activity centre = centreC.get();
        assertTrue(centre instanceof MsgCenterActivity);
        assertEquals(View.VISIBLE, view(centre, R.id.iv_msg_red).getVisibility());
        advance(200);
        waitFor(() -> screen(centre).contains("红包到账"));

        view(centre, R.id.fl_msg).performClick();
        centreC.pause();
        ActivityController<? extends Activity> msgC = opened(centre);
        Activity msg = msgC.get();
        assertTrue(msg instanceof MsgActivity);
        RecyclerView list = view(msg, R.id.rv_main);
        // The first page holds 10 messages.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(screen(msg).contains("充值成功"));

        view(msg, R.id.tv_right).performClick(); // the unread ones
        // The right-hand toggle filters to the 4 unread messages.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        String shown = screen(msg);
        assertTrue(shown.contains("红包到账") && shown.contains("加息券到账") && !shown.contains("充值成功"));
        // Once the unread list has been shown, the server counts none unread for user 10001.
        assertEquals(0, unread(10001));

        // Closing the list and resuming the centre, then main, must hide both dots, since each
        // refreshes on resume.
        msgC.pause().stop().destroy();
        centreC.resume();
        waitFor(() -> view(centre, R.id.iv_msg_red).getVisibility() == View.GONE);
        centreC.pause().stop().destroy();
        mainC.resume();
        waitFor(() -> view(main, R.id.iv_msg_red).getVisibility() == View.GONE);
    }

    @Test
    public void theCentreTilesOpenTheActivitiesAndTheAnnouncements() {
        signedIn("13800000002");
        Activity main = next(launch());
        view(main, R.id.iv_msg).performClick();
        Activity centre = next(main);
        view(centre, R.id.fl_activity).performClick();
        // The activities tile only has to start TokyoHotActivity; the screen is not built here.
        assertNotNull(started(centre, TokyoHotActivity.class));
        view(centre, R.id.fl_gg).performClick();
        Activity notices = next(centre);
        // The announcements open as a page of MineActivity.
        assertTrue(notices instanceof MineActivity);
        advance(200);
        waitFor(() -> screen(notices).contains("系统升级公告"));
        String shown = screen(notices);
        assertTrue(shown.contains("2024-05-18 09:30:00"));
        // The first announcement must be listed above the second.
        assertTrue(shown.indexOf("系统升级公告") < shown.indexOf("新增交通银行快捷支付"));
    }

    @Test
    public void activitiesFromTheHomeTileOpenTheirPagesAndPageOn() {
        PreferencesManager.getInstance().isFirstUse(); // a guest who has seen the guide
        // Without signedIn, the launcher opens the main screen as a guest.
        Activity main = next(launch());
        view(main, R.id.fl_hot).performClick();
        ActivityController<? extends Activity> hotC = opened(main);
        Activity hot = hotC.get();
        assertTrue(hot instanceof TokyoHotActivity);
        RecyclerView list = view(hot, R.id.rv_main);
        // The first page of activities holds 10 items.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        String shown = screen(hot);
        assertTrue(shown.contains("周年庆红包雨") && shown.contains("进行中") && shown.contains("截止时间:2099-12-31 23:59:59"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        hotC.pause();
        // The start is recorded on the list's own activity, so its shadow is asked.
        Intent web = shadowOf(hot).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("input_load_url").endsWith("/web/anniversary.html"));

        hotC.resume();
        pullUp(hot, list);
        // Pulling up loads the next page, taking the list to 12.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Scrolls to the last row so it is laid out and its text becomes part of the screen.
        list.scrollToPosition(11);
        waitFor(() -> screen(hot).contains("存管上线庆典"));
        assertTrue(screen(hot).contains("已结束"));
    }

    // ---- rules

    @Test
    public void tappedMessagesAreMarkedReadOnLeavingAndTheCountDrops() {
        signedIn("13800000001");
        Activity main = next(launch());
        view(main, R.id.iv_msg).performClick();
        Activity centre = next(main);
        view(centre, R.id.fl_msg).performClick();
        ActivityController<? extends Activity> msgC = opened(centre);
        Activity msg = msgC.get();
        RecyclerView list = view(msg, R.id.rv_main);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The app's own unread counter reaches 4 once the list has loaded.
        waitFor(() -> PreferencesManager.getInstance().getUnreadSmsCount() == 4);
        View first = list.findViewHolderForAdapterPosition(0).itemView; // 红包到账, unread
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_MsgIcon).getVisibility());

        first.performClick();
        waitFor(() -> list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_MsgIcon).getVisibility() == View.GONE);
        // Tapping marks the message read locally at once, so the counter drops to 3.
        assertEquals(3, PreferencesManager.getInstance().getUnreadSmsCount());
        // The server still counts 4 until the list screen is left.
        assertEquals(4, unread(10001)); // sent on leaving

        msgC.pause().stop().destroy();
        // Destroying the list sends the read marks: the server counts 3, message 3 has status 1
        // and message 6 stays 0.
        waitFor(() -> unread(10001) == 3);
        assertEquals(1, status(3));
        assertEquals(0, status(6));
        // After pending services run, the local count must still settle at 3.
        runServices();
        waitFor(() -> PreferencesManager.getInstance().getUnreadSmsCount() == 3);
    }

    @Test
    public void personalMessagesPageOnUntilTheEnd() {
        signedIn("13800000001");
        Activity main = next(launch());
        view(main, R.id.iv_msg).performClick();
        Activity centre = next(main);
        view(centre, R.id.fl_msg).performClick();
        Activity msg = next(centre);
        RecyclerView list = view(msg, R.id.rv_main);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        pullUp(msg, list);
        // The second page brings the list to 14.
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        pullUp(msg, list);
        // A further pull finds no more and toasts instead, leaving the count at 14.
        waitFor(() -> "已经到底啦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(14, list.getAdapter().getItemCount());
    }

    @Test
    public void aUserWithoutMessagesSeesAnEmptyList() {
        signedIn("13800000002");
        Activity main = next(launch());
        view(main, R.id.iv_msg).performClick();
        Activity centre = next(main);
        assertEquals(View.GONE, view(centre, R.id.iv_msg_red).getVisibility());
        advance(200);
        // With no messages, the centre shows its empty text and no dot.
        waitFor(() -> screen(centre).contains("暂无数据"));
        view(centre, R.id.fl_msg).performClick();
        Activity msg = next(centre);
        waitFor(() -> screen(msg).contains("暂无数据"));
        assertEquals(0, ((RecyclerView) view(msg, R.id.rv_main)).getAdapter().getItemCount());
    }

    @Test
    public void pushOpensTheWebPageWhileRunningAndTheAppWithTheLinkOtherwise() {
        signedIn("13800000001");
        Activity main = next(launch());
        // Running services registers the push client id, which the server must record before
        // pushes are sent.
        runServices();
        String clientId = PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            synchronized (server.state()) {
                return server.state().pushClients.values().stream().anyMatch(p -> clientId.equals(p.clientId));
            }
        });

        // running, logged in: a web page push opens the page itself
        Intent tap = push("{\"title\":\"新活动\",\"msg\":\"周年庆开始了\",\"actionType\":2,\"urlLink\":\"http://example.com/web/anniversary.html\"}");
        assertEquals(WebActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://example.com/web/anniversary.html", tap.getStringExtra("input_load_url"));

        // running: an open-app push opens the entry screen
        tap = push("{\"title\":\"回款提醒\",\"msg\":\"您有一笔回款到账\",\"actionType\":1}");
        // Even with a link-less payload while running, tapping opens the entry screen.
        assertEquals(WelcomeActivity.class.getName(), tap.getComponent().getClassName());

        // not running (only the push SDK's process is): the link goes through the entry screen,
        // then the main screen opens the page
        ActivityManager.RunningAppProcessInfo pushProcess = new ActivityManager.RunningAppProcessInfo();
        pushProcess.processName = "com.dorterel.xianqianbao:pushservice";
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(pushProcess));
        tap = push("{\"title\":\"新活动\",\"bigText\":\"周年庆红包雨现已开始\",\"actionType\":2,\"urlLink\":\"http://example.com/web/anniversary.html\"}");
        assertEquals(WelcomeActivity.class.getName(), tap.getComponent().getClassName());
        // Drains the starts recorded so far; with no type given it returns nothing.
        started(main, null); // what the first start asked for
        // Starting the tapped intent leads through the entry screen to the main screen, which then
        // starts the web page with the pushed link.
        Activity main2 = next(start(tap));
        assertTrue(main2 instanceof MainActivity);
        Intent page = started(main2, WebActivity.class);
        assertEquals("http://example.com/web/anniversary.html", page.getStringExtra("input_load_url"));
    }

    // ---- helpers

    /** Sends the payload through the push SDK and returns what tapping notification 111 opens. */
    private static Intent push(String payload) {
        // Cancels every notification first, so the one found under id 111 comes from this payload.
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        PushManager.getInstance().sendPayload(app, GetuiIntentService.class, payload.getBytes(StandardCharsets.UTF_8));
        runServices();
        Notification n = shadowOf(nm).getNotification(111);
        assertNotNull(n);
        // The saved intent is what the notification's PendingIntent would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** Takes every activity start asked for so far; returns the one of the given type (or null). */
    private static Intent started(Activity from, Class<? extends Activity> type) {
        // Every queued start is consumed; when several match, the last one is kept.
        Intent found = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (type != null && i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found = i;
        }
        return found;
    }

    /** Opens the activity that the given one started, keeping its controller (to pause or close it). */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> opened(Activity from) {
        Intent[] started = new Intent[1];
        // Waits for any start, without filtering out intents that have no component.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            // setup() runs the activity through create, start and resume, and the controller is
            // returned so callers can drive it further.
            return Robolectric.buildActivity(type, started[0]).setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Scrolls the list to its end and drags the pull-to-refresh frame up (load more). */
    private static void pullUp(Activity activity, RecyclerView list) {
        // Scrolls first, then measures and lays out the whole window so the list's new position
        // holds before any touch arrives.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        PtrFrameLayout frame = (PtrFrameLayout) list.getParent();
        long t = SystemClock.uptimeMillis();
        // One down event at y 600, 20 moves upward in 20-pixel steps from 580 to 200, then an up
        // event; all share one timestamp.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int y = 580; y >= 200; y -= 20) frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    private static int unread(int uid) {
        synchronized (server.state()) {
            // The server looks users up by uid as a string.
            return server.state().unread(server.state().user(String.valueOf(uid)));
        }
    }

    private static int status(int messageId) {
        synchronized (server.state()) {
            for (State.Message m : server.state().messages) if (m.id == messageId) return m.status;
        }
        // An unknown id fails the test rather than yielding a status.
        throw new AssertionError("no message " + messageId);
    }
}
