package com.dorterel.xianqianbao;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import backend.State;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps the invest and transfer tests share: reaching screens, tapping texts, the PIN keyboard. */
public abstract class InvestFlow extends StandInTest {
    static final String PIN = "123456";

    /** A returning user's home tab, from the launcher (another user's session on the device is dropped first, as logout does). */
    static Activity home(String mobile) {
        ((AppSession) RuntimeEnvironment.getApplication()).clearSession();
        signedIn(mobile);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the earlier screens opened is behind us
        }
        launch();
        Activity main = opened();
        shows(main, "车贷宝 2405-01");
        return main;
    }

    /** The invest tab's transfer list. */
    static Activity transfers(String mobile) {
        Activity main = home(mobile);
        view(main, R.id.tv_invest).performClick();
        advance(300);
        ((ViewPager) view(main, R.id.vp_main)).setCurrentItem(1, false);
        advance(300);
        return main;
    }

    /** The next activity the app started; other intents (permission requests) are passed over. */
    static Activity opened() {
        Intent[] in = new Intent[1];
        waitFor(() -> {
            while ((in[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (in[0].getComponent() != null) return true;
            }
            return false;
        });
        return start(in[0]);
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the view showing text (or the nearest clickable view around it). */
    static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        assertNotNull(text, v);
        v.performClick();
        advance(200);
    }

    /** Scrolls the lists on the screen until one shows text (lists lay out only what fits). */
    static void reveal(Activity a, String text) {
        waitFor(() -> {
            if (find(a.getWindow().getDecorView(), text) != null) return true;
            for (RecyclerView list : lists(a.getWindow().getDecorView(), new ArrayList<>())) {
                for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                    list.scrollToPosition(i);
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                    if (find(list, text) != null) return true;
                }
            }
            return false;
        });
    }

    private static List<RecyclerView> lists(View v, List<RecyclerView> found) {
        if (v.getVisibility() != View.VISIBLE) return found;
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) found.add((RecyclerView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }

    /** Waits until the screen shows text. */
    static void shows(Activity a, String text) {
        try {
            waitFor(() -> {
                advance(50); // fragment transactions and delayed posts run on the looper clock
                return screen(a).contains(text);
            });
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" (toast " + toast() + ") on " + a + "\n" + screen(a));
        }
    }

    /** Opens a bid's detail from a list on the activity's screen. */
    static Activity detail(Activity list, String title) {
        tap(list, title);
        Activity detail = opened();
        advance(300);
        shows(detail, "可用余额");
        shows(detail, "%"); // the bid's rate: both replies are in
        return detail;
    }

    /** Enters an amount on the detail screen and taps buy. */
    static void buy(Activity detail, String amount) {
        ((EditText) view(detail, R.id.et_Amount)).setText(amount);
        advance(100);
        view(detail, R.id.btn_buy).performClick();
        advance(200);
    }

    /** Waits until a pay screen has the amounts and the user's card (13800000001's). */
    static void paying(Activity a) {
        shows(a, "还需支付金额");
        shows(a, "尾号1234");
    }

    /** Types the pay password on the PIN keyboard now showing. */
    static void pin(Activity a, String digits) {
        waitFor(() -> keyboard(a) != null);
        DialogFragment keyboard = keyboard(a);
        int[] keys = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};
        for (char c : digits.toCharArray()) keyboard.getDialog().findViewById(keys[c - '0']).performClick();
        advance(100);
    }

    static DialogFragment keyboard(Activity a) {
        DialogFragment f = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("PsdKeyBoardDialogFragment");
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    /** The text of the latest toast, plain or with an image. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return "";
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) t.getView().findViewById(R.id.tv_text_toast)).getText().toString();
    }

    static State st() {
        return server.state();
    }

    static State.User user(String mobile) {
        synchronized (st()) {
            return st().userByMobile(mobile);
        }
    }

    static double balance(String mobile) {
        synchronized (st()) {
            return user(mobile).balance;
        }
    }

    static State.Bid bid(int id) {
        synchronized (st()) {
            return st().bid(id);
        }
    }

    static double held(int bid, String mobile) {
        synchronized (st()) {
            return st().held(st().bid(bid), user(mobile));
        }
    }
}
