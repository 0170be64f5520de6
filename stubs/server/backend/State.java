// Stand-in for the backend's storage: everything the stand-in server knows, in memory. The fields
// below the tokens are loaded from stubs/server/data.json (same names); later areas add their own.
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State {
    public static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final SecureRandom RANDOM = new SecureRandom();

    // issued at run time
    public final Map<String, Long> tokens = new HashMap<>();          // at -> expiry (epoch ms)
    public final Map<String, Push> pushClients = new HashMap<>();     // phoneSign -> push registration

    // loaded from data.json
    public int tokenMinutes = 120, sidMinutes = 120;
    public Version version;
    public Notice notice;
    public List<Bank> banks = new ArrayList<>();
    public List<Ad> ads = new ArrayList<>();
    public List<Tile> tiles = new ArrayList<>();
    public List<Announcement> announcements = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Card> cards = new ArrayList<>();
    public List<Bid> bids = new ArrayList<>();
    public List<Tender> tenders = new ArrayList<>();
    public List<Transfer> transfers = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Flow> flows = new ArrayList<>();                      // the ledger: every change of a balance
    public List<RedPacket> redPackets = new ArrayList<>();
    public List<RateHike> rateHikes = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();                    // payments through the pay SDK

    public static class Version { public float version, forceUpdateVersion; public int id, isupdate, apkBytes; public String url, info, createTime; }
    public static class Notice { public String title, content, updateTimeStr; }
    public static class Bank { public int id; public String name, bankNo, info; }
    public static class Ad { public int id, type, status; public String seq, title, path, urlLink, createTime, endTime; }
    public static class Tile { public String title, path, urlLink, createTime, endTime; }
    public static class Announcement { public int id; public String title, time, content; }
    public static class Push { public String clientId, channel, source, phoneSign; public int uid; }
    public static class User {
        public int uid, turnTableCount;
        public String mobile, userName, realName, idNumber, password, payPassword, sid;
        public long sidExpires;
        public double balance;
    }
    public static class Card { public int id, uid, bankId, state = 1; public String account, province, city, branch; }
    public static class Bid {
        public int id, productTypeId, borroePeriod, isTime, startsInMinutes;
        public String apId, title, cname, periodTimeUnit, repaymentStyle, status, note, flag, backgroundColor, verifyTime, startTime;
        public double borrowAmount, borrowAnnualYield, awardAmonut, tenderMinAmount, tenderMaxAmount;
        public boolean rookie, recom;
    }
    public static class Tender { public int bid, uid; public double amount; public String time; }
    public static class Transfer { public int id, bid, uid, restPeriod, buyer; public double price, restAmount; public String status; }
    public static class Message { public int id, uid, status; public String title, content, createTime; }
    public static class Flow { public int id, uid; public double amount, balance; public String type, remark, time; }
    /** A payment the app completes through the pay SDK; when paid, the money goes in and then runs. */
    public static class Order { public int uid; public double amount; public String no, purpose; public boolean paid; public transient Runnable then; }
    /** status as the app reads it: "2" usable, "1" used, "0" expired. */
    public static class RedPacket { public int uid; public double amount, minAmount, maxRatio; public String recordId, redPacketName, redpackSource, status, getTime, pastDueTime; }
    /** status as the app reads it: "1" usable, "2" used, "3" expired; times in epoch ms. */
    public static class RateHike { public int uid, minAmount, minDeadline, maxDeadline; public double interestRate; public String recordId, title, status; public long getTime, pastDueTime; }

    public static State load(Path dataFile) throws IOException {
        State s = new Gson().fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), State.class);
        for (Bid b : s.bids) {
            if (b.startTime == null) b.startTime = b.isTime == 1 ? format(System.currentTimeMillis() + b.startsInMinutes * 60000L) : b.verifyTime;
        }
        return s;
    }

    // ---- tokens, users, sessions

    public static String random() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        return sb.toString();
    }

    public String issueToken() {
        String at = random();
        tokens.put(at, System.currentTimeMillis() + tokenMinutes * 60000L);
        return at;
    }

    public boolean tokenValid(String at) {
        Long expiry = tokens.get(at);
        return expiry != null && expiry > System.currentTimeMillis();
    }

    public User user(String uid) {
        for (User u : users) if (String.valueOf(u.uid).equals(uid)) return u;
        return null;
    }

    public User userByMobile(String mobile) {
        for (User u : users) if (u.mobile != null && u.mobile.equals(mobile)) return u;
        return null;
    }

    /** A new account for a mobile; the accounts area sets its names and passwords. */
    public User newUser(String mobile) {
        User u = new User();
        for (User o : users) u.uid = Math.max(u.uid, o.uid);
        u.uid = Math.max(u.uid + 1, 10001);
        u.mobile = mobile;
        u.userName = mobile;
        users.add(u);
        return u;
    }

    /** Starts a new session for the user (login) and returns its sid. */
    public String newSid(User u) {
        u.sid = random();
        renewSid(u);
        return u.sid;
    }

    public void renewSid(User u) {
        u.sidExpires = System.currentTimeMillis() + sidMinutes * 60000L;
    }

    public boolean sidValid(User u, String sid) {
        return u.sid != null && u.sid.equals(sid) && u.sidExpires > System.currentTimeMillis();
    }

    // ---- bids

    public Bid bid(int id) {
        for (Bid b : bids) if (b.id == id) return b;
        return null;
    }

    public double borrowed(Bid b) {
        double sum = 0;
        for (Tender t : tenders) if (t.bid == b.id) sum += t.amount;
        return sum;
    }

    public int tenderCount(Bid b) {
        int n = 0;
        for (Tender t : tenders) if (t.bid == b.id) n++;
        return n;
    }

    /** TENDERTING, WAIT_RE_VERIFY, REPAYING or CLOSE: an open bid that is fully lent waits for review. */
    public String status(Bid b) {
        return "TENDERTING".equals(b.status) && borrowed(b) >= b.borrowAmount ? "WAIT_RE_VERIFY" : b.status;
    }

    public int monthDay(Bid b) {
        return "0".equals(b.periodTimeUnit) ? b.borroePeriod : "2".equals(b.periodTimeUnit) ? b.borroePeriod * 365 : b.borroePeriod * 30;
    }

    // ---- the ledger

    /** Changes the user's balance by amount (negative to take) and records it. */
    public Flow move(User u, double amount, String type, String remark) {
        Flow f = new Flow();
        f.id = flows.size() + 1;
        f.uid = u.uid;
        f.amount = amount;
        u.balance += amount;
        f.balance = u.balance;
        f.type = type;
        f.remark = remark;
        f.time = format(System.currentTimeMillis());
        flows.add(f);
        return f;
    }

    // ---- cards, messages

    public Bank bank(int id) {
        for (Bank b : banks) if (b.id == id) return b;
        return null;
    }

    public Card masterCard(User u) {
        for (Card c : cards) if (c.uid == u.uid && c.state == 1) return c;
        return null;
    }

    public int unread(User u) {
        int n = 0;
        for (Message m : messages) if (m.uid == u.uid && m.status == 0) n++;
        return n;
    }

    // ---- time

    public static String format(long ms) {
        return new SimpleDateFormat(TIME).format(new Date(ms));
    }

    public static long parse(String time) {
        try {
            return time == null ? 0 : new SimpleDateFormat(TIME).parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(time);
        }
    }
}
