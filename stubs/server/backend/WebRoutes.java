// Stand-in backend: the invitation share, the customer-service
// contacts, the contract page with its PDF, and the auto-tender settings.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class WebRoutes {
    /** The app's term pickers go up to 36 months (arrays.xml); 0 means no limit. */
    private static final int MAX_MONTHS = 36;

    private WebRoutes() {
    }

    static void add(StandInServer s) {
        State st = s.state;

        // ---- share: the invitation, its link carrying the inviter
        s.route("phone/shareUrl", r -> {
            State.User u = r.user();
            return Req.item(Req.obj("title", st.share.title, "desc", st.share.desc,
                    "link", r.absolute(st.share.link) + "?inviter=" + u.uid, "imgUrl", r.absolute(st.share.imgUrl)));
        });

        // ---- customer service
        s.route("phone/customerService", r -> {
            r.at();
            State.Service c = st.service;
            return Req.item(Req.obj("service_hotline", c.hotline, "service_hotline1", c.hotline1, "workTime", c.workTime,
                    "weChat", c.weChat));
        });

        // ---- the contract page (RegularBidDetailsFragment): it offers the download
        // (showDownload) and, when the app asks (GeneratePDF), hands over the PDF's address.
        s.route("user/showContract", r -> {
            List<String> lines = contract(st, r);
            String pdf = "http://" + r.header("Host") + "/contract/" + r.get("bid") + ".pdf?uid=" + r.get("uid") + "&at=" + r.get("at");
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(lines.get(0))
                    .append("</title><script>function GeneratePDF(){androidCall.startDownloadPDF('").append(pdf)
                    .append("');}window.onload=function(){if(window.androidCall)androidCall.showDownload();};</script></head><body>");
            for (String line : lines) html.append("<p>").append(line).append("</p>");
            r.send(200, "text/html;charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
            return null;
        });
        // the PDF: GET contract/<bid>.pdf?uid&at; a failure is an HTTP error, as the app saves the body
        s.route("contract/*", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            r.params.put("bid", name.replace(".pdf", ""));
            try {
                r.send(200, "application/pdf", pdf(contract(st, r)));
            } catch (Req.Fail f) {
                r.send(404, "text/plain;charset=utf-8", f.getMessage().getBytes(StandardCharsets.UTF_8));
            }
            return null;
        });

        // ---- auto-tender
        s.route("phone/getAutoBid", r -> Req.item(autoBidItem(st, autoBid(st, r.user()))));
        s.route("bid/setAutoBid", r -> {
            State.User u = r.user();
            int min = r.getInt("timeLimitMonthMin", -1), max = r.getInt("timeLimitMonthMax", -1);
            double amount;
            try {
                amount = Double.parseDouble(r.get("minAmount"));
            } catch (NumberFormatException e) {
                amount = -1;
            }
            if (min < 0 || min > MAX_MONTHS || max < 0 || max > MAX_MONTHS) {
                throw new Req.Fail(-1, "投资期限须在" + MAX_MONTHS + "个月以内");
            }
            if (max != 0 && min > max) throw new Req.Fail(-1, "最短期限不能长于最长期限");
            double lowest = Double.MAX_VALUE;
            for (State.Bid b : st.bids) if (b.tenderMinAmount > 0) lowest = Math.min(lowest, b.tenderMinAmount);
            if (amount != 0 && (amount < lowest || amount != Math.floor(amount))) {
                throw new Req.Fail(-1, "最低投标金额须为不限或不低于" + (long) lowest + "元的整数");
            }
            State.AutoBid a = autoBid(st, u);
            if (!st.autoBids.contains(a)) st.autoBids.add(a);
            boolean enabled = Boolean.parseBoolean(r.get("enabled"));
            if (enabled && !a.enabled) a.since = System.currentTimeMillis();
            a.enabled = enabled;
            a.minAmount = amount;
            a.timeLimitMonthMin = min;
            a.timeLimitMonthMax = max;
            return Req.item(autoBidItem(st, a));
        });
    }

    /** The user's settings; a user who never saved any gets the defaults (off, no limits), not yet stored. */
    private static State.AutoBid autoBid(State st, State.User u) {
        for (State.AutoBid a : st.autoBids) if (a.uid == u.uid) return a;
        State.AutoBid a = new State.AutoBid();
        a.uid = u.uid;
        return a;
    }

    /** AutoTenderCfg: count = users with auto-tender on; rank = place in the queue by the time it was switched on. */
    private static Map<String, Object> autoBidItem(State st, State.AutoBid a) {
        int count = 0, ahead = 0;
        for (State.AutoBid o : st.autoBids) {
            if (!o.enabled) continue;
            count++;
            if (o != a && (o.since < a.since || o.since == a.since && o.uid < a.uid)) ahead++;
        }
        return Req.obj("uid", a.uid, "enabled", a.enabled, "minAmount", a.minAmount, "maxAmount", 0,
                "timeLimitMonthMin", a.timeLimitMonthMin, "timeLimitMonthMax", a.timeLimitMonthMax,
                "timeLimitStatusNum", a.timeLimitMonthMin != 0 || a.timeLimitMonthMax != 0 ? 1 : 0,
                "minAmountResetNum", a.minAmount != 0 ? 1 : 0, "rank", a.enabled ? ahead + 1 : 0, "count", count);
    }

    /** The lines of the user's contract for the bid {at, uid, bid}: the tenders the user made in it. */
    private static List<String> contract(State st, Req r) {
        State.User u = r.user();
        State.Bid b = st.bid(r.getInt("bid", 0));
        if (b == null) throw new Req.Fail(-1, "标的不存在");
        double lent = 0;
        String first = null;
        for (State.Tender t : st.tenders) {
            if (t.bid != b.id || t.uid != u.uid) continue;
            lent += t.amount;
            if (first == null || t.time.compareTo(first) < 0) first = t.time;
        }
        if (first == null) throw new Req.Fail(-1, "您未出借该标的，没有合同");
        String unit = "0".equals(b.periodTimeUnit) ? "天" : "2".equals(b.periodTimeUnit) ? "年" : "个月";
        List<String> lines = new ArrayList<>();
        lines.add("借款合同 No." + b.id + "-" + u.uid);
        lines.add("标的：" + b.title);
        lines.add("借款人：" + b.cname);
        lines.add("出借人：" + (u.realName != null ? u.realName : u.userName));
        lines.add("出借金额：" + String.format("%.2f", Req.money(lent)) + "元");
        lines.add("年化利率：" + b.borrowAnnualYield + "%");
        lines.add("借款期限：" + b.borroePeriod + unit);
        lines.add("还款方式：" + b.repaymentStyle);
        lines.add("签订日期：" + first.substring(0, 10));
        return lines;
    }

    /** A one-page PDF of the lines, in the standard Chinese font every reader has (STSong-Light). */
    static byte[] pdf(List<String> lines) throws IOException {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 20 TL 60 780 Td");
        for (String line : lines) {
            text.append(" <");
            for (char c : line.toCharArray()) text.append(String.format("%04X", (int) c));
            text.append("> Tj T*");
        }
        text.append(" ET");
        String[] objects = {
                "<</Type/Catalog/Pages 2 0 R>>",
                "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type0/BaseFont/STSong-Light/Encoding/UniGB-UCS2-H/DescendantFonts[<</Type/Font"
                        + "/Subtype/CIDFontType0/BaseFont/STSong-Light/CIDSystemInfo<</Registry(Adobe)/Ordering(GB1)/Supplement 2>>>>]>>",
                "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            out.write(((i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n").getBytes(StandardCharsets.US_ASCII));
        }
        int start = out.size();
        out.write((xref + "trailer\n<</Size " + (objects.length + 1) + "/Root 1 0 R>>\nstartxref\n" + start + "\n%%EOF\n")
                .getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }
}
