// Stand-in for the backend's storage: everything the stand-in server knows, in memory. The fields
// below the tokens are loaded from stubs/server/data.json (same names).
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
    public final Map<String, String> smsCodes = new HashMap<>();      // mobile -> the last SMS code sent to it (AccountRoutes)
    public final Map<String, String> loginSids = new HashMap<>();     // login name -> the sid_login login/getcd issued for one login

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
    public List<Dynamic> dynamics = new ArrayList<>();                // the activities (phone/xrtzDynamicList)
    public List<Flow> flows = new ArrayList<>();                      // the ledger: every change of a balance
    public List<RedPacket> redPackets = new ArrayList<>();
    public List<RateHike> rateHikes = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();                    // payments through the pay SDK
    public List<Withdrawal> withdrawals = new ArrayList<>();          // withdrawals to a bank card
    public List<Bid> packageBids = new ArrayList<>();                 // the loans inside asset packages, not offered on their own
    public final List<Repayment> repayments = new ArrayList<>();      // periods of tenders' schedules paid so far (AssetRoutes)
    public List<AutoBid> autoBids = new ArrayList<>();                // auto-tender settings, one per user who saved some
    public Wallet wallet;                                             // the coin wallet product
    public List<CoinFlow> coinFlows = new ArrayList<>();              // money into and out of the wallet, and its interest
    public Service service;                                           // customer service contacts
    public Share share;                                               // the invitation share
    public List<FriendLink> friendLinks = new ArrayList<>();          // friend requests; accepted ones are friendships
    public List<BookEntry> mobileBooks = new ArrayList<>();           // contacts the users uploaded from their phones
    public List<FriendRedPacket> friendRedPackets = new ArrayList<>(); // red packets sent from one friend to another
    public List<Gift> signUpGifts = new ArrayList<>();                // the red packets a new user gets at registration

    public static class Version { public float version, forceUpdateVersion; public int id, isupdate, apkBytes; public String url, info, createTime; }
    public static class Notice { public String title, content, updateTimeStr; }
    public static class Bank { public int id; public String name, bankNo, info; }
    public static class Ad { public int id, type, status; public String seq, title, path, urlLink, createTime, endTime; }
    public static class Tile { public String title, path, urlLink, createTime, endTime; }
    public static class Announcement { public int id; public String title, time, content; }
    public static class Push { public String clientId, channel, source, phoneSign; }
    public static class User {
        public int uid, turnTableCount;
        public String mobile, userName, realName, idNumber, password, payPassword, sid;
        public long sidExpires;
        public double balance, locked; // locked: recharged money not yet made withdrawable (changeWithdraw)
    }
    public static class Card { public int id, uid, bankId, state = 1; public String account, province, city, branch; }
    public static class Bid {
        public int id, productTypeId, borroePeriod, isTime, startsInMinutes, restPeriod; // restPeriod: periods still to repay
        public String apId, title, cname, periodTimeUnit, repaymentStyle, status, note, flag, backgroundColor, verifyTime, startTime;
        public double borrowAmount, borrowAnnualYield, awardAmonut, tenderMinAmount, tenderMaxAmount;
        public boolean rookie, recom;
        public int pack; // a loan inside an asset package: the package's bid id (packageBids)
    }
    /** daysAgo: in data.json only, a tender made that many days before the start (when time is absent); rateHike: the recordId of the rate hike it used. */
    public static class Tender { public int bid, uid, daysAgo; public double amount; public String time, rateHike; }
    /** capital: the capital still owed that it sells; price: what the buyer pays for it. */
    public static class Transfer { public int id, bid, uid, restPeriod, buyer; public double capital, price, restAmount; public String status; }
    public static class Message { public int id, uid, status; public String title, content, createTime; }
    /** An activity; it runs until endTime. */
    public static class Dynamic { public int id, seq; public String title, path, urlLink, createTime, endTime; }
    public static class Flow { public int id, uid; public double amount, balance; public String type, remark, time; }
    /** A payment the app completes through the pay SDK; when paid, the money goes in and then runs. */
    public static class Order { public int uid; public double amount; public String no, purpose, time = format(System.currentTimeMillis()), doneTime; public boolean paid; public transient Runnable then; }
    /** status: "审核中" (pending: frozen, may be cancelled), "提现成功", "已撤销"; fee comes out of amount. */
    public static class Withdrawal { public int id, uid, cardId; public double amount, fee; public String status, submitTime, operateTime; }
    /** status as the app reads it: "2" usable, "1" used, "0" expired. */
    public static class RedPacket { public int uid, minDeadline; public double amount, minAmount, maxRatio; public String recordId, redPacketName, redpackSource, status, getTime, pastDueTime; }
    /** status as the app reads it: "1" usable, "2" used, "3" expired; times in epoch ms. */
    public static class RateHike { public int uid, minAmount, minDeadline, maxDeadline; public double interestRate; public String recordId, title, status; public long getTime, pastDueTime; }

    /** Months as the app sends them (0 = no limit); since: when it was last switched on (epoch ms). */
    public static class AutoBid { public int uid, timeLimitMonthMin, timeLimitMonthMax; public double minAmount; public boolean enabled; public long since; }
    /** The wallet: one open current-deposit bid the user moves coins into and out of. */
    public static class Wallet { public int bid; public String title; public double annualYield, amount, tenderMinAmount; }
    /** type "in", "out" or "interest"; amount as the wallet sees it (out is negative). */
    public static class CoinFlow { public int uid; public double amount; public String type, remark, time; }
    /** A paid period of a tender's schedule in one bid (period 0: the bid award); flow is null for one paid before the start. */
    public static class Repayment { public Tender tender; public int bid, period; }
    public static class Service { public String hotline, hotline1, workTime, weChat; }
    /** link: the page an invitation opens (the inviter's uid is added); imgUrl: a path on this server. */
    public static class Share { public String title, desc, imgUrl, link; }
    /** A friend request from uid to friendUid; once accepted the two are friends. */
    public static class FriendLink { public int uid, friendUid; public boolean accepted; public String time; }
    /** One contact in a user's uploaded phone book. */
    public static class BookEntry { public int uid; public String bookName, mobile, mobileId; }
    /** type 1 single, 2 random; the amount went from sendUid to receiveUid. */
    public static class FriendRedPacket { public int id, sendUid, receiveUid, type; public double amount; public String title, time; }
    /** A red packet every new user gets, usable for days after registration. */
    public static class Gift { public String redPacketName; public double amount, minAmount, maxRatio; public int days; }

    public static State load(Path dataFile) throws IOException {
        State s = new Gson().fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), State.class);
        for (Bid b : s.bids) {
            if (b.startTime == null) b.startTime = b.isTime == 1 ? format(System.currentTimeMillis() + b.startsInMinutes * 60000L) : b.verifyTime;
        }
        for (Tender t : s.tenders) {
            if (t.time == null) t.time = format(System.currentTimeMillis() - t.daysAgo * 86400000L);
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

    /** What the user holds in the bid: the sum of their tenders (bought transfers included). */
    public double held(Bid b, User u) {
        double sum = 0;
        for (Tender t : tenders) if (t.bid == b.id && t.uid == u.uid) sum += t.amount;
        return sum;
    }

    /** The seller's transfer of the bid still waiting for a buyer ("待转让"), or null. */
    public Transfer pendingTransfer(int bid, int seller) {
        for (Transfer t : transfers) if (t.bid == bid && t.uid == seller && "待转让".equals(t.status)) return t;
        return null;
    }

    /** transfer_status of the user's holding as the records read it: 3 put up for transfer, 2 may be, 1 may not. */
    public int transferStatus(User u, Bid b) {
        if (pendingTransfer(b.id, u.uid) != null) return 3;
        return "REPAYING".equals(status(b)) && b.restPeriod > 0 && held(b, u) > 0 ? 2 : 1;
    }

    // ---- red packets and rate hikes

    /** The red packet's status as the app reads it: one not used by its due time has expired ("0"). */
    public String status(RedPacket p) {
        return "2".equals(p.status) && parse(p.pastDueTime) < System.currentTimeMillis() ? "0" : p.status;
    }

    /** The rate hike's status as the app reads it: one not used by its due time has expired ("3"). */
    public String status(RateHike h) {
        return "1".equals(h.status) && h.pastDueTime < System.currentTimeMillis() ? "3" : h.status;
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

    /** What the user may withdraw: the balance less the locked (recharged, unconverted) money. */
    public double available(User u) {
        return Math.max(0, u.balance - u.locked);
    }

    /** Money on its way out: the user's pending withdrawals. */
    public double frozen(User u) {
        double sum = 0;
        for (Withdrawal w : withdrawals) if (w.uid == u.uid && "审核中".equals(w.status)) sum += w.amount;
        return sum;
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
