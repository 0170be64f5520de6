// Stand-in backend, message centre and push: the user's personal messages
// with their read state (State.messages), marking them read, and the activity list (State.dynamics).
// The unread count (user/sysCountSms), the announcements and the push registration are in StartRoutes.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class MessageRoutes {
    private MessageRoutes() {
    }

    static void add(StandInServer s) {
        State st = s.state;

        // D SmsInfo, newest first, paged by pageIndex; tab 0 all, 1 the unread ones. The app counts
        // the unread ones as read once it has asked for them (MsgActivity clears its unread
        // count), so asking for them marks them read.
        s.route("user/smsList", r -> {
            State.User u = r.user();
            boolean unread = "1".equals(r.get("tab"));
            List<State.Message> found = new ArrayList<>();
            for (State.Message m : st.messages) {
                if (m.uid == u.uid && (!unread || m.status == 0)) found.add(m);
            }
            found.sort(Comparator.comparing((State.Message m) -> State.parse(m.createTime)).thenComparing(m -> m.id).reversed());
            List<Object> list = new ArrayList<>();
            for (State.Message m : found) {
                list.add(Req.obj("id", String.valueOf(m.id), "msgtitle", m.title, "content", m.content,
                        "createTime", m.createTime, "status", m.status));
            }
            if (unread) for (State.Message m : found) m.status = 1;
            return Req.page(list, r.getInt("pageIndex", 1), r.getInt("pageSize", 10));
        });

        // sidStr: the ids the user has read, comma-separated; ids of other users' messages are ignored
        s.route("user/updateSysSmsStatus", r -> {
            State.User u = r.user();
            Set<String> ids = new HashSet<>();
            for (String id : r.get("sidStr").split(",")) ids.add(id.trim());
            for (State.Message m : st.messages) {
                if (m.uid == u.uid && ids.contains(String.valueOf(m.id))) m.status = 1;
            }
            return Req.ok();
        });

        // D Dynamic: the activities in seq order, paged by page (rows a page); status 0 all,
        // 1 running, 2 ended (by endTime), and each item's status the same way.
        s.route("phone/xrtzDynamicList", r -> {
            r.at();
            int want = r.getInt("status", 0);
            List<Object> list = new ArrayList<>();
            st.dynamics.stream().sorted(Comparator.comparing((State.Dynamic d) -> d.seq).thenComparing(d -> -d.id)).forEach(d -> {
                int status = State.parse(d.endTime) < System.currentTimeMillis() ? 2 : 1;
                if (want != 0 && want != status) return;
                list.add(Req.obj("id", d.id, "title", d.title, "path", r.absolute(d.path), "seq", d.seq,
                        "urlLink", r.absolute(d.urlLink), "createTime", d.createTime, "endTime", d.endTime, "status", status));
            });
            return Req.page(list, r.getInt("page", 1), r.getInt("rows", 10));
        });
    }
}
