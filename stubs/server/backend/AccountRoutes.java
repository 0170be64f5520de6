// Stand-in backend, accounts: session upkeep now (login/gainSid); the accounts issue adds login,
// registration, SMS codes and passwords here (State.newUser / State.newSid issue uid and sid).
package backend;

import java.util.Map;

final class AccountRoutes {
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

        // login/writeMobile, login/getcd, login/login, login/registSecond, phone/getSmsCode, ... go here.
    }
}
