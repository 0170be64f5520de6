// Stand-in backend, accounts: session upkeep (login/gainSid), SMS codes, the
// registration, the login (login/getcd then login/login) and binding a phone to an old login
// name, login and pay passwords, the sign-up red packets. Passwords are kept as the app sends
// them (PasswordEncoder: md5 hex) and compared; an SMS code is sent as md5(code + at) and checked
// with the at of that same request; a code stays valid until the step it was asked for uses it.
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

final class AccountRoutes {
    /** r the app shows as the server's text (HandlerMessenger message 8). */
    static final int SERVER_MESSAGE = -1000100010;
    /** r of login/getcd for a login name nobody has (the app says "not registered"). */
    static final int NOT_REGISTERED = -100010006;
    /** r for a wrong pay password (the app asks again). */
    static final int WRONG_PAY_PASSWORD = -3;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRoutes() {
    }

    static void add(StandInServer s) {
        State st = s.state;

        // {uid, sid}: renews the user's session when the sid is theirs (live or expired) and
        // returns it; any other sid is a logged-out session.
        s.route("login/gainSid", r -> {
            r.at();
            State.User u = st.user(r.get("uid"));
            if (u == null || u.sid == null || !u.sid.equals(r.get("sid"))) return Req.r(Req.LOGGED_OUT, "请重新登录");
            st.renewSid(u);
            Map<String, Object> m = Req.ok();
            m.put("sid", u.sid);
            return m;
        });

        // {uid, sid, at}: the key for the pay password; the app asks for it before each PIN use.
        s.route("user/getPwdKey", r -> {
            r.user();
            Map<String, Object> m = Req.ok();
            m.put("sedpassed", State.random());
            return m;
        });

        // ---- SMS codes

        // {mobile, at}: r 2 a registered login name (mobile or old user name), r 1 a mobile nobody has
        s.route("login/writeMobile", r -> {
            r.at();
            if (byLoginName(st, r.get("mobile")) != null) return Req.r(2, "该账号已注册");
            mobile(r);
            return Req.r(1, "该手机号可以注册");
        });
        // {mobile, at}: sends a new 6-digit code to the mobile (readable in State.smsCodes)
        s.route("phone/getSmsCode", r -> {
            r.at();
            String mobile = mobile(r);
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) code.append(RANDOM.nextInt(10));
            st.smsCodes.put(mobile, code.toString());
            return Req.r(1, "验证码已发送");
        });
        // {mobile, code, at}: r -1 when the code is not the one sent; the code stays for the next step
        s.route("phone/checkSmsCode", r -> {
            r.at();
            return smsCodeOk(st, r, r.get("mobile"), "code") ? Req.ok() : Req.r(-1, "验证码错误");
        });

        // ---- registration

        // {mobile, password, code, phoneSign, at, payPwd, app, ChannelName}: r -1 the mobile is taken
        s.route("login/registSecond", r -> {
            r.at();
            String mobile = mobile(r);
            if (st.userByMobile(mobile) != null) return Req.r(-1, "该手机号已注册");
            if (!smsCodeOk(st, r, mobile, "code")) return Req.r(SERVER_MESSAGE, "验证码错误");
            if (r.get("password").isEmpty() || r.get("payPwd").isEmpty()) return Req.r(SERVER_MESSAGE, "请设置登录密码和交易密码");
            st.smsCodes.remove(mobile);
            State.User u = st.newUser(mobile);
            u.password = r.get("password");
            u.payPassword = r.get("payPwd");
            long now = System.currentTimeMillis();
            for (State.Gift g : st.signUpGifts) {
                State.RedPacket p = new State.RedPacket();
                p.uid = u.uid;
                p.recordId = "RP" + u.uid + "-" + (st.redPackets.size() + 1);
                p.redPacketName = g.redPacketName;
                p.redpackSource = "注册";
                p.amount = g.amount;
                p.minAmount = g.minAmount;
                p.maxRatio = g.maxRatio;
                p.status = "2";
                p.getTime = State.format(now);
                p.pastDueTime = State.format(now + g.days * 86400000L);
                st.redPackets.add(p);
            }
            return Req.ok();
        });
        // I {AMOUNT}: what a new user gets in red packets at registration
        s.route("login/getRedPacketAmount", r -> {
            r.at();
            double sum = 0;
            for (State.Gift g : st.signUpGifts) sum += g.amount;
            sum = Req.money(sum);
            return Req.item(Req.obj("AMOUNT", sum == Math.rint(sum) ? String.valueOf((long) sum) : String.valueOf(sum)));
        });

        // ---- login: a login name is a mobile or, for old accounts, the user name

        // B {cd, salt, sid_login}: sid_login is good for one login/login of this name
        s.route("login/getcd", r -> {
            r.at();
            String name = r.get("mobile");
            if (byLoginName(st, name) == null) return Req.r(NOT_REGISTERED, "该用户不存在");
            String sidLogin = State.random();
            st.loginSids.put(name, sidLogin);
            Map<String, Object> m = Req.ok();
            m.putAll(Req.obj("cd", State.random(), "salt", State.random().substring(0, 8), "sid_login", sidLogin));
            return m;
        });
        // {mobile (the login name), password, at, sid (sid_login), clientId, source, ChannelName}
        // -> I {mobile ("" when none is bound), userName, uid, sid}
        s.route("login/login", r -> {
            r.at();
            String name = r.get("mobile");
            State.User u = byLoginName(st, name);
            if (u == null) return Req.r(NOT_REGISTERED, "该用户不存在");
            String sidLogin = st.loginSids.remove(name);
            if (sidLogin == null || !sidLogin.equals(r.get("sid"))) return Req.r(-1, "登录已失效，请重新登录");
            if (!r.get("password").equals(u.password)) return Req.r(-1, "用户名或密码错误");
            st.newSid(u);
            return Req.item(Req.obj("mobile", u.mobile == null ? "" : u.mobile, "userName", u.userName,
                    "uid", String.valueOf(u.uid), "sid", u.sid));
        });
        // (https) {mobile, at, verycode, loginName}: binds a mobile to an old account that has
        // just logged in with its name -> I {mobile, uid, sid}
        s.route("login/bindPhone", r -> {
            r.at();
            String mobile = mobile(r);
            State.User u = null;
            for (State.User o : st.users) if (o.userName != null && o.userName.equals(r.get("loginName"))) u = o;
            if (u == null || !st.sidValid(u, u.sid)) return Req.r(-1, "请先登录");
            if (u.mobile != null && !u.mobile.isEmpty()) return Req.r(-1, "该账号已绑定手机号");
            if (st.userByMobile(mobile) != null) return Req.r(-1, "该手机号已注册");
            if (!smsCodeOk(st, r, mobile, "verycode")) return Req.r(SERVER_MESSAGE, "验证码错误");
            st.smsCodes.remove(mobile);
            u.mobile = mobile;
            st.newSid(u);
            return Req.item(Req.obj("mobile", u.mobile, "uid", String.valueOf(u.uid), "sid", u.sid));
        });

        // ---- passwords

        // forgotten login password: {uid, code, mobile, password, at, tag}
        s.route("phone/modifyPsw", r -> {
            r.at();
            State.User u = st.userByMobile(r.get("mobile"));
            if (u == null) return Req.r(-1, "该手机号未注册");
            if (!smsCodeOk(st, r, u.mobile, "code")) return Req.r(SERVER_MESSAGE, "验证码错误");
            if (r.get("password").isEmpty()) return Req.r(SERVER_MESSAGE, "密码不能为空");
            st.smsCodes.remove(u.mobile);
            u.password = r.get("password");
            return Req.ok();
        });
        // {uid, sid, oldpassword, newpassword, tag, at}
        s.route("login/modifyPwd", r -> {
            State.User u = r.user();
            if (!r.get("oldpassword").equals(u.password)) return Req.r(-1, "原密码错误");
            u.password = r.get("newpassword");
            return Req.ok();
        });
        // set or reset the pay password with an SMS code: {uid, sid, at, newPay, code}
        s.route("phone/resetTradePwd", r -> {
            State.User u = r.user();
            if (!smsCodeOk(st, r, u.mobile, "code")) return Req.r(SERVER_MESSAGE, "验证码错误");
            st.smsCodes.remove(u.mobile);
            u.payPassword = r.get("newPay");
            return Req.ok();
        });
        // first pay password: {uid, sid, at, newPay}
        s.route("user/tradePwd", r -> {
            State.User u = r.user();
            if (u.payPassword != null) return Req.r(-1, "交易密码已设置");
            u.payPassword = r.get("newPay");
            return Req.ok();
        });
        // {uid, sid, at, newPay, oldPwd}
        s.route("user/modTradePwd", r -> {
            State.User u = r.user();
            if (u.payPassword == null) return Req.r(-1, "请先设置交易密码");
            if (!u.payPassword.equals(r.get("oldPwd"))) return Req.r(WRONG_PAY_PASSWORD, "原交易密码错误");
            u.payPassword = r.get("newPay");
            return Req.ok();
        });
    }

    /** The mobile parameter, which must be 11 digits starting with 1. */
    private static String mobile(Req r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) throw new Req.Fail(-1, "请输入正确的手机号");
        return mobile;
    }

    private static State.User byLoginName(State st, String name) {
        State.User u = st.userByMobile(name);
        if (u != null || name.isEmpty()) return u;
        for (State.User o : st.users) if (name.equals(o.userName)) return o;
        return null;
    }

    /** The code last sent to the mobile, as md5(code + at) with this request's at, is in field. */
    private static boolean smsCodeOk(State st, Req r, String mobile, String field) {
        String code = st.smsCodes.get(mobile);
        return code != null && md5(code + r.get("at")).equals(r.get(field));
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
