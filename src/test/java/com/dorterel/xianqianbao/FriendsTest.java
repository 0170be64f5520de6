/*
 * Drives the friends and red packet screens end to end under Robolectric against the test server,
 * whose shared State the tests read and edit, mostly under its lock. Each test reaches the friends
 * hub through friendsHub and opens a page with open. It then acts through click and until, and
 * reads the screen through list, row and text, which join visible view text into newline-separated
 * strings for assertions. The nested Contacts provider replaces the phone's contacts and serves
 * whatever contacts() put in its static rows. Before every test, noFriendsYet empties those rows
 * together with the friend links, uploaded address books and red packets.
 */
package com.dorterel.xianqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.State;

import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;
import com.dorterel.xianqianbao.views.customviews.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Friends and friend red packets, and the invite code, from the My tab's friends row. */
public class FriendsTest extends StandInTest {
    /**
     * Mobiles of two users the server state already holds: A mostly acts, and B is the friend and
     * the red packet receiver.
     */
    private static final String A = "13800000001", B = "13800000002";

    /**
     * Runs before each test. The server state outlives single tests, so anything an earlier test
     * left in the friend tables is dropped here, and the contacts provider, permissions and device
     * id are set up afresh.
     */
    @Before
    public void noFriendsYet() {
        State st = server.state();
        // The state is locked while it is changed, as most accesses in these tests are.
        synchronized (st) {
            st.friendLinks.clear();
            st.mobileBooks.clear();
            st.friendRedPackets.clear();
            // the friends row needs a bound card: B bound one on an earlier run
            if (st.masterCard(st.userByMobile(B)) == null) {
                // Card 90 is added only when B has no master card, so repeated runs do not pile up
                // cards.
                State.Card card = new State.Card();
                card.id = 90;
                card.uid = st.userByMobile(B).uid;
                card.bankId = 2;
                card.account = "6228480000000002";
                st.cards.add(card);
            }
        }
        // The rows are static, so they are cleared here before each test adds its own with
        // contacts().
        Contacts.rows.clear();
        // Registers the fake provider under the contacts authority, so the app's contact queries
        // reach Contacts.query.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Both permissions are granted up front so no permission request interrupts the flows
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("865000000000001");
    }

    @Test
    public void twoUsersBecomeFriendsAndOneSendsTheOtherRedPackets() {
        // Balances are read first so the later checks are relative: 50 + 16.6 = 66.6 must leave A
        // and reach B.
        double balanceA = balance(A), balanceB = balance(B);
        Activity hub = friendsHub(A);
        assertTrue(screen(hub).contains("发红包"));
        Activity a = open(hub, R.id.ll_myFriends);
        // The first visit's import prompt is answered with its left button, and B is then found by
        // typing its mobile into the search page.
        answerImportPrompt(R.id.btn_Left);
        click(a, R.id.in_addFriends);
        StandInTest.<EditText>view(a, R.id.et_phoneNum).setText(B);
        click(a, R.id.btnDone);
        until(() -> screen(a).contains("user_b"));
        // the token has expired: it is renewed and the follow itself is sent again
        synchronized (server.state()) {
            // Mapping the current access token to 0 is how this test expires it, so the follow
            // sent by tv_add has to go through renewal.
            server.state().tokens.put(PreferencesManager.getInstance().getAccessToken(), 0L);
        }
        click(a, R.id.tv_add);
        until(() -> screen(a).contains("等待验证"));

        // On B's side, the notice page lists A's pending request with an accept button. Accepting
        // changes the row's label, and going back shows A in B's friend list.
        Activity b = open(friendsHub(B), R.id.ll_myFriends);
        click(b, R.id.iv_notice);
        until(() -> list(b).contains("接受"));
        row(b, "user_a").findViewById(R.id.tv_add).performClick();
        until(() -> list(b).contains("已是好友"));
        b.onBackPressed();
        until(() -> list(b).contains("user_a"));

        // Two packets go to B: a type 1 packet of 50 with a title, then a type 2 packet of 16.6
        // with no title.
        Activity red = open(friendsHub(A), R.id.ll_sendRedPacket);
        send(red, R.id.btn_type_1, "50", "生日快乐");
        send(red, R.id.btn_type_2, "16.6", "");
        assertEquals(balanceA - 66.6, balance(A), 0.001);
        assertEquals(balanceB + 66.6, balance(B), 0.001);
        // The sent records open with the totals, 66.6 in 2 packets, and list the newest first. The
        // untitled 16.60 packet, shown with the default greeting as its title, therefore comes
        // before the 50.00 one.
        String sent = records(red, R.id.tv_send);
        assertTrue(sent, sent.contains("共发出\n66.6元\n发出红包总数2个"));
        assertTrue(sent, sent.indexOf("恭喜发财，大吉大利\n16.60元") < sent.indexOf("生日快乐\n50.00元"));

        // B's received records carry the same total and count, plus the titled 50.00 packet.
        String received = records(open(friendsHub(B), R.id.ll_sendRedPacket), R.id.tv_receive);
        assertTrue(received, received.contains("共收到\n66.6元\n收到红包总数2个"));
        assertTrue(received, received.contains("生日快乐\n50.00元"));
    }

    @Test
    public void contactsImportSortedByPinyinWithTheSideBar() {
        // Seven contacts that mix spaced and dashed numbers, a leading digit, Latin letters, a
        // symbol and A's own mobile; 王芳's number becomes B's once its spaces are stripped.
        contacts("王芳", "138 0000 0002", "李娜", "139-0000-1111", "Zoe", "15000000000", "123客服", "4008001234",
                "阿强", "13700002222", "~Tom", "13600003333", "张三", "13800000001");
        Activity a = open(friendsHub(A), R.id.ll_myFriends);
        // This time the prompt's OK button is pressed, which imports the contacts.
        answerImportPrompt(R.id.notice_btn_OK);
        until(() -> list(a).contains("王芳"));
        String list = list(a);
        // The list opens with the ☆ header, then the "1" group for the name that starts with a
        // digit. That number belongs to no user and so gets an invite button, and group A follows.
        assertTrue(list, list.startsWith("☆\n1\n123客服\n4008001234\n邀请\nA\n阿\n阿强\n"));
        // Each part must appear after the start of the previous one. The L, W and Z groups follow
        // in pinyin order, Zoe and 张三 share Z, and ~Tom falls under # at the end. 王芳 maps to B and
        // gets the add-friend button.
        assertOrder(list, "123客服", "阿强", "\nL\n", "李娜", "\nW\n", "王芳\n13800000002\n加好友", "\nZ\n", "Zoe", "张三", "\n#\n", "~Tom");

        SideBar sideBar = view(a, R.id.sidrbar);
        RecyclerView rv = recycler(a);
        // At 60 px tall only the first rows get views, so position 3 is not laid out yet.
        layout(rv, 60);
        assertEquals(null, rv.getLayoutManager().findViewByPosition(3));
        // The bar is given 2800 px of height and touched at y = 23 * 100 + 50 = 2350, the middle
        // of the 100 px band that starts at 2300. The test expects that band to pick W and the
        // bar's dialog to show that letter.
        sideBar.layout(0, 0, 40, 2800);
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 23 * 100 + 50, 0));
        assertEquals("W", StandInTest.<TextView>view(a, R.id.dialog).getText().toString());
        // Laid out at 60 px again after the jump, the list now has a view at position 3, and it is
        // 王芳's row.
        layout(rv, 60);
        assertTrue(text(rv.getLayoutManager().findViewByPosition(3)).contains("王芳"));

        row(a, "王芳").findViewById(R.id.tv_add).performClick();
        until(() -> list(a).contains("王芳\n13800000002\n等待验证"));
        State st = server.state();
        synchronized (st) {
            // Only one link exists, to B, while all seven contacts were uploaded as the address
            // book.
            assertEquals(1, st.friendLinks.size());
            assertEquals(st.userByMobile(B).uid, st.friendLinks.get(0).friendUid);
            assertEquals(7, st.mobileBooks.size());
        }
    }

    @Test
    public void inviteCodeIsSharedThroughTheShareSheet() {
        // 李娜's number belongs to no user, so her row's button leads to the invite page rather than
        // to a follow.
        contacts("李娜", "139-0000-1111");
        Activity a = open(friendsHub(A), R.id.ll_myFriends);
        answerImportPrompt(R.id.notice_btn_OK);
        until(() -> list(a).contains("李娜"));
        row(a, "李娜").findViewById(R.id.tv_add).performClick();
        until(() -> screen(a).contains("邀请好友"));
        Intent[] started = new Intent[1];
        // The share icon is clicked again on each poll until a chooser shows up among the started
        // intents. Those intents are drained each time, so earlier ones are not seen again.
        until(() -> {
            view(a, R.id.iv_icon).performClick();
            Intent next;
            while ((next = shadowOf(a).getNextStartedActivity()) != null) {
                if (Intent.ACTION_CHOOSER.equals(next.getAction())) started[0] = next;
            }
            return started[0] != null;
        });
        // The chooser wraps the actual share intent, whose text must end with the inviter query
        // that carries A's uid.
        Intent share = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        State.User u = server.state().userByMobile(A);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?inviter=" + u.uid));
    }

    @Test
    public void friendAlreadyAddedCannotBeAddedAgain() {
        // A and B are linked as accepted friends directly in the state, and 王芳 again holds B's
        // number.
        befriend(A, B);
        contacts("王芳", "13800000002");
        PreferencesManager.getInstance().setFriend(true); // the import prompt was answered on an earlier run
        Activity a = open(friendsHub(A), R.id.ll_myFriends);
        until(() -> list(a).contains("user_b"));

        click(a, R.id.in_addFriends);
        StandInTest.<EditText>view(a, R.id.et_phoneNum).setText(B);
        click(a, R.id.btnDone);
        // Searching for B returns B marked as already a friend, with the add button disabled.
        until(() -> screen(a).contains("user_b\n13800000002\n已是好友"));
        assertFalse(StandInTest.<TextView>view(a, R.id.tv_add).isEnabled());
        a.onBackPressed();
        // After going back to the friends page, the invite entry lists the contacts, where 王芳
        // shows the same status.
        advance(200);
        click(a, R.id.in_inviteFriends);
        until(() -> list(a).contains("王芳\n13800000002\n已是好友"));
        assertFalse(row(a, "王芳").findViewById(R.id.tv_add).isEnabled());
        // Nothing was followed again: the single seeded link is still the only one.
        synchronized (server.state()) {
            assertEquals(1, server.state().friendLinks.size());
        }
    }

    @Test
    public void redPacketOverTheBalanceIsRefused() {
        befriend(A, B);
        double balanceA = balance(A), balanceB = balance(B);
        Activity red = open(friendsHub(A), R.id.ll_sendRedPacket);
        // One more than A's balance, so the send must be refused after the PIN is entered.
        compose(red, R.id.btn_type_1, String.valueOf(balanceA + 1), "");
        click(red, R.id.btn_send);
        pin("123456");
        // The refusal comes as the insufficient-balance toast, and the compose page stays up.
        until(() -> "可用余额不足".equals(toast()));
        assertTrue(screen(red).contains("塞钱进红包"));
        // Neither balance moved, and no red packet was recorded.
        assertEquals(balanceA, balance(A), 0.001);
        assertEquals(balanceB, balance(B), 0.001);
        synchronized (server.state()) {
            assertTrue(server.state().friendRedPackets.isEmpty());
        }
    }

    @Test
    public void emptyContactListShowsNothingToImport() {
        // No contacts were added, so the import finds none.
        Activity a = open(friendsHub(A), R.id.ll_myFriends);
        answerImportPrompt(R.id.notice_btn_OK);
        // The import page is found by its fragment tag so its status view can be reached.
        Fragment page = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("AddressImportFragment");
        MultipleStatusView status = page.getView().findViewById(R.id.statusView);
        until(() -> status.getViewStatus() == MultipleStatusView.STATUS_EMPTY);
        assertTrue(screen(a).contains("暂无数据"));
        assertEquals(0, recycler(a).getAdapter().getItemCount());
        synchronized (server.state()) {
            assertTrue(server.state().mobileBooks.isEmpty());
        }
    }

    // ---- steps

    /** Logs the user in on an earlier run, starts the app and opens My tab > friends. */
    private static Activity friendsHub(String mobile) {
        ((MyApplication) RuntimeEnvironment.getApplication()).clearSession();
        // After the session is cleared, the user is signed in and the app relaunched, so one test
        // can switch between A and B.
        signedIn(mobile);
        Activity welcome = launch();
        // The welcome page's skip button leads to main, whose mine tab shows the friends row once
        // it has loaded.
        view(welcome, R.id.btn_skip).performClick();
        Activity main = next(welcome);
        view(main, R.id.tv_mine).performClick();
        until(() -> screen(main).contains("好友关系"));
        view(main, R.id.in_friends).performClick();
        // Done once the hub's entries are shown; the returned activity is main, which hosts the
        // hub.
        until(() -> main.findViewById(R.id.ll_myFriends) != null && main.findViewById(R.id.ll_myFriends).isShown());
        return main;
    }

    private static Activity open(Activity hub, int entry) {
        // Click, then next: the page is the activity the entry started, given 200 ms to settle.
        click(hub, entry);
        Activity page = next(hub);
        advance(200);
        return page;
    }

    /** The first visit asks to import the contacts. */
    private static void answerImportPrompt(int button) {
        dialogWith(button, "导入通讯录好友").findViewById(button).performClick();
        advance(200);
    }

    /** Sends a red packet of the given type to B from the red packet page. */
    private static void send(Activity red, int type, String amount, String title) {
        compose(red, type, amount, title);
        requestsAnswered(); // the page's bank card
        click(red, R.id.btn_send);
        pin("123456");
        // Done when the success toast has shown and the page shows its records link again.
        until(() -> "红包发送成功！".equals(toast()) && screen(red).contains("红包记录"));
    }

    /** A red packet of the given type for B, picked from the friends list. */
    private static void compose(Activity red, int type, String amount, String title) {
        // The type button comes first. The receiver is then chosen from the friends list behind
        // in_man, which must already hold B.
        click(red, type);
        click(red, R.id.in_man);
        until(() -> list(red).contains("user_b"));
        row(red, "user_b").performClick();
        advance(200);
        StandInTest.<EditText>view(red, R.id.et_red_Amount).setText(amount);
        StandInTest.<EditText>view(red, R.id.et_red_title).setText(title);
        // The page must show B as the receiver before the caller goes on to send.
        until(() -> screen(red).contains("发给\nuser_b"));
    }

    private static void pin(String digits) {
        Dialog keyboard = dialogWith(R.id.num_0, "请输入交易密码");
        int[] keys = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};
        // Each digit picks its key by c - '0', so "123456" presses num_1 to num_6 in order; only
        // digit characters fit the 10-key table.
        for (char c : digits.toCharArray()) keyboard.findViewById(keys[c - '0']).performClick();
        advance(100);
    }

    /** The red packet page's records, sent or received, as listed. */
    private static String records(Activity red, int which) {
        // tv_right opens a chooser dialog, recognized by the received-records text, and `which`
        // picks the sent or the received list there.
        click(red, R.id.tv_right);
        dialogWith(which, "收到的红包").findViewById(which).performClick();
        advance(200);
        // Done once any line ends in 元, that is, once an amount is listed.
        until(() -> list(red).contains("元\n"));
        return list(red);
    }

    private static void contacts(String... nameAndNumber) {
        // Arguments come in name, number pairs; an odd count throws on the last name.
        for (int i = 0; i < nameAndNumber.length; i += 2) Contacts.rows.add(new String[]{nameAndNumber[i], nameAndNumber[i + 1]});
    }

    private static void befriend(String from, String to) {
        State st = server.state();
        synchronized (st) {
            State.FriendLink link = new State.FriendLink();
            // The link is stored already accepted, which skips the request and accept steps.
            link.uid = st.userByMobile(from).uid;
            link.friendUid = st.userByMobile(to).uid;
            link.accepted = true;
            st.friendLinks.add(link);
        }
    }

    private static double balance(String mobile) {
        synchronized (server.state()) {
            return server.state().userByMobile(mobile).balance;
        }
    }

    // ---- looking at the screen

    /** The showing dialog with the view and the text (the update and notice dialogs may come later). */
    private static Dialog dialogWith(int id, String text) {
        Dialog[] found = new Dialog[1];
        until(() -> {
            // Every shown dialog is checked on each poll; when several match, the last one in the
            // list wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null && text(d.getWindow().getDecorView()).contains(text)) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void click(Activity activity, int id) {
        view(activity, id).performClick();
        advance(200);
    }

    /** As waitFor, letting the main looper's clock run so the screen lays out and redraws. */
    private static void until(BooleanSupplier condition) {
        waitFor(() -> {
            // 20 ms of looper time pass before each check, so posted work and layout catch up.
            advance(20);
            return condition.getAsBoolean();
        });
    }

    private static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        View v = ShadowToast.getLatestToast().getView();
        // A toast with a custom view is read from that view's visible text, trimmed; a plain toast
        // gives its text directly.
        return v == null ? ShadowToast.getTextOfLatestToast() : text(v).trim();
    }

    /** The list of the page on top, laid out at full height. */
    private static RecyclerView recycler(Activity activity) {
        RecyclerView rv = null;
        // Every visible fragment with an rv_main is checked and the last one found is kept, or
        // null when there is none.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null && f.getView().findViewById(R.id.rv_main) != null) rv = f.getView().findViewById(R.id.rv_main);
        }
        return rv;
    }

    private static void layout(RecyclerView rv, int height) {
        // Measured exactly 1080 px wide and height px tall, then laid out at that size, so the
        // list creates views only for the rows that fit.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, height);
    }

    private static String list(Activity activity) {
        RecyclerView rv = recycler(activity);
        if (rv == null) return "";
        // Laid out 5000 px tall so rows get views; text() reads only rows that exist as children.
        layout(rv, 5000);
        return text(rv);
    }

    private static View row(Activity activity, String text) {
        RecyclerView rv = recycler(activity);
        layout(rv, 5000);
        // Only children, meaning the rows currently laid out, are searched; the first whose text
        // contains the given text is returned.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static String text(View v) {
        StringBuilder sb = new StringBuilder();
        // A view that is not visible contributes nothing, and neither do any of its children.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Each non-empty TextView, EditText included, adds its text and a newline, and groups
        // recurse depth first, so the text comes out in view order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void assertOrder(String text, String... parts) {
        int at = -1;
        for (String p : parts) {
            // Each part is searched from one past the previous match's start, so parts may
            // overlap, and a missing part gives -1 and fails. For example, with parts "a" and "b"
            // in "ab", a is found at 0 and b at 1, which is greater than 0.
            int next = text.indexOf(p, at + 1);
            assertTrue(p + " after " + at + " in\n" + text, next > at);
            at = next;
        }
    }

    /** The phone's contacts as the contacts provider lists them: a name and a number per row. */
    public static class Contacts extends ContentProvider {
        /**
         * Shared between the provider and the test and read at query time, so rows added after
         * setup are still served.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the caller's projection: the display name and number columns take the
            // row's two strings, and any other column gets the 1-based row index, such as 1 for
            // the first contact. Rows come back in the order they were added.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    row[c] = Phone.DISPLAY_NAME.equals(projection[c]) ? rows.get(i)[0]
                            : Phone.NUMBER.equals(projection[c]) ? rows.get(i)[1] : (Object) (i + 1);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
