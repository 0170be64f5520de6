// Stand-in backend: bank cards (bank list,
// binding through a pay-SDK order, the card list, deleting a card), recharge, the pay callback that
// completes every pay-SDK order (State.orders; Order.then runs once the money is in), withdrawals
// (the withdrawable amount, converting locked money, the withdrawal, cancelling it) and the fund
// records, all read from the ledger (State.flows, State.orders, State.withdrawals).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class MoneyRoutes {
    static final double MAX_RECHARGE = 2000000, MIN_WITHDRAW = 2, WITHDRAW_FEE = 2, CONVERT_RATE = 0.005;
    static final int FREE_WITHDRAWALS = 3, MAX_CARDS = 5;
    static final String PENDING = "审核中", DONE = "提现成功", CANCELLED = "已撤销";
    private static final String PARTNER = "201600000000001", PARTNER_KEY = "standin-partner-key";

    private MoneyRoutes() {
    }

    static void add(StandInServer s) {
        State st = s.state;

        // ---- bank cards

        // B BankInfoList: the banks a card may be bound at, and the user's verified name
        s.route("user/getBankAccount", r -> {
            State.User u = r.user();
            List<Object> banks = new ArrayList<>();
            for (State.Bank b : st.banks) {
                banks.add(Req.obj("id", String.valueOf(b.id), "name", b.name, "bankNo", b.bankNo, "info", b.info));
            }
            Map<String, Object> m = Req.ok();
            m.putAll(Req.obj("bankList", banks, "userName", u.realName, "idNumber", u.idNumber,
                    "idNumberHidden", StartRoutes.hide(u.idNumber, 4, 4), "mobile", u.mobile, "realStatus", u.realName == null ? 1 : 0));
            return m;
        });

        // I LianLianPayBean {accntnm, mobile, card_no, id_card, money, bankno}: binding is a first
        // recharge; the card is bound when the order is paid
        s.route("bank/lianlianRechargeBindCard", r -> {
            State.User u = r.user();
            State.Bank bank = null;
            for (State.Bank b : st.banks) if (b.bankNo.equals(r.get("bankno"))) bank = b;
            if (bank == null) throw new Req.Fail(-1, "请选择开户行");
            String name = r.get("accntnm"), idNo = r.get("id_card"), account = r.get("card_no");
            if (u.realName != null && (!u.realName.equals(name) || !u.idNumber.equalsIgnoreCase(idNo))) {
                throw new Req.Fail(-1, "持卡人须为实名认证本人");
            }
            if (name.isEmpty() || (idNo.length() != 15 && idNo.length() != 18)) throw new Req.Fail(-1, "请正确填写姓名和身份证号");
            checkNewCard(st, u, account);
            double money = amount(r.get("money"));
            if (money < 0.01) throw new Req.Fail(-1, "首次充值最低0.01元起");
            int bankId = bank.id;
            return Req.item(payOrder(st, r, u, money, "绑卡充值", name, idNo, account, () -> {
                checkNewCard(st, u, account);
                State.Card c = new State.Card();
                for (State.Card o : st.cards) c.id = Math.max(c.id, o.id);
                c.id++;
                c.uid = u.uid;
                c.bankId = bankId;
                c.account = account;
                c.state = st.masterCard(u) == null ? 1 : 0;
                st.cards.add(c);
                if (u.realName == null) {
                    u.realName = name;
                    u.idNumber = idNo;
                }
            }));
        });

        // D MyBankCardInfoBean {uid, state=1}: the user's cards, the master card first
        s.route("user/myBankCardList", r -> {
            State.User u = r.user();
            List<Object> list = new ArrayList<>();
            for (State.Card c : cards(st, u)) list.add(StartRoutes.cardItem(st, u, c));
            return Req.data(list, list.size());
        });

        // B {bankId: the card's id} (at and sid as query): a secondary card of the sid's user
        s.route("user/deleteBank", r -> {
            r.at();
            State.User u = null;
            for (State.User o : st.users) if (st.sidValid(o, r.get("sid"))) u = o;
            if (u == null) throw new Req.Fail(Req.SID_EXPIRED, "会话已过期");
            for (State.Card c : cards(st, u)) {
                if (!String.valueOf(c.id).equals(r.get("bankId"))) continue;
                if (c.state == 1) throw new Req.Fail(-1, "主卡不能删除");
                st.cards.remove(c);
                return Req.ok();
            }
            throw new Req.Fail(-1, "银行卡不存在");
        });

        // ---- recharge and the pay callback

        // I LianLianPayBean {money, name, pwd, id_no, card_no, bankId}: an order to pay with one of the user's cards
        s.route("bank/lianlianRecharge", r -> {
            State.User u = r.user();
            payPassword(u, r.get("pwd"));
            boolean own = false;
            for (State.Card c : cards(st, u)) own |= c.account.equals(r.get("card_no"));
            if (!own) throw new Req.Fail(-1, "请先绑定银行卡");
            double money = amount(r.get("money"));
            if (money < 0.01) throw new Req.Fail(-1, "请输入正确金额");
            if (money > MAX_RECHARGE) throw new Req.Fail(-1, "充值金额请小于200万");
            return Req.item(payOrder(st, r, u, money, "账户充值", r.get("name"), r.get("id_no"), r.get("card_no"), null));
        });

        // {code (the SDK's ret_code), message, orderid}: "0000" pays the order: the money goes in,
        // then what the order was for runs; money that runs on to it stays withdrawable, the rest
        // is locked until converted. Any other code closes the order unpaid.
        s.route("phone/phoneRechargeCallback", r -> {
            State.User u = r.user();
            State.Order o = null;
            for (State.Order x : st.orders) if (x.no.equals(r.get("orderid")) && x.uid == u.uid) o = x;
            if (o == null) throw new Req.Fail(-1, "订单不存在");
            if (o.doneTime != null) throw new Req.Fail(-1, "订单已处理");
            o.doneTime = State.format(System.currentTimeMillis());
            if (!"0000".equals(r.get("code"))) return Req.ok();
            o.paid = true;
            st.move(u, o.amount, "充值", o.purpose + " " + o.no);
            double before = u.balance;
            try {
                if (o.then != null) o.then.run();
            } finally {
                u.locked += Math.max(0, o.amount - Math.max(0, before - u.balance));
            }
            return Req.ok();
        });

        // ---- withdrawals

        // B {withdrawMoney, payPassword, step}: step 1 the amounts; step 2 converts withdrawMoney
        // of the locked money (fee factorage x amount) into withdrawable money
        s.route("account/changeWithdraw", r -> {
            State.User u = r.user();
            if (!"1".equals(r.get("step"))) {
                payPassword(u, r.get("payPassword"));
                double money = amount(r.get("withdrawMoney"));
                if (money <= 0 || money > Req.money(Math.min(u.locked, u.balance))) throw new Req.Fail(-1, "转提现金额有误");
                double fee = Req.money(money * CONVERT_RATE);
                if (fee > 0) st.move(u, -fee, "转提现手续费", "转可提现" + money + "元");
                u.locked = Req.money(u.locked - money);
            }
            Map<String, Object> m = Req.ok();
            m.putAll(Req.obj("availablecash", Req.money(st.available(u)), "factorage", CONVERT_RATE,
                    "disAvalCash", Req.money(Math.min(u.locked, u.balance))));
            return m;
        });

        // B {count, times, fee, availAmount}: withdrawals this month, the free ones, the fee after them
        s.route("phone/sumWithDraw", r -> {
            State.User u = r.user();
            Map<String, Object> m = Req.ok();
            m.putAll(Req.obj("count", monthCount(st, u), "times", FREE_WITHDRAWALS, "fee", WITHDRAW_FEE,
                    "availAmount", Req.money(st.available(u))));
            return m;
        });

        // B {amount, businessType, payPassword}: to the master card; the money leaves the balance
        // at once and stays pending (frozen) until processed
        s.route("phone/withDrawOperation", r -> {
            State.User u = r.user();
            State.Card card = st.masterCard(u);
            if (card == null) throw new Req.Fail(-1, "请先绑定银行卡");
            payPassword(u, r.get("payPassword"));
            double money = amount(r.get("amount"));
            if (money < MIN_WITHDRAW) throw new Req.Fail(-1, "最低提现金额为2元");
            if (money > Req.money(st.available(u))) throw new Req.Fail(-1, "提现金额不能大于实际可提现金额");
            State.Withdrawal w = new State.Withdrawal();
            w.id = st.withdrawals.size() + 1;
            w.uid = u.uid;
            w.cardId = card.id;
            w.amount = money;
            w.fee = monthCount(st, u) >= FREE_WITHDRAWALS ? Math.min(WITHDRAW_FEE, money) : 0;
            w.status = PENDING;
            w.submitTime = State.format(System.currentTimeMillis());
            st.move(u, -money, "提现", "提现至" + st.bank(card.bankId).name + "尾号" + tail(card.account));
            st.withdrawals.add(w);
            return Req.ok();
        });

        // {id}: a pending withdrawal goes back to the balance
        s.route("account/cancelWithdraw", r -> {
            State.User u = r.user();
            for (State.Withdrawal w : st.withdrawals) {
                if (w.uid != u.uid || !String.valueOf(w.id).equals(r.get("id"))) continue;
                if (!PENDING.equals(w.status)) throw new Req.Fail(-1, "该笔提现已处理，不能撤销");
                w.status = CANCELLED;
                w.operateTime = State.format(System.currentTimeMillis());
                st.move(u, w.amount, "提现撤销", "撤销提现" + w.amount + "元");
                return Req.ok();
            }
            throw new Req.Fail(-1, "提现记录不存在");
        });

        // ---- fund records, newest first, pageIndex from 1

        // D FullRecordBean: every change of the balance
        s.route("user/flowList", r -> {
            State.User u = r.user();
            List<Object> list = new ArrayList<>();
            for (int i = st.flows.size() - 1; i >= 0; i--) {
                State.Flow f = st.flows.get(i);
                if (f.uid != u.uid) continue;
                list.add(Req.obj("fid", String.valueOf(f.id), "uid", String.valueOf(u.uid), "accountType", "1",
                        "accountTypeName", "账户余额", "tradeSubName", f.type, "amount", Req.money(f.amount),
                        "balance", Req.money(f.balance), "memo", f.remark, "operateTime", f.time, "operateDate", f.time.substring(0, 10)));
            }
            return Req.page(list, r.getInt("pageIndex", 1), r.getInt("pageSize", 10));
        });

        // D RecordRechargeItem: the pay-SDK orders (recharges) and how they ended
        s.route("account/rechargeRecord", r -> {
            State.User u = r.user();
            List<Object> list = new ArrayList<>();
            for (int i = st.orders.size() - 1; i >= 0; i--) {
                State.Order o = st.orders.get(i);
                if (o.uid != u.uid) continue;
                String balance = "";
                for (State.Flow f : st.flows) if (f.uid == u.uid && (o.purpose + " " + o.no).equals(f.remark)) balance = String.valueOf(Req.money(f.balance));
                list.add(Req.obj("tradeState", o.paid ? "充值成功" : o.doneTime != null ? "充值失败" : "处理中", "amount", o.amount,
                        "submitTimeShow", o.time, "operateTimeShow", o.doneTime == null ? "" : o.doneTime, "balance", balance));
            }
            return Req.page(list, r.getInt("pageIndex", 1), r.getInt("pageSize", 10));
        });

        // D RecordWithdrawalInfo: the withdrawals; only pending ones may be cancelled
        s.route("account/myWithdrawRecord", r -> {
            State.User u = r.user();
            List<Object> list = new ArrayList<>();
            for (int i = st.withdrawals.size() - 1; i >= 0; i--) {
                State.Withdrawal w = st.withdrawals.get(i);
                if (w.uid != u.uid) continue;
                State.Card c = null;
                for (State.Card x : st.cards) if (x.id == w.cardId) c = x;
                list.add(Req.obj("id", String.valueOf(w.id), "bank", c == null ? "" : StartRoutes.hide(c.account, 0, 4),
                        "account", String.valueOf(Req.money(st.available(u))), "amount", String.valueOf(w.amount),
                        "fee", String.valueOf(w.fee), "actualAmount", String.valueOf(Req.money(w.amount - w.fee)),
                        "tradeState", w.status, "submitTime", w.submitTime, "operateTime", w.operateTime == null ? "" : w.operateTime,
                        "isCanRevoke", PENDING.equals(w.status), "balance", String.valueOf(Req.money(u.balance))));
            }
            return Req.page(list, r.getInt("pageIndex", 1), r.getInt("pageSize", 10));
        });
    }

    /** The user's cards, the master card first. */
    static List<State.Card> cards(State st, State.User u) {
        List<State.Card> list = new ArrayList<>();
        for (State.Card c : st.cards) if (c.uid == u.uid) list.add(c.state == 1 ? 0 : list.size(), c);
        return list;
    }

    private static void checkNewCard(State st, State.User u, String account) {
        if (!account.matches("\\d{15,19}")) throw new Req.Fail(-1, "请正确填写银行卡号");
        for (State.Card c : st.cards) if (c.account.equals(account)) throw new Req.Fail(-1, "该银行卡已被绑定");
        if (cards(st, u).size() >= MAX_CARDS) throw new Req.Fail(-1, "最多可绑定" + MAX_CARDS + "张银行卡");
    }

    /** The pay password as the app encodes it must be the user's (-3: wrong, the app asks again). */
    static void payPassword(State.User u, String encoded) {
        if (u.payPassword == null) throw new Req.Fail(-1, "请先设置支付密码");
        if (!u.payPassword.equals(encoded)) throw new Req.Fail(-3, "支付密码错误");
    }

    static double amount(String text) {
        try {
            return Req.money(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            throw new Req.Fail(-1, "金额有误");
        }
    }

    private static int monthCount(State st, State.User u) {
        String month = State.format(System.currentTimeMillis()).substring(0, 7);
        int n = 0;
        for (State.Withdrawal w : st.withdrawals) {
            if (w.uid == u.uid && !CANCELLED.equals(w.status) && w.submitTime.startsWith(month)) n++;
        }
        return n;
    }

    private static String tail(String account) {
        return account.substring(Math.max(0, account.length() - 4));
    }

    /** A new pay-SDK order, as the LianLianPayBean the app hands to the SDK (signed MD5 over its sorted fields). */
    static Map<String, Object> payOrder(State st, Req r, State.User u, double amount, String purpose, String name,
                                        String idNo, String cardNo, Runnable then) {
        State.Order o = new State.Order();
        o.uid = u.uid;
        o.amount = amount;
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        o.no = "PO" + now + (st.orders.size() + 1);
        o.purpose = purpose;
        o.then = then;
        st.orders.add(o);
        Map<String, Object> fields = new TreeMap<>(Req.obj("oid_partner", PARTNER, "busi_partner", "101001", "no_order", o.no,
                "dt_order", now, "money_order", String.format("%.2f", amount), "name_goods", purpose, "info_order", purpose,
                "notify_url", r.absolute("/phone/phoneRechargeCallback"), "user_id", String.valueOf(u.uid), "id_no", idNo,
                "card_no", cardNo, "acct_name", name, "sign_type", "MD5", "valid_order", "30",
                "risk_item", "{\"user_info_mercht_userno\":\"" + u.uid + "\"}"));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : fields.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        fields.put("sign", AccountRoutes.md5(text.append("key=").append(PARTNER_KEY).toString()));
        return fields;
    }
}
