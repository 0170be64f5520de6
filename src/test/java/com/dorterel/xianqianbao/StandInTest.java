package com.dorterel.xianqianbao;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.StandInServer;
import backend.State;

import com.dorterel.xianqianbao.models.PreferencesManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stand-in backend, doing the host's part: it starts
 * the activities and services the app asks for and runs the main looper while replies arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected static StandInServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /**
     * Robolectric makes a new Application for each test but keeps static fields: the singletons
     * the app makes once per process are dropped, so the next test's app starts as on a new install
     * (before each test too: a reply still running from the test before may have made them again).
     */
    @Before
    public void dropProcessSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{org.greenrobot.eventbus.EventBus.class, PreferencesManager.class}) {
            for (java.lang.reflect.Field f : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        com.bumptech.glide.Glide.tearDown();
    }

    /** The test ends once the app's requests under way are answered (see requestsAnswered()). */
    @After
    public void endProcess() throws Exception {
        requestsAnswered();
        dropProcessSingletons();
    }

    /**
     * Waits until the requests the app has under way are answered: their replies, and the retries
     * and logouts they lead to, would otherwise reach the next test's app or the next user's session.
     */
    protected static void requestsAnswered() {
        waitFor(() -> server.quietFor(200));
    }

    /** Runs the main looper and the started services until the condition holds (30 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            runServices();
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets time pass on the main looper (countdowns, delayed posts). */
    protected static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @SuppressWarnings("unchecked")
    protected static void runServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(type)) {
                    Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent();
                } else {
                    Robolectric.buildService(type, intent).create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A user who logged in on an earlier run and has seen the guide: the session the app stores at
     * login (LoginFragment), issued by the stand-in.
     */
    protected static void signedIn(String mobile) {
        requestsAnswered();
        State st = server.state();
        PreferencesManager prefs = PreferencesManager.getInstance();
        prefs.isFirstUse();
        synchronized (st) {
            State.User user = st.userByMobile(mobile);
            String at = st.issueToken();
            prefs.setAccessToken(at);
            prefs.setTokenTime(st.tokens.get(at));
            prefs.setLoginUserName(user.userName);
            prefs.setLoginPhoneNum(user.mobile);
            prefs.setUid(String.valueOf(user.uid));
            prefs.setSid(st.newSid(user));
        }
        ((AppSession) RuntimeEnvironment.getApplication()).refreshLoginState();
    }

    /** Opens the launcher activity, as the launcher does. */
    protected static Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo;
        launcher.setClassName(info.packageName, info.name);
        return start(launcher);
    }

    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Opens the activity that the given one started (waiting for it). */
    protected static Activity next(Activity from) {
        Intent[] started = new Intent[1];
        String app = from.getPackageName();
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && started[0].getComponent() != null && app.equals(started[0].getComponent().getPackageName()));
        return start(started[0]);
    }

    /** The texts shown on the activity's screen, its dialogs included. */
    protected static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder();
        texts(activity.getWindow().getDecorView(), sb);
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    texts(((DialogFragment) f).getDialog().getWindow().getDecorView(), sb);
                }
            }
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    protected static <T extends View> T view(Activity activity, int id) {
        T v = activity.findViewById(id);
        assertNotNull(v);
        return v;
    }
}
