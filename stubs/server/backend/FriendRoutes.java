// Stand-in backend: friends. Friend requests and friendships between users
// (State.friendLinks), the phone books users upload (State.mobileBooks), and red packets one
// friend sends another (State.friendRedPackets), which move money from the sender's balance to the
// receiver's. The invitation share (phone/shareUrl) is in WebRoutes.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FriendRoutes {
    /** A contact's status as the app reads it: may be added, not registered (invite), friends, waiting for verification. */
    static final int ADD = 1, INVITE = 2, FRIENDS = 3, WAITING = 4;

    private FriendRoutes() {
    }

    static void add(StandInServer s) {
        State st = s.state;

        // ---- friends and requests

        // D FriendItem: the user's friends, named as in the user's phone book where it has them
        s.route("mobileBook/queryFriendRealtionList", r -> {
            State.User u = r.user();
            List<Object> list = new ArrayList<>();
            for (State.FriendLink l : st.friendLinks) {
                if (l.accepted && (l.uid == u.uid || l.friendUid == u.uid)) {
                    State.User f = other(st, l, u);
                    list.add(friendItem(st, u, f.mobile, f));
                }
            }
            return Req.data(list, list.size());
        });

        // D FriendMsgItem, newest first: status 4 a request to the user, 1 one the user sent, 3 accepted
        s.route("mobileBook/queryAcceptFriendList", r -> {
            State.User u = r.user();
            List<Object> list = new ArrayList<>();
            for (int i = st.friendLinks.size() - 1; i >= 0; i--) {
                State.FriendLink l = st.friendLinks.get(i);
                if (l.uid != u.uid && l.friendUid != u.uid) continue;
                State.User f = other(st, l, u);
                int status = l.accepted ? FRIENDS : l.uid == u.uid ? 1 : WAITING;
                list.add(Req.obj("uid", u.uid, "friendUid", f.uid, "mobile", f.mobile, "bookName", name(st, u, f.mobile, f), "status", status));
            }
            return Req.data(list, list.size());
        });

        // {friendUid}: the user accepts friendUid's request
        s.route("mobileBook/acceptFriend", r -> {
            State.User u = r.user();
            for (State.FriendLink l : st.friendLinks) {
                if (!l.accepted && l.friendUid == u.uid && String.valueOf(l.uid).equals(r.get("friendUid"))) {
                    l.accepted = true;
                    return Req.ok();
                }
            }
            throw new Req.Fail(-1, "没有该好友请求");
        });

        // I FriendItem: the user registered with this mobile, and where the two stand
        s.route("mobileBook/queryMobile", r -> {
            State.User u = r.user();
            State.User f = st.userByMobile(r.get("mobile"));
            if (f == null) throw new Req.Fail(-1, "该手机号尚未注册");
            return Req.item(friendItem(st, u, f.mobile, f));
        });

        // {friendMobile}: a friend request to the user registered with that mobile
        s.route("mobileBook/followFriend", r -> {
            State.User u = r.user();
            State.User f = st.userByMobile(r.get("friendMobile"));
            if (f == null) throw new Req.Fail(-1, "该手机号尚未注册");
            if (f == u) throw new Req.Fail(-1, "不能添加自己为好友！");
            State.FriendLink l = link(st, u, f);
            if (l != null) throw new Req.Fail(-1, l.accepted ? "对方已是您的好友" : "已发送好友请求，等待验证");
            l = new State.FriendLink();
            l.uid = u.uid;
            l.friendUid = f.uid;
            l.time = State.format(System.currentTimeMillis());
            st.friendLinks.add(l);
            return Req.ok();
        });

        // B {total, item}: the count of requests waiting for the user's answer (item)
        s.route("mobileBook/friendSmsCount", r -> {
            State.User u = r.user();
            int n = 0;
            for (State.FriendLink l : st.friendLinks) if (!l.accepted && l.friendUid == u.uid) n++;
            return Req.item(n);
        });

        // ---- phone books

        // {imei, mobileBook=[{bookName, mobileId, mobile}]}: keeps the contacts; D FriendItem with each one's status
        s.route("mobileBook/uploadData", r -> {
            State.User u = r.user();
            List<Object> list = new ArrayList<>();
            for (State.BookEntry e : keep(st, u, r.get("mobileBook"))) list.add(bookItem(st, u, e));
            return Req.data(list, list.size());
        });

        // the same, statuses as the app knew them are ignored; B
        s.route("mobileBook/updateOrInsertMoblieFriendData", r -> {
            keep(st, r.user(), r.get("mobileBook"));
            return Req.ok();
        });

        // {imei}: D FriendItem, the user's kept phone book with each contact's status
        s.route("mobileBook/queryFriendList", r -> {
            State.User u = r.user();
            List<Object> list = new ArrayList<>();
            for (State.BookEntry e : st.mobileBooks) if (e.uid == u.uid) list.add(bookItem(st, u, e));
            return Req.data(list, list.size());
        });

        // ---- red packets between friends

        // {businessType=100, title, type (1 single / 2 random), friendUid, amount, pwd}: the whole
        // amount goes from the sender's balance to the friend's
        s.route("user/sendFriendRedPacket", r -> {
            State.User u = r.user();
            State.User f = st.user(r.get("friendUid"));
            State.FriendLink l = f == null ? null : link(st, u, f);
            if (l == null || !l.accepted) throw new Req.Fail(-1, "对方不是您的好友");
            int type = r.getInt("type", 0);
            if (type != 1 && type != 2) throw new Req.Fail(-1, "红包类型有误");
            double amount;
            try {
                amount = Req.money(Double.parseDouble(r.get("amount")));
            } catch (NumberFormatException e) {
                throw new Req.Fail(-1, "红包金额有误");
            }
            if (amount <= 0) throw new Req.Fail(-1, "红包金额须大于0");
            MoneyRoutes.payPassword(u, r.get("pwd"));
            if (amount > u.balance) throw new Req.Fail(-1, "可用余额不足");
            State.FriendRedPacket p = new State.FriendRedPacket();
            p.id = st.friendRedPackets.size() + 1;
            p.sendUid = u.uid;
            p.receiveUid = f.uid;
            p.type = type;
            p.amount = amount;
            p.title = r.get("title");
            p.time = State.format(System.currentTimeMillis());
            st.friendRedPackets.add(p);
            st.move(u, -amount, "好友红包", "发给" + name(st, u, f.mobile, f) + "的红包");
            st.move(f, amount, "好友红包", "收到" + name(st, f, u.mobile, u) + "的红包");
            return Req.ok();
        });

        // {receiveUid, sid, start (page from 1), rows}: R, the page and {amount, redPacketNum} of all received
        s.route("user/getRecFriendRedpacket", r -> records(st, r, "receiveUid", false));
        // {sendUid, ...}: the same for the sent ones
        s.route("user/getSendFriendRedpacket", r -> records(st, r, "sendUid", true));
    }

    /** The user named by the uidKey parameter, checked as Req.user() checks uid. */
    static Map<String, Object> records(State st, Req r, String uidKey, boolean sent) {
        r.at();
        State.User u = st.user(r.get(uidKey));
        if (u == null) throw new Req.Fail(Req.LOGGED_OUT, "请先登录");
        if (!st.sidValid(u, r.get("sid"))) throw new Req.Fail(Req.SID_EXPIRED, "会话已过期");
        List<Object> list = new ArrayList<>();
        double sum = 0;
        for (int i = st.friendRedPackets.size() - 1; i >= 0; i--) {
            State.FriendRedPacket p = st.friendRedPackets.get(i);
            if ((sent ? p.sendUid : p.receiveUid) != u.uid) continue;
            State.User sender = st.user(String.valueOf(p.sendUid));
            sum += p.amount;
            list.add(Req.obj("title", p.title, "type", String.valueOf(p.type), "amount", p.amount, "getTimeStr", p.time,
                    "status", "1", "sendUserName", name(st, u, sender.mobile, sender)));
        }
        Map<String, Object> m = Req.page(list, r.getInt("start", 1), r.getInt("rows", 10));
        m.put("item", Req.obj("amount", Req.money(sum), "redPacketNum", list.size()));
        return m;
    }

    /** Adds the uploaded contacts to the user's phone book (one entry per mobile) and returns them. */
    static List<State.BookEntry> keep(State st, State.User u, String json) {
        List<Map<String, String>> contacts = new Gson().fromJson(json, new TypeToken<List<Map<String, String>>>() {}.getType());
        List<State.BookEntry> kept = new ArrayList<>();
        if (contacts == null) return kept;
        for (Map<String, String> c : contacts) {
            State.BookEntry e = new State.BookEntry();
            e.uid = u.uid;
            e.bookName = c.get("bookName");
            e.mobile = c.get("mobile");
            e.mobileId = c.get("mobileId");
            st.mobileBooks.removeIf(o -> o.uid == u.uid && o.mobile != null && o.mobile.equals(e.mobile));
            st.mobileBooks.add(e);
            kept.add(e);
        }
        return kept;
    }

    static Map<String, Object> bookItem(State st, State.User u, State.BookEntry e) {
        Map<String, Object> m = friendItem(st, u, e.mobile, st.userByMobile(e.mobile));
        m.put("bookName", e.bookName);
        m.put("mobileId", e.mobileId);
        return m;
    }

    /** FriendItem for the user's view of mobile (f: the user registered with it, or null). */
    static Map<String, Object> friendItem(State st, State.User u, String mobile, State.User f) {
        State.FriendLink l = f == null ? null : link(st, u, f);
        int status = f == null ? INVITE : l == null ? ADD : l.accepted ? FRIENDS : WAITING;
        return Req.obj("uid", String.valueOf(u.uid), "friendUid", f == null ? null : String.valueOf(f.uid),
                "mobile", mobile, "bookName", name(st, u, mobile, f), "status", status);
    }

    /** The name the user has for mobile in their phone book, else the user name of f. */
    static String name(State st, State.User u, String mobile, State.User f) {
        for (State.BookEntry e : st.mobileBooks) {
            if (e.uid == u.uid && mobile != null && mobile.equals(e.mobile) && e.bookName != null) return e.bookName;
        }
        return f == null ? mobile : f.userName;
    }

    /** The request or friendship between the two users, whichever sent it. */
    static State.FriendLink link(State st, State.User a, State.User b) {
        for (State.FriendLink l : st.friendLinks) {
            if ((l.uid == a.uid && l.friendUid == b.uid) || (l.uid == b.uid && l.friendUid == a.uid)) return l;
        }
        return null;
    }

    static State.User other(State st, State.FriendLink l, State.User u) {
        return st.user(String.valueOf(l.uid == u.uid ? l.friendUid : l.uid));
    }
}
