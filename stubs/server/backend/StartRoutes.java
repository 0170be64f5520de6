// Stand-in backend (splash, main shell, home, invest lists): system token,
// push registration, the master bank card, ads, version check with the APK download, important
// notice, home counts, tiles, unread count, home and invest bid lists, announcements, transfer list,
// and the images the ads and tiles point to.
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class StartRoutes {
    static final Map<String, String> STATUS_SHOW = new HashMap<>();
    private static final List<String> STATUS_ORDER = new ArrayList<>();

    static {
        String[][] shows = {{"TENDERTING", "投标中"}, {"WAIT_RE_VERIFY", "待复审"}, {"REPAYING", "还款中"}, {"CLOSE", "已结案"}};
        for (String[] s : shows) {
            STATUS_SHOW.put(s[0], s[1]);
            STATUS_ORDER.add(s[0]);
        }
    }

    private StartRoutes() {
    }

    static void add(StandInServer s) {
        State st = s.state;

        // ---- splash
        s.route("sysAuth/sysTk", r -> {
            String at = st.issueToken();
            Map<String, Object> m = Req.ok();
            m.put("at", at);
            m.put("expires_in", st.tokens.get(at));
            return m;
        });
        s.route("phone/qudaoAndPush", r -> {
            r.at();
            if (r.get("clientId").isEmpty()) return Req.r(-1, "clientId不能为空");
            State.Push p = new State.Push();
            p.clientId = r.get("clientId");
            p.channel = r.get("ChannelName");
            p.source = r.get("source");
            p.phoneSign = r.get("phoneSign");
            st.pushClients.put(p.phoneSign, p);
            return Req.ok();
        });
        // state=1 (the only value the app sends) asks for the master card
        s.route("user/getMyBankDetail", r -> {
            // The request's state parameter is never read here, so any value gets the master card,
            // or status 2 when the user has none.
            State.User u = r.user();
            return Req.item(cardItem(st, u, st.masterCard(u)));
        });
        s.route("mobileAd/findAllAd", r -> {
            r.at();
            List<Object> list = new ArrayList<>();
            st.ads.stream().filter(a -> String.valueOf(a.type).equals(r.get("type")))
                    .sorted(Comparator.comparing(a -> Integer.valueOf(a.seq))).forEach(a -> list.add(Req.obj("id", a.id, "seq", a.seq,
                    "title", a.title, "path", r.absolute(a.path), "urlLink", r.absolute(a.urlLink), "createTime", a.createTime,
                    "endTime", a.endTime, "time", State.parse(a.createTime), "status", a.status)));
            return r.params.containsKey("pageSize") ? Req.page(list, r.getInt("page", 1), r.getInt("pageSize", 10))
                    : Req.data(list, list.size());
        });
        s.route("img/*", r -> {
            // Whatever image the path names, this stub draws a flat 64x64 square instead of
            // serving that image; its colour is the low 24 bits of the path's hash, so each path
            // always gets the same colour and different paths usually differ.
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new Color(r.path.hashCode() & 0xffffff));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            r.send(200, "image/png", png.toByteArray());
            return null;
        });

        // the pages ads and tiles link to
        s.route("web/*", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            r.send(200, "text/html;charset=utf-8", ("<html><head><title>" + name + "</title></head><body><h1>" + name
                    + "</h1></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return null;
        });

        // ---- main shell
        s.route("phone/checkVersion", r -> {
            r.at();
            State.Version v = st.version;
            return Req.item(Req.obj("id", v.id, "version", v.version, "isupdate", v.isupdate,
                    "forceUpdateVersion", v.forceUpdateVersion, "url", r.absolute(v.url), "info", v.info, "createTime", v.createTime));
        });
        s.route(st.version.url.substring(1), r -> apk(r, st.version.apkBytes));
        s.route("phone/importantNotice", r -> {
            r.at();
            return Req.item(Req.obj("title", st.notice.title, "content", st.notice.content, "updateTimeStr", st.notice.updateTimeStr));
        });

        // ---- home
        // all: what users have earned so far (interest, 360-day year, and award of the tenders in
        // closed bids); tender: the money in use (tenders in bids not closed); tenders: the users
        // holding such tenders; alls: all users
        s.route("phone/mobileCount", r -> {
            r.at();
            double earned = 0, inUse = 0;
            java.util.Set<Integer> holders = new java.util.HashSet<>();
            for (State.Tender t : st.tenders) {
                State.Bid b = st.bid(t.bid);
                if ("CLOSE".equals(st.status(b))) {
                    earned += t.amount * b.borrowAnnualYield / 100 * st.monthDay(b) / 360 + t.amount * b.awardAmonut;
                } else {
                    inUse += t.amount;
                    holders.add(t.uid);
                }
            }
            Map<String, Object> m = Req.ok();
            m.putAll(Req.obj("all", String.valueOf(Req.money(earned)), "tender", String.valueOf(Req.money(inUse)),
                    "tenders", String.valueOf(holders.size()), "alls", String.valueOf(st.users.size())));
            return m;
        });
        s.route("user/sysCountSms", r -> {
            State.User u = r.user();
            Map<String, Object> m = Req.ok();
            m.put("total", st.unread(u));
            return m;
        });
        s.route("phone/homeTabs", r -> {
            State.User u = r.userIfAny();
            List<Object> tiles = new ArrayList<>();
            for (State.Tile t : st.tiles) {
                tiles.add(Req.obj("title", t.title, "path", r.absolute(t.path), "urlLink", r.absolute(t.urlLink),
                        "createTime", t.createTime, "endTime", t.endTime));
            }
            Map<String, Object> m = Req.data(tiles, tiles.size());
            m.put("turnTableCount", u == null ? 0 : u.turnTableCount);
            return m;
        });
        // R: data = the open recommended bids, item = the rookie bid
        s.route("phone/homeBidList", r -> {
            r.at();
            List<Object> list = new ArrayList<>();
            for (State.Bid b : st.bids) {
                if (b.recom && !b.rookie && "TENDERTING".equals(st.status(b))) list.add(bidItem(st, b));
            }
            Map<String, Object> m = Req.data(list, list.size());
            m.put("item", rookie(st));
            return m;
        });
        s.route("announcement/mobilefindAll", r -> {
            r.at();
            List<Object> list = new ArrayList<>();
            st.announcements.stream().sorted(Comparator.comparing((State.Announcement a) -> State.parse(a.time)).reversed())
                    .forEach(a -> list.add(Req.obj("id", a.id, "title", a.title, "time", State.parse(a.time), "content", a.content)));
            return Req.page(list, r.getInt("page", 1), r.getInt("pageSize", 10));
        });

        // ---- invest lists
        // R, paged by pageIndex (1-based): open bids first; item = the rookie bid, on the first page.
        // bidType 6 and month 2 (what the app sends) take every bid; other values ask for that
        // productTypeId / that many months.
        s.route("phone/underwayBidListMoreWithBid", r -> {
            r.at();
            List<State.Bid> found = new ArrayList<>();
            for (State.Bid b : st.bids) {
                if (b.rookie) continue;
                if (!r.get("bidType").isEmpty() && !"6".equals(r.get("bidType")) && !r.get("bidType").equals(String.valueOf(b.productTypeId))) continue;
                if (!r.get("month").isEmpty() && !"2".equals(r.get("month")) && r.getInt("month", 0) * 30 != st.monthDay(b)) continue;
                found.add(b);
            }
            found.sort(Comparator.comparing((State.Bid b) -> STATUS_ORDER.indexOf(st.status(b))).thenComparing(b -> -b.id));
            List<Object> list = new ArrayList<>();
            for (State.Bid b : found) list.add(bidItem(st, b));
            int page = r.getInt("pageIndex", 1);
            Map<String, Object> m = Req.page(list, page, r.getInt("pageSize", 10));
            if (page <= 1) m.put("item", rookie(st));
            return m;
        });
        // D, paged by pageIndex: transfers waiting for a buyer first; cate (the app sends 2) takes all
        s.route("phone/transferBidList", r -> {
            r.at();
            List<State.Transfer> found = new ArrayList<>(st.transfers);
            found.sort(Comparator.comparing((State.Transfer t) -> !"待转让".equals(t.status)).thenComparing(t -> -t.id));
            List<Object> list = new ArrayList<>();
            for (State.Transfer t : found) {
                State.Bid b = st.bid(t.bid);
                list.add(Req.obj("debtUid", t.uid, "id", b.id, "title", b.title, "borrowAnnualYield", b.borrowAnnualYield,
                        "bcrTransferPrice", t.price, "bcrRecoverPeriod", t.restPeriod, "borroePeriod", b.borroePeriod,
                        "periodTimeUnit", Integer.parseInt(b.periodTimeUnit), "restAmount", t.restAmount, "bcrStatus", t.status,
                        "status", t.status, "cname", b.cname));
            }
            return Req.page(list, r.getInt("pageIndex", 1), r.getInt("pageSize", 10));
        });
    }

    /** The APK the version check points at: apkBytes bytes, whole or by Range (the app resumes with bytes=from-total). */
    private static Object apk(Req r, int size) throws IOException {
        // The download is not a real package: each byte is (i * 31 + 7) cut to 8 bits, so the
        // content depends only on the size from data.json and is the same on every request.
        byte[] apk = new byte[size];
        for (int i = 0; i < size; i++) apk[i] = (byte) (i * 31 + 7);
        String range = r.header("Range");
        String type = "application/vnd.android.package-archive";
        if (range == null || !range.startsWith("bytes=")) {
            r.send(200, type, apk);
            return null;
        }
        String[] fromTo = range.substring(6).split("-", -1);
        int from = fromTo[0].isEmpty() ? 0 : Integer.parseInt(fromTo[0].trim());
        int to = fromTo[1].isEmpty() ? size - 1 : Math.min(size - 1, Integer.parseInt(fromTo[1].trim()));
        if (from >= size || from > to) {
            r.ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
            r.send(416, type, new byte[0]);
            return null;
        }
        r.ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        r.send(206, type, Arrays.copyOfRange(apk, from, to + 1));
        return null;
    }

    static Map<String, Object> rookie(State st) {
        for (State.Bid b : st.bids) if (b.rookie) return bidItem(st, b);
        return null;
    }

    /** A bid as the lists show it (InvestBidInfoBean). */
    static Map<String, Object> bidItem(State st, State.Bid b) {
        double lent = st.borrowed(b);
        return Req.obj("id", b.id, "apId", b.apId == null ? "0" : b.apId, "title", b.title, "cname", b.cname,
                "productTypeId", b.productTypeId, "borroePeriod", b.borroePeriod, "periodTimeUnit", b.periodTimeUnit,
                "monthDay", st.monthDay(b), "borrowAmount", b.borrowAmount, "borrowedAmount", Req.money(lent),
                "borrowedAmountWait", String.valueOf(Req.money(b.borrowAmount - lent)),
                "borrowedCompletionRate", Math.min(1, Math.floor(lent / b.borrowAmount * 10000) / 10000),
                "borrowAnnualYield", b.borrowAnnualYield, "awardAmonut", b.awardAmonut,
                "tenderMinAmount", b.tenderMinAmount, "tenderMaxAmount", b.tenderMaxAmount, "repaymentStyle", b.repaymentStyle,
                "statusShow", STATUS_SHOW.get(st.status(b)), "isRookieNum", b.rookie ? "1" : "0", "ismobileTenderNum", "0",
                "isDirectionalNum", "0", "isRecom", b.recom ? "1" : "0", "isTime", String.valueOf(b.isTime),
                "isRenewLoanNum", "0", "password", "0", "verifyTime", State.parse(b.verifyTime), "note", b.note,
                "flag", b.flag, "backgroundColor", b.backgroundColor);
    }

    /** The master card as MyBankCardInfoBean; a user without one gets status 2 (no card). */
    static Map<String, Object> cardItem(State st, State.User u, State.Card c) {
        // realStatus 0 means the real name is verified (MyBankCardInfoBean.USER_INFO_AUTH)
        Map<String, Object> m = Req.obj("status", c == null ? 2 : 1, "pay", u.payPassword == null ? 0 : 1,
                "realStatus", u.realName == null ? 1 : 0, "userName", u.realName, "userNameHidden", hide(u.realName, 1, 0),
                "idNumber", u.idNumber, "idNumberHidden", hide(u.idNumber, 4, 4));
        if (c != null) {
            State.Bank b = st.bank(c.bankId);
            m.putAll(Req.obj("id", c.id, "bankId", c.bankId, "bank", b.name, "bankNo", b.bankNo, "info", b.info,
                    "account", c.account, "accountHidden", hide(c.account, 0, 4), "state", c.state, "branchState", 0,
                    "province", c.province, "city", c.city, "branch", c.branch));
        }
        return m;
    }

    /** Keeps head and tail characters and stars the rest. */
    static String hide(String s, int head, int tail) {
        if (s == null || s.length() <= head + tail) return s;
        StringBuilder sb = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++) sb.append('*');
        return sb.append(s.substring(s.length() - tail)).toString();
    }
}
