// Stand-in backend: bid and asset-package detail, the user's balance and cap
// before a tender, the investor list, the red packets and rate hikes a tender may use, the tender
// itself (from the balance, or through a pay-SDK order when the balance is short), recommended
// bids after it, and transfers of held bids: detail, release (sell) and undertake (buy).
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class InvestRoutes {
    static final int WRONG_PAY_PASSWORD = -100010018;
    private static final double TRANSFER_FEE = 0.002;

    private InvestRoutes() {
    }

    static void add(StandInServer s) {
        State st = s.state;

        // ---- detail: I BidInfo
        s.route("bid/bidDetail", r -> {
            r.at();
            return Req.item(bidInfo(st, bid(st, r.get("bid"))));
        });
        s.route("bidap/portfoliosListDetail", r -> {
            r.at();
            return Req.item(bidInfo(st, ap(st, r.get("apId"))));
        });
        // I TenderBefore: balance, pay password set, what the user may still tender in this bid
        // (without a bid: the balance), rookie (1: has never tendered), all tendered so far
        s.route("user/getUserBalance", r -> {
            State.User u = r.user();
            State.Bid b = !r.get("apId").isEmpty() ? ap(st, r.get("apId")) : r.get("bid").isEmpty() ? null : bid(st, r.get("bid"));
            double all = 0;
            for (State.Tender t : st.tenders) if (t.uid == u.uid) all += t.amount;
            return Req.item(Req.obj("balance", Req.money(u.balance), "pay", u.payPassword == null ? 0 : 1,
                    "tenderAmount", b == null ? Req.money(u.balance) : cap(st, b, u), "isIntegral", all == 0 ? 1 : 2,
                    "accAmount", Req.money(all)));
        });
        // I whose item is the page of tenders, newest first; ranking by amount (1 = largest)
        StandInServer.Route investors = r -> {
            r.at();
            State.Bid b = r.path.startsWith("bidap") ? ap(st, r.get("apId")) : bid(st, r.get("bid"));
            List<State.Tender> byAmount = new ArrayList<>();
            for (State.Tender t : st.tenders) if (t.bid == b.id) byAmount.add(t);
            byAmount.sort(Comparator.comparing((State.Tender t) -> -t.amount).thenComparing(t -> State.parse(t.time)));
            List<State.Tender> byTime = new ArrayList<>(byAmount);
            byTime.sort(Comparator.comparing((State.Tender t) -> -State.parse(t.time)));
            List<Object> list = new ArrayList<>();
            for (State.Tender t : byTime) {
                State.User u = st.user(String.valueOf(t.uid));
                list.add(Req.obj("uid", String.valueOf(t.uid), "loginName", u.userName, "userName", StartRoutes.hide(u.mobile, 3, 4),
                        "currentTenderAmount", t.amount, "createTime", t.time, "successTime", t.time, "isAuto", false,
                        "ranking", byAmount.indexOf(t) + 1));
            }
            int size = r.getInt("pageSize", 10), from = Math.max(0, (r.getInt("page", 1) - 1) * size);
            return Req.item(from < list.size() ? new ArrayList<>(list.subList(from, Math.min(list.size(), from + size))) : new ArrayList<>());
        };
        s.route("bid/tenderBidList", investors);
        s.route("bidap/tenderBidList", investors);

        // ---- invest
        // D RedPacketInfo: the user's usable red packets whose minimum the amount reaches
        s.route("bid/bidRedList", r -> {
            State.User u = r.user();
            target(st, r);
            double amount = amount(r.get("tenderAmount"));
            List<Object> list = new ArrayList<>();
            for (State.RedPacket p : st.redPackets) {
                if (usable(p, u) && p.minAmount <= amount) {
                    list.add(Req.obj("recordId", p.recordId, "redPacketName", p.redPacketName, "redpackSource", p.redpackSource,
                            "amount", p.amount, "minAmount", p.minAmount, "maxRatio", p.maxRatio, "minDeadline", "0",
                            "status", p.status, "getTime", p.getTime, "pastDueTime", p.pastDueTime, "endTime", State.parse(p.pastDueTime)));
                }
            }
            return Req.data(list, list.size());
        });
        // D BidPayRateHikeBean: usable rate hikes whose minimum the amount reaches and whose term
        // range (months) holds the bid's; times in seconds
        s.route("bid/bidRatehikeList", r -> {
            State.User u = r.user();
            State.Bid b = target(st, r);
            double amount = amount(r.get("tenderAmount"));
            List<Object> list = new ArrayList<>();
            for (State.RateHike h : st.rateHikes) {
                if (usable(h, u) && h.minAmount <= amount && fits(st, h, b)) {
                    list.add(Req.obj("id", st.rateHikes.indexOf(h) + 1, "recordId", h.recordId, "uid", h.uid, "title", h.title,
                            "interestRate", h.interestRate, "minAmount", h.minAmount, "minDeadline", h.minDeadline,
                            "maxDeadline", h.maxDeadline, "status", h.status, "isAuto", "0",
                            "getTime", String.valueOf(h.getTime / 1000), "pastDueTime", String.valueOf(h.pastDueTime / 1000)));
                }
            }
            return Req.data(list, list.size());
        });
        // I LianLianPayBean: item null when the balance paid it; otherwise the order for the
        // shortfall, and the tender is made when the order is paid
        StandInServer.Route tender = r -> {
            State.User u = r.user();
            State.Bid b = r.path.endsWith("sdInvestBid") ? ap(st, r.get("bid")) : bid(st, r.get("bid"));
            payPassword(u, r.get("payPassword"));
            double amount = amount(r.get("tenderAmount"));
            State.RedPacket packet = null;
            if (!r.get("recordId").isEmpty()) {
                for (State.RedPacket p : st.redPackets) if (p.recordId.equals(r.get("recordId")) && usable(p, u)) packet = p;
                if (packet == null || packet.minAmount > amount) throw new Req.Fail(-1, "红包不可用");
            }
            State.RateHike hike = null;
            if (!r.get("ratehikeId").isEmpty()) {
                for (State.RateHike h : st.rateHikes) if (h.recordId.equals(r.get("ratehikeId")) && usable(h, u)) hike = h;
                if (hike == null || hike.minAmount > amount || !fits(st, hike, b)) throw new Req.Fail(-1, "加息券不可用");
            }
            check(st, b, u, amount);
            double pay = Req.money(amount - (packet == null ? 0 : deduction(packet, amount)));
            if (u.balance >= pay) {
                tender(st, b, u, amount, pay, packet, hike);
                return Req.item(null);
            }
            if (r.get("card_no").isEmpty() || r.get("id_no").isEmpty() || r.get("name").isEmpty()) throw new Req.Fail(-1, "余额不足");
            State.RedPacket usedPacket = packet;
            State.RateHike usedHike = hike;
            return Req.item(order(st, r, u, Req.money(pay - u.balance), "投资" + b.title, () -> {
                try {
                    check(st, b, u, amount);
                } catch (Req.Fail f) {
                    return; // the bid changed meanwhile: the money paid in stays in the balance
                }
                if (u.balance >= pay) tender(st, b, u, amount, pay, usedPacket, usedHike);
            }));
        };
        s.route("bank/sdBid", tender);
        s.route("bank/sdInvestBid", tender);
        // D BidSuccess: open bids other than the one just bought, recommended first (3 at most)
        StandInServer.Route recommend = r -> {
            r.user();
            String bought = r.path.endsWith("getAssetPackageBid") ? r.get("apId") : r.get("bid");
            List<State.Bid> open = new ArrayList<>();
            for (State.Bid b : st.bids) {
                if (!b.rookie && "TENDERTING".equals(st.status(b)) && !String.valueOf(b.id).equals(bought) && !bought.equals(b.apId)) open.add(b);
            }
            open.sort(Comparator.comparing((State.Bid b) -> !b.recom).thenComparing(b -> -b.borrowAnnualYield));
            List<Object> list = new ArrayList<>();
            for (State.Bid b : open.subList(0, Math.min(3, open.size()))) {
                list.add(Req.obj("id", b.id, "apNum", b.apId == null ? "0" : b.apId, "title", b.title, "status", b.status,
                        "borrowAnnualYield", b.borrowAnnualYield, "awardAmonut", b.awardAmonut, "borroePeriod", b.borroePeriod,
                        "monthDay", st.monthDay(b), "periodTimeUnit", b.periodTimeUnit));
            }
            return Req.data(list, list.size());
        };
        s.route("user/getRecommendBidList", recommend);
        s.route("user/getAssetPackageBid", recommend);

        // ---- buy a transfer: tid is the seller's uid
        s.route("phone/getTranList", r -> {
            r.user();
            State.Bid b = bid(st, r.get("bid"));
            State.Transfer t = st.pendingTransfer(b.id, r.getInt("tid", 0));
            for (State.Transfer o : st.transfers) if (t == null && o.bid == b.id && o.uid == r.getInt("tid", 0)) t = o;
            if (t == null) throw new Req.Fail(-1, "转让标不存在");
            boolean pending = "待转让".equals(t.status);
            return Req.item(Req.obj("id", t.id, "bid", b.id, "uid", t.uid, "title", b.title, "statusShow", t.status,
                    "transferPrice", t.price, "recoverPeriod", t.restPeriod, "recoverAmount", t.restAmount,
                    "recoverCapital", t.capital, "recoverInterest", Req.money(t.restAmount - t.capital), "borrowAmount", b.borrowAmount,
                    "borrowAnnualYield", b.borrowAnnualYield, "borroePeriod", b.borroePeriod, "endAmount", t.restAmount,
                    "recoverTimeShow", pending ? "剩余" + t.restPeriod + "期" : "此标已被承接",
                    "uidAccept", t.buyer == 0 ? "" : String.valueOf(t.buyer)));
        });
        s.route("bid/undertakeTranBid", r -> {
            State.User u = r.user();
            State.Transfer t = forSale(st, r, u);
            if (u.balance < t.price) throw new Req.Fail(-1, "余额不足");
            undertake(st, t, u);
            return Req.ok();
        });
        s.route("bank/notEnoughTransBid", r -> {
            State.User u = r.user();
            State.Transfer t = forSale(st, r, u);
            if (u.balance >= t.price) throw new Req.Fail(-1, "余额充足，请直接承接");
            if (r.get("card_no").isEmpty() || r.get("id_no").isEmpty() || r.get("name").isEmpty()) throw new Req.Fail(-1, "余额不足");
            return Req.item(order(st, r, u, Req.money(t.price - u.balance), "承接" + st.bid(t.bid).title, () -> {
                if ("待转让".equals(t.status) && u.balance >= t.price) undertake(st, t, u);
            }));
        });

        // ---- sell a held bid
        // I TransOutBidDetail of the user's holding: what is left of its capital and interest,
        // and what the sale brings (capital less the fee)
        s.route("phone/getTransferBidDeatil", r -> {
            State.User u = r.user();
            State.Bid b = transferable(st, u, r.get("bid"));
            double[] owed = owed(st, b, u);
            double capital = owed[0], interest = owed[1];
            return Req.item(Req.obj("id", b.id, "bidName", b.title, "borrowAnnualYield", b.borrowAnnualYield,
                    "transferPrice", price(capital), "recoverAmonut", Req.money(capital + interest), "recoverCapital", capital,
                    "recoverInterest", interest, "restPeriods", b.restPeriod, "recoverTimeShow", "剩余" + b.restPeriod + "期",
                    "comeToHand", price(capital)));
        });
        // puts the holding up for transfer at the price the detail showed
        s.route("phone/releaseTranBid", r -> {
            State.User u = r.user();
            State.Bid b = transferable(st, u, r.get("bid"));
            payPassword(u, r.get("passWord"));
            double[] owed = owed(st, b, u);
            State.Transfer t = new State.Transfer();
            for (State.Transfer o : st.transfers) t.id = Math.max(t.id, o.id);
            t.id++;
            t.bid = b.id;
            t.uid = u.uid;
            t.restPeriod = b.restPeriod;
            t.capital = owed[0];
            t.price = price(owed[0]);
            t.restAmount = Req.money(owed[0] + owed[1]);
            t.status = "待转让";
            st.transfers.add(t);
            return Req.ok();
        });
    }

    // ---- lookups

    static State.Bid bid(State st, String id) {
        State.Bid b;
        try {
            b = st.bid(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            b = null;
        }
        if (b == null || b.apId != null) throw new Req.Fail(-1, "标的不存在");
        return b;
    }

    static State.Bid ap(State st, String apId) {
        for (State.Bid b : st.bids) if (b.apId != null && b.apId.equals(apId)) return b;
        throw new Req.Fail(-1, "资产包不存在");
    }

    /** The bid or asset package a request names (apId or bid). */
    static State.Bid target(State st, Req r) {
        return r.params.containsKey("apId") ? ap(st, r.get("apId")) : bid(st, r.get("bid"));
    }

    static double amount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Req.Fail(-1, "金额有误");
        }
    }

    static void payPassword(State.User u, String encoded) {
        if (u.payPassword == null) throw new Req.Fail(-1, "请先设置交易密码");
        if (!u.payPassword.equals(encoded)) throw new Req.Fail(WRONG_PAY_PASSWORD, "交易密码错误，请重新输入");
    }

    // ---- bids and tenders

    /** Years one repayment period lasts: a month, a year, or the whole term of a bid in days. */
    static double periodYears(State.Bid b) {
        return "1".equals(b.periodTimeUnit) ? 1 / 12.0 : "2".equals(b.periodTimeUnit) ? 1 : b.borroePeriod / 365.0;
    }

    static Map<String, Object> bidInfo(State st, State.Bid b) {
        double lent = st.borrowed(b);
        double years = "0".equals(b.periodTimeUnit) ? b.borroePeriod / 365.0 : b.borroePeriod * periodYears(b);
        double profit = b.borrowAmount * (b.borrowAnnualYield / 100 + b.awardAmonut) * years;
        return Req.obj("bid", b.apId == null ? b.id : Integer.parseInt(b.apId), "title", b.title, "status", st.status(b),
                "borrowAmount", b.borrowAmount, "borrowedAmount", Req.money(lent),
                "borrowedCompletionRate", Math.min(1, Math.floor(lent / b.borrowAmount * 10000) / 10000),
                "bidTenderNum", st.tenderCount(b), "borrowAnnualYield", b.borrowAnnualYield, "awardAmonut", b.awardAmonut,
                "bidProfitAmount", Req.money(profit), "tenderMinAmount", b.tenderMinAmount, "tenderMaxAmount", b.tenderMaxAmount,
                "isRookie", b.rookie, "isTime", b.isTime, "startTime", b.startTime, "nowTime", State.format(System.currentTimeMillis()),
                "monthDay", st.monthDay(b), "borroePeriod", b.borroePeriod, "periodTimeUnit", b.periodTimeUnit,
                "repaymentStyle", b.repaymentStyle, "productTypeId", b.productTypeId, "userName", b.cname,
                "borrowContent", b.note, "flag", b.flag, "verifyTime", b.verifyTime, "password", "0");
    }

    /** What the user may still tender: the unsold part, within the bid's per-user maximum. */
    static double cap(State st, State.Bid b, State.User u) {
        double cap = b.borrowAmount - st.borrowed(b);
        if (b.tenderMaxAmount > 0) cap = Math.min(cap, b.tenderMaxAmount - st.held(b, u));
        return Req.money(Math.max(0, cap));
    }

    /** The rules a tender must keep; the minimum gives way only when less than it is left. */
    static void check(State st, State.Bid b, State.User u, double amount) {
        if (!"TENDERTING".equals(st.status(b))) throw new Req.Fail(-1, "该标已满标，请选择其他标的");
        if (b.isTime == 1 && State.parse(b.startTime) > System.currentTimeMillis()) throw new Req.Fail(-1, "还未到开标时间");
        if (b.rookie) {
            for (State.Tender t : st.tenders) if (t.uid == u.uid) throw new Req.Fail(-1, "新手标仅限未投资过的用户购买");
        }
        double left = Req.money(b.borrowAmount - st.borrowed(b));
        if (amount <= 0) throw new Req.Fail(-1, "金额有误");
        if (amount > left) throw new Req.Fail(-1, "购买金额不能大于剩余可投金额" + left + "元");
        if (b.tenderMaxAmount > 0 && amount + st.held(b, u) > b.tenderMaxAmount) throw new Req.Fail(-1, "超过单人最大可投金额");
        if (amount < b.tenderMinAmount && left >= b.tenderMinAmount) throw new Req.Fail(-1, "购买金额不能低于" + b.tenderMinAmount + "元");
    }

    static boolean usable(State.RedPacket p, State.User u) {
        return p.uid == u.uid && "2".equals(p.status) && State.parse(p.pastDueTime) > System.currentTimeMillis();
    }

    static boolean usable(State.RateHike h, State.User u) {
        return h.uid == u.uid && "1".equals(h.status) && h.pastDueTime > System.currentTimeMillis();
    }

    /** The bid's term in months lies within the rate hike's range. */
    static boolean fits(State st, State.RateHike h, State.Bid b) {
        int months = (int) Math.ceil(st.monthDay(b) / 30.0);
        return months >= h.minDeadline && (h.maxDeadline == 0 || months <= h.maxDeadline);
    }

    /** The red packet's share of the amount (maxRatio %), at most its own amount, cut to cents. */
    static double deduction(State.RedPacket p, double amount) {
        return Math.floor(Math.min(p.amount, amount * p.maxRatio / 100) * 100 + 1e-6) / 100;
    }

    static void tender(State st, State.Bid b, State.User u, double amount, double pay, State.RedPacket packet, State.RateHike hike) {
        st.move(u, -pay, "投资", b.title);
        State.Tender t = new State.Tender();
        t.bid = b.id;
        t.uid = u.uid;
        t.amount = amount;
        t.time = State.format(System.currentTimeMillis());
        st.tenders.add(t);
        if (packet != null) packet.status = "1";
        if (hike != null) {
            hike.status = "2";
            t.rateHike = hike.recordId;
        }
    }

    /** A pay-SDK order for the shortfall (the pay callback pays it and runs then), as LianLianPayBean. */
    static Map<String, Object> order(State st, Req r, State.User u, double amount, String purpose, Runnable then) {
        return MoneyRoutes.payOrder(st, r, u, amount, purpose, r.get("name"), r.get("id_no"), r.get("card_no"), then);
    }

    // ---- transfers

    /** Capital and interest still owed on the user's holding: its periods not yet paid. */
    static double[] owed(State st, State.Bid b, State.User u) {
        double capital = 0, interest = 0;
        for (AssetRoutes.Holding h : AssetRoutes.holdings(st, u)) {
            for (AssetRoutes.Period p : h.periods) {
                if (h.bid.id != b.id || p.no == 0 || p.paid != null) continue;
                capital += p.capital;
                interest += p.interest;
            }
        }
        return new double[]{Req.money(capital), Req.money(interest)};
    }

    static double price(double capital) {
        return Req.money(capital * (1 - TRANSFER_FEE));
    }

    static State.Bid transferable(State st, State.User u, String bid) {
        State.Bid b = bid(st, bid);
        if (st.transferStatus(u, b) != 2) throw new Req.Fail(-1, "该标当前不可转让");
        return b;
    }

    /** The seller's (tid) pending transfer of bid that this buyer may take, after the pay password. */
    static State.Transfer forSale(State st, Req r, State.User u) {
        State.Transfer t = st.pendingTransfer(bid(st, r.get("bid")).id, r.getInt("tid", 0));
        if (t == null) throw new Req.Fail(-1, "此标已被承接");
        if (t.uid == u.uid) throw new Req.Fail(-1, "不能承接自己转让出去的标的");
        payPassword(u, r.get("pwd"));
        return t;
    }

    /** The buyer pays the seller and takes over the capital the transfer sells, out of the seller's tenders in the bid. */
    static void undertake(State st, State.Transfer t, State.User buyer) {
        State.User seller = st.user(String.valueOf(t.uid));
        String title = st.bid(t.bid).title;
        st.move(buyer, -t.price, "承接债权", title);
        st.move(seller, t.price, "债权转让", title);
        double left = t.capital;
        for (State.Tender x : st.tenders) {
            if (x.bid != t.bid || x.uid != seller.uid) continue;
            double part = Math.min(left, x.amount);
            x.amount = Req.money(x.amount - part);
            left -= part;
        }
        st.tenders.removeIf(x -> x.amount <= 0);
        State.Tender bought = new State.Tender();
        bought.bid = t.bid;
        bought.uid = buyer.uid;
        bought.amount = t.capital;
        bought.time = State.format(System.currentTimeMillis());
        st.tenders.add(bought);
        t.status = "已转让";
        t.buyer = buyer.uid;
    }
}
