// Stand-in backend: the coin wallet. Coins move between the account balance
// (through State.move, so the ledger records them) and the user's holding in the wallet bid; the
// wallet's own flow (in, out, interest) is kept in State.coinFlows.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class WalletRoutes {
    private WalletRoutes() {
    }

    static void add(StandInServer s) {
        State st = s.state;

        // I WalletBean: the wallet bid and the user's part in it
        s.route("bid/getCoinInfo", r -> {
            State.User u = r.user();
            State.Wallet w = st.wallet;
            double held = 0, total = 0, volume = 0, earned = 0, yesterday = 0;
            Set<Integer> holders = new HashSet<>();
            String day = State.format(System.currentTimeMillis() - 86400000L).substring(0, 10);
            for (Map.Entry<Integer, Double> c : holdings(st).entrySet()) {
                total += c.getValue();
                if (c.getValue() > 0.005) holders.add(c.getKey());
                if (c.getKey() == u.uid) held = c.getValue();
            }
            for (State.CoinFlow f : st.coinFlows) {
                if ("in".equals(f.type)) volume += f.amount;
                if (f.uid != u.uid || !"interest".equals(f.type)) continue;
                earned += f.amount;
                if (f.time.startsWith(day)) yesterday += f.amount;
            }
            return Req.item(Req.obj("bid", String.valueOf(w.bid), "uid", String.valueOf(u.uid), "title", w.title,
                    "amount", w.amount, "borrowedAmount", Req.money(total), "borrowAnnualYield", String.valueOf(w.annualYield),
                    "borrowAnnualYieldDay", w.annualYield / 365, "tenderMinAmount", w.tenderMinAmount,
                    "recoveredInterest", Req.money(yesterday), "personAmount", Req.money(held), "countInvestors", holders.size(),
                    "personTotalEarnings", Req.money(earned), "personSurplus", Req.money(w.amount - total),
                    "totalVolumeBusiness", Req.money(volume)));
        });

        // B {item: the account balance}: what can go into the wallet
        s.route("user/getUserCurrentBalance", r -> {
            State.User u = r.user();
            Map<String, Object> m = Req.ok();
            m.put("item", Req.money(u.balance));
            return m;
        });

        // {bid, tenderAmount, payPassword}: from the balance into the wallet
        s.route("bank/tenderCoin", r -> {
            State.User u = r.user();
            double amount = checked(st, r, u);
            double total = 0;
            for (double c : holdings(st).values()) total += c;
            if (amount < st.wallet.tenderMinAmount) throw new Req.Fail(-1, "转入金额不能小于" + st.wallet.tenderMinAmount + "元");
            if (amount > Req.money(u.balance)) throw new Req.Fail(-1, "账户余额不足");
            if (amount > Req.money(st.wallet.amount - total)) throw new Req.Fail(-1, "超过钱包剩余可投金额");
            st.move(u, -amount, "钱包转入", "转入" + st.wallet.title);
            coinFlow(st, u, amount, "in", "转入");
            return Req.ok();
        });

        // {bid, tenderAmount, payPassword}: from the wallet back to the balance
        s.route("bank/removerCoin", r -> {
            State.User u = r.user();
            double amount = checked(st, r, u);
            double held = holdings(st).getOrDefault(u.uid, 0.0);
            if (amount < 0.01) throw new Req.Fail(-1, "转出金额不能小于0.01元");
            if (amount > Req.money(held)) throw new Req.Fail(-1, "钱包余额不足");
            st.move(u, amount, "钱包转出", st.wallet.title + "转出");
            coinFlow(st, u, -amount, "out", "转出");
            return Req.ok();
        });

        // D WalletRecordBean, newest first; start is the page the app asks for (1-based), rows its size
        s.route("bid/getCoinFlow", r -> {
            State.User u = r.user();
            List<Object> list = new ArrayList<>();
            for (int i = st.coinFlows.size() - 1; i >= 0; i--) {
                State.CoinFlow f = st.coinFlows.get(i);
                if (f.uid == u.uid) list.add(Req.obj("operateTime", f.time, "amount", f.amount, "tradeSubName", f.remark));
            }
            return Req.page(list, r.getInt("start", 1), r.getInt("rows", 10));
        });
    }

    /** The amount of a transfer, once the bid is the wallet's and the pay password (as the app encodes it) is the user's. */
    private static double checked(State st, Req r, State.User u) {
        if (!String.valueOf(st.wallet.bid).equals(r.get("bid"))) throw new Req.Fail(-1, "钱包标的不存在");
        MoneyRoutes.payPassword(u, r.get("payPassword"));
        return MoneyRoutes.amount(r.get("tenderAmount"));
    }

    private static void coinFlow(State st, State.User u, double amount, String type, String remark) {
        State.CoinFlow f = new State.CoinFlow();
        f.uid = u.uid;
        f.amount = amount;
        f.type = type;
        f.remark = remark;
        f.time = State.format(System.currentTimeMillis());
        st.coinFlows.add(f);
    }

    /** Each user's coins in the wallet: the sum of their wallet flow. */
    private static Map<Integer, Double> holdings(State st) {
        Map<Integer, Double> held = new HashMap<>();
        for (State.CoinFlow f : st.coinFlows) held.merge(f.uid, f.amount, Double::sum);
        return held;
    }
}
