// Stand-in backend: the My tab's figures, total assets, invest records,
// regular bid details, receipts, asset packages, red packets and rate hikes. Nothing is stored as a
// total: each tender repays on a schedule derived from its bid's term, rate and repayment style,
// starting at the tender's time; a period that falls due is paid into the balance through
// State.move and kept in State.repayments (periods due before the start were paid earlier and
// move no money). A tender in an asset package is held as shares of the package's loans.
package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AssetRoutes {
    private static final long DAY = 86400000L;

    private AssetRoutes() {
    }

    /** One period of a schedule; period 0 is the bid award, paid when the schedule starts. */
    static final class Period {
        int no;
        long due;
        double capital, interest, award;
        State.Repayment paid;

        double amount() {
            return capital + interest + award;
        }
    }

    /** What a tender holds in one bid: the bid itself, or its share of one loan of an asset package (top). */
    static final class Holding {
        State.Tender tender;
        State.Bid bid, top;
        double amount;
        List<Period> periods = new ArrayList<>();

        boolean repaying() {
            return !periods.isEmpty();
        }

        boolean done() {
            for (Period p : periods) if (p.paid == null) return false;
            return repaying();
        }
    }

    static void add(StandInServer s) {
        State st = s.state;
        settle(st, true);

        // ---- the My tab
        s.route("user/accessInfo", r -> Req.item(accessInfo(st, user(st, r))));
        // bare {coinAmount, totalAmount, usedAmount}: the coins in the wallet, all that went in, all that came out
        s.route("user/goldNum", r -> {
            State.User u = user(st, r);
            double in = 0, out = 0;
            for (State.CoinFlow f : st.coinFlows) {
                if (f.uid != u.uid) continue;
                if (f.amount > 0) in += f.amount;
                else out -= f.amount;
            }
            Map<String, Object> m = Req.ok();
            m.putAll(Req.obj("coinAmount", (int) (in - out), "totalAmount", (int) in, "usedAmount", (int) out));
            return m;
        });

        // ---- invest records: the totals (strings) and the held / closed lists, one row per bid
        s.route("user/getMyEarning", r -> {
            State.User u = user(st, r);
            double invested = 0, waitCapital = 0, waitInterest = 0, earned = 0, monthEarned = 0, waitMonth = 0;
            String month = State.format(System.currentTimeMillis()).substring(0, 7);
            for (Holding h : holdings(st, u)) {
                invested += h.amount;
                for (Period p : h.periods) {
                    String dueMonth = State.format(p.due).substring(0, 7);
                    if (p.paid != null) {
                        earned += p.interest + p.award;
                        if (dueMonth.equals(month)) monthEarned += p.interest + p.award;
                    } else {
                        waitCapital += p.capital;
                        waitInterest += p.interest + p.award;
                        if (dueMonth.equals(month)) waitMonth += p.amount();
                    }
                }
            }
            return Req.item(Req.obj("amount", text(invested), "currentMonthEarning", text(monthEarned),
                    "waitTotalMouth", text(waitMonth), "recoverAmount", text(waitCapital + waitInterest),
                    "totalEarning", text(earned), "recoverCapital", text(waitCapital), "recoverInterest", text(waitInterest)));
        });
        s.route("user/myAssetList", r -> records(st, r, false));
        s.route("user/myAssetListByClose", r -> records(st, r, true));

        // ---- regular bid detail (a bid, or a loan of an asset package): the user's part in it
        s.route("user/regularBidDetail", r -> {
            List<Holding> held = held(st, r);
            State.Bid b = held.get(0).bid;
            double capital = 0, interest = 0, award = 0;
            for (Holding h : held) {
                capital += h.amount;
                for (Period p : h.periods) {
                    interest += p.interest;
                    if (p.paid != null) award += p.award;
                }
            }
            return Req.item(Req.obj("title", b.title, "capital", Req.money(capital), "interest", Req.money(interest),
                    "recoveredAward", Req.money(award), "borroePeriod", term(b)));
        });
        // the purchases: {capital, successTime (ms)}
        s.route("user/repaymentSchedule", r -> {
            List<Object> list = new ArrayList<>();
            for (Holding h : held(st, r)) {
                list.add(Req.obj("capital", Req.money(h.amount), "successTime", State.parse(h.tender.time)));
            }
            return Req.data(list, list.size());
        });
        // the repayments, period by period over the user's tenders in the bid
        s.route("user/recoverInfo", r -> {
            Map<Integer, double[]> sums = new LinkedHashMap<>();
            Map<Integer, Long> dues = new LinkedHashMap<>();
            Map<Integer, Boolean> paid = new LinkedHashMap<>();
            for (Holding h : held(st, r)) {
                for (Period p : h.periods) {
                    if (p.no == 0) continue;
                    double[] sum = sums.computeIfAbsent(p.no, k -> new double[2]);
                    sum[0] += p.capital;
                    sum[1] += p.interest;
                    dues.merge(p.no, p.due, Math::max);
                    paid.merge(p.no, p.paid != null, Boolean::logicalAnd);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<Integer, double[]> e : sums.entrySet()) {
                double[] sum = e.getValue();
                list.add(Req.obj("period", String.valueOf(e.getKey()), "capital", Req.money(sum[0]), "interest", Req.money(sum[1]),
                        "amount", Req.money(sum[0] + sum[1]), "showTime", State.format(dues.get(e.getKey())).substring(0, 10),
                        "statusStr", paid.get(e.getKey()) ? "已还清" : "待还款"));
            }
            return Req.data(list, list.size());
        });

        // ---- receipts: cate "2" to come (soonest first), "1" received (latest first); paged by
        // period, each page grouped by the day it falls due
        s.route("phone/recDetail", r -> {
            State.User u = user(st, r);
            boolean received = "1".equals(r.get("cate"));
            List<Object[]> rows = new ArrayList<>();
            for (Holding h : holdings(st, u)) {
                for (Period p : h.periods) {
                    if (p.no > 0 && (p.paid != null) == received) rows.add(new Object[]{h, p});
                }
            }
            Comparator<Object[]> byDue = Comparator.comparingLong(o -> ((Period) o[1]).due);
            rows.sort(received ? byDue.reversed() : byDue);
            int size = r.getInt("pageSize", 20), from = Math.max(0, (r.getInt("pageIndex", 1) - 1) * size);
            Map<String, List<Object>> days = new LinkedHashMap<>();
            for (Object[] o : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
                Holding h = (Holding) o[0];
                Period p = (Period) o[1];
                String day = State.format(p.due).substring(0, 10);
                Map<String, Object> d = Req.obj("bid", h.bid.id, "recoverPeriod", p.no, "borroePeriod", h.periods.get(h.periods.size() - 1).no,
                        "borrowerName", h.bid.cname, "bidName", h.bid.title, "recoveredTimeShow", day, "lateInterest", 0);
                d.putAll(received ? Req.obj("recoveredAmonut", Req.money(p.capital + p.interest), "recoveredCapital", p.capital,
                        "recoveredInterest", p.interest) : Req.obj("recoverAmonut", Req.money(p.capital + p.interest),
                        "recoverCapital", p.capital, "recoverInterest", p.interest));
                days.computeIfAbsent(day, k -> new ArrayList<>()).add(d);
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : days.entrySet()) list.add(Req.obj("time", e.getKey(), "receiveCashVOList", e.getValue()));
            return Req.data(list, rows.size());
        });

        // ---- asset packages: the user's shares of the package's loans, paged by page / pageSize
        s.route("user/getTenderBidInfoList", r -> {
            State.User u = user(st, r);
            Map<Integer, List<Holding>> loans = new LinkedHashMap<>();
            for (Holding h : holdings(st, u)) {
                if (h.bid != h.top && r.get("apId").equals(h.top.apId)) loans.computeIfAbsent(h.bid.id, k -> new ArrayList<>()).add(h);
            }
            List<Object> list = new ArrayList<>();
            for (List<Holding> hs : loans.values()) {
                State.Bid b = hs.get(0).bid;
                double share = 0, award = 0;
                long end = 0;
                boolean done = true;
                for (Holding h : hs) {
                    share += h.amount;
                    done &= h.done();
                    for (Period p : h.periods) {
                        end = Math.max(end, p.due);
                        if (p.paid != null) award += p.award;
                    }
                }
                list.add(Req.obj("bid", b.id, "title", b.title, "borrowerName", b.cname, "borrowAmount", Req.money(share),
                        "repayTime", end / 1000, "allow_transfer", done ? 1 : 2, "recoveredAward", Req.money(award)));
            }
            return Req.page(list, r.getInt("page", 1), r.getInt("pageSize", 15));
        });

        // ---- red packets and rate hikes: usable first, then used, then expired; newest first
        s.route("user/userRedCenter", r -> {
            State.User u = user(st, r);
            List<State.RedPacket> mine = new ArrayList<>();
            String status = r.get("status");
            for (State.RedPacket p : st.redPackets) if (p.uid == u.uid && (status.isEmpty() || status.equals(st.status(p)))) mine.add(p);
            mine.sort(Comparator.comparing((State.RedPacket p) -> st.status(p)).reversed()
                    .thenComparing(Comparator.comparing((State.RedPacket p) -> p.getTime).reversed()));
            List<Object> list = new ArrayList<>();
            for (State.RedPacket p : mine) {
                list.add(Req.obj("recordId", p.recordId, "redPacketName", p.redPacketName, "redpackSource", p.redpackSource,
                        "amount", p.amount, "minAmount", p.minAmount, "maxRatio", p.maxRatio, "minDeadline", String.valueOf(p.minDeadline),
                        "status", st.status(p), "getTime", p.getTime, "pastDueTime", p.pastDueTime, "endTime", State.parse(p.pastDueTime)));
            }
            return Req.page(list, r.getInt("page", 1), r.getInt("rows", 10));
        });
        // times in seconds, as the app reads them
        s.route("user/userRatehike", r -> {
            State.User u = user(st, r);
            List<State.RateHike> mine = new ArrayList<>();
            for (State.RateHike h : st.rateHikes) if (h.uid == u.uid) mine.add(h);
            mine.sort(Comparator.comparing((State.RateHike h) -> st.status(h)).thenComparing(h -> -h.getTime));
            List<Object> list = new ArrayList<>();
            for (State.RateHike h : mine) {
                list.add(Req.obj("recordId", h.recordId, "uid", h.uid, "title", h.title, "interestRate", h.interestRate,
                        "minAmount", h.minAmount, "minDeadline", h.minDeadline, "maxDeadline", h.maxDeadline,
                        "status", st.status(h), "getTime", h.getTime / 1000, "pastDueTime", h.pastDueTime / 1000));
            }
            return Req.page(list, r.getInt("page", 1), r.getInt("rows", 10));
        });
    }

    /** The calling user, once the periods due by now are paid. */
    private static State.User user(State st, Req r) {
        State.User u = r.user();
        settle(st, false);
        return u;
    }

    // ---- figures

    /**
     * AccessInfoBean. Total assets = balance + withdrawing (pending withdrawals) + invested (tenders
     * in bids not yet repaying, and coins in the wallet) + to collect (the unpaid periods).
     */
    static Map<String, Object> accessInfo(State st, State.User u) {
        double invested = 0, waitCapital = 0, waitInterest = 0, interest = 0, award = 0, wallet = 0;
        for (Holding h : holdings(st, u)) {
            if (!h.repaying()) invested += h.amount;
            for (Period p : h.periods) {
                if (p.paid == null) {
                    waitCapital += p.capital;
                    waitInterest += p.interest + p.award;
                } else {
                    interest += p.interest;
                    award += p.award;
                }
            }
        }
        for (State.CoinFlow f : st.coinFlows) if (f.uid == u.uid) wallet += f.amount;
        int usable = 0;
        for (State.RedPacket p : st.redPackets) if (p.uid == u.uid && "2".equals(st.status(p))) usable++;
        double waitTotal = waitCapital + waitInterest, withdrawing = st.frozen(u);
        return Req.obj("amount", Req.money(u.balance + withdrawing + invested + wallet + waitTotal), "balance", Req.money(u.balance),
                "availablecash", Req.money(st.available(u)), "availablefrozen", 0, "disabledcash", Req.money(Math.min(u.locked, u.balance)),
                "withdrawfrozen", 0, "withdrawCashFrozen", Req.money(withdrawing), "investment", Req.money(invested + wallet),
                "personAmount", Req.money(wallet),
                "waitTotal", Req.money(waitTotal), "waitTotalFormat", text(waitTotal), "accrual", Req.money(waitInterest),
                "interestReceived", Req.money(interest), "totalActiveAmount", Req.money(award),
                "totalEarning", Req.money(interest + award), "redCount", String.valueOf(usable), "passPercent", "0%");
    }

    /** D MyRegularBidList, paged by pageIndex: one row per bid the user tendered in, newest first. */
    private static Object records(State st, Req r, boolean closed) {
        State.User u = user(st, r);
        Map<Integer, List<Holding>> byBid = new LinkedHashMap<>();
        for (Holding h : holdings(st, u)) byBid.computeIfAbsent(h.top.id, k -> new ArrayList<>()).add(h);
        List<Object[]> rows = new ArrayList<>();
        for (List<Holding> hs : byBid.values()) {
            State.Bid b = hs.get(0).top;
            boolean repaying = hs.get(0).repaying(), done = true;
            double amount = 0, interest = 0, earned = 0, award = 0;
            long next = Long.MAX_VALUE, last = 0, bought = 0;
            for (Holding h : hs) {
                done &= h.done();
                bought = Math.max(bought, State.parse(h.tender.time));
                amount += h.amount;
                for (Period p : h.periods) {
                    interest += p.interest;
                    last = Math.max(last, p.due);
                    if (p.paid != null) {
                        earned += p.interest;
                        award += p.award;
                    } else if (p.no > 0) {
                        next = Math.min(next, p.due);
                    }
                }
            }
            if (done != closed) continue;
            Map<String, Object> row = Req.obj("bid", String.valueOf(b.id), "title", b.title, "apId", b.apId == null ? "0" : b.apId,
                    "ap_num", String.valueOf(b.id), "bidStatus", done ? "CLOSE" : st.status(b), "borrowAmount", b.borrowAmount,
                    "borrowAnnualYield", b.borrowAnnualYield, "conllenctionMoney", Req.money(amount),
                    "repayDate", State.format(bought).substring(0, 10), "bid_award", Req.money(award),
                    "refundTime", !repaying ? 0 : (done ? last : next) / 1000,
                    "recoverInterest", !repaying ? "" : text(done ? earned : interest),
                    "transfer_status", done ? 1 : st.transferStatus(u, b));
            rows.add(new Object[]{bought, row});
        }
        rows.sort(Comparator.comparing((Object[] o) -> (Long) o[0]).reversed());
        List<Object> list = new ArrayList<>();
        for (Object[] o : rows) list.add(o[1]);
        return Req.page(list, r.getInt("pageIndex", 1), r.getInt("pageSize", 10));
    }

    /** The user's holdings in the bid named by the request; none is an error. */
    private static List<Holding> held(State st, Req r) {
        List<Holding> held = new ArrayList<>();
        for (Holding h : holdings(st, user(st, r))) if (String.valueOf(h.bid.id).equals(r.get("bid"))) held.add(h);
        if (held.isEmpty()) throw new Req.Fail(-1, "没有该标的投资记录");
        return held;
    }

    private static String term(State.Bid b) {
        return b.borroePeriod + ("0".equals(b.periodTimeUnit) ? "天" : "2".equals(b.periodTimeUnit) ? "年" : "个月");
    }

    private static String text(double v) {
        return String.format("%.2f", Req.money(v));
    }

    // ---- holdings and schedules

    /** The user's holdings (every user's when u is null), with each period's payment if made. */
    static List<Holding> holdings(State st, State.User u) {
        List<Holding> all = new ArrayList<>();
        for (State.Tender t : st.tenders) {
            State.Bid top = st.bid(t.bid);
            if (top == null || u != null && t.uid != u.uid) continue;
            List<State.Bid> loans = new ArrayList<>();
            double total = 0;
            for (State.Bid l : st.packageBids) {
                if (l.pack == top.id) {
                    loans.add(l);
                    total += l.borrowAmount;
                }
            }
            if (loans.isEmpty()) {
                all.add(holding(st, t, top, top, t.amount));
                continue;
            }
            double left = t.amount;
            for (int i = 0; i < loans.size(); i++) {
                double share = i == loans.size() - 1 ? Req.money(left) : Req.money(t.amount * loans.get(i).borrowAmount / total);
                left -= share;
                all.add(holding(st, t, loans.get(i), top, share));
            }
        }
        return all;
    }

    private static Holding holding(State st, State.Tender t, State.Bid b, State.Bid top, double amount) {
        Holding h = new Holding();
        h.tender = t;
        h.bid = b;
        h.top = top;
        h.amount = amount;
        String status = st.status(b);
        double hike = 0;
        for (State.RateHike r : st.rateHikes) if (t.rateHike != null && t.rateHike.equals(r.recordId)) hike = r.interestRate;
        if ("REPAYING".equals(status) || "CLOSE".equals(status)) h.periods = schedule(b, hike, amount, State.parse(t.time));
        for (Period p : h.periods) {
            for (State.Repayment rp : st.repayments) {
                if (rp.tender == t && rp.bid == b.id && rp.period == p.no) p.paid = rp;
            }
        }
        return h;
    }

    /**
     * The periods of amount lent to the bid at start, at the bid's rate plus the rate hike used
     * (percent a year): a bid counted in days, or repaid "到期还本付息",
     * pays capital and interest at the end; "等额本息" pays equal monthly instalments; otherwise
     * ("按月付息到期还本") interest each month and the capital with the last.
     */
    static List<Period> schedule(State.Bid b, double hike, double amount, long start) {
        List<Period> list = new ArrayList<>();
        double rate = (b.borrowAnnualYield + hike) / 100;
        if (b.awardAmonut > 0) list.add(period(0, start, 0, 0, Req.money(amount * b.awardAmonut)));
        if ("0".equals(b.periodTimeUnit)) {
            list.add(period(1, start + b.borroePeriod * DAY, amount, Req.money(amount * rate * b.borroePeriod / 365), 0));
            return list;
        }
        int months = "2".equals(b.periodTimeUnit) ? b.borroePeriod * 12 : b.borroePeriod;
        if ("到期还本付息".equals(b.repaymentStyle)) {
            list.add(period(1, plusMonths(start, months), amount, Req.money(amount * rate * months / 12), 0));
        } else if ("等额本息".equals(b.repaymentStyle)) {
            double i = rate / 12, growth = Math.pow(1 + i, months), instalment = amount * i * growth / (growth - 1), rest = amount;
            for (int k = 1; k <= months; k++) {
                double interest = Req.money(rest * i), capital = k == months ? Req.money(rest) : Req.money(instalment - interest);
                rest -= capital;
                list.add(period(k, plusMonths(start, k), capital, interest, 0));
            }
        } else {
            for (int k = 1; k <= months; k++) {
                list.add(period(k, plusMonths(start, k), k == months ? amount : 0, Req.money(amount * rate / 12), 0));
            }
        }
        return list;
    }

    private static Period period(int no, long due, double capital, double interest, double award) {
        Period p = new Period();
        p.no = no;
        p.due = due;
        p.capital = capital;
        p.interest = interest;
        p.award = award;
        return p;
    }

    private static long plusMonths(long start, int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    /**
     * Pays every period due by now that is not paid yet: into the lender's balance through
     * State.move, or, at the start (before), as paid earlier without moving money.
     */
    static void settle(State st, boolean before) {
        long now = System.currentTimeMillis();
        for (Holding h : holdings(st, null)) {
            for (Period p : h.periods) {
                if (p.paid != null || p.due > now) continue;
                State.Repayment rp = new State.Repayment();
                rp.tender = h.tender;
                rp.bid = h.bid.id;
                rp.period = p.no;
                if (!before) {
                    st.move(st.user(String.valueOf(h.tender.uid)), Req.money(p.amount()), p.no == 0 ? "投标奖励" : "回款",
                            h.bid.title + (p.no == 0 ? " 投标奖励" : " 第" + p.no + "期回款"));
                }
                st.repayments.add(rp);
            }
        }
    }
}
