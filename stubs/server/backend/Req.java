// Stand-in backend: one request as the routes see it (query and form parameters, the at/uid/sid
// checks) and the reply envelopes the app reads (r == 1 success, msg, data / item / total).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
    public static final int TOKEN_INVALID = -100010003, SID_EXPIRED = -100010010, LOGGED_OUT = -100010001;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final String path;
    public final Map<String, String> params = new HashMap<>();
    final HttpExchange ex;
    private final State state;

    /** Ends a route with the bare envelope {r, msg}. */
    public static class Fail extends RuntimeException {
        final int r;

        public Fail(int r, String msg) {
            super(msg);
            this.r = r;
        }
    }

    Req(HttpExchange ex, State state) throws IOException {
        this.ex = ex;
        this.state = state;
        String p = ex.getRequestURI().getPath();
        this.path = p == null ? "" : p.replaceAll("^/+|/+$", "");
        parse(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        }
    }

    private void parse(String encoded) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The parameter, or "" when absent. */
    public String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    public int getInt(String key, int otherwise) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** The same scheme and host the app called, with this path: links to what this server serves. */
    public String absolute(String pathOnServer) {
        if (pathOnServer == null || !pathOnServer.startsWith("/")) return pathOnServer;
        return (ex instanceof HttpsExchange ? "https://" : "http://") + header("Host") + pathOnServer;
    }

    // ---- checks

    /** The request must carry a live access token (at). */
    public void at() {
        if (!state.tokenValid(get("at"))) throw new Fail(TOKEN_INVALID, "访问令牌无效或已过期");
    }

    /** The user named by uid; a sid, when the call sends one, must be that user's live session. */
    public State.User user() {
        at();
        State.User u = state.user(get("uid"));
        if (u == null) throw new Fail(LOGGED_OUT, "请先登录");
        if (params.containsKey("sid") && !state.sidValid(u, get("sid"))) throw new Fail(SID_EXPIRED, "会话已过期");
        return u;
    }

    /** As user(), but null when no uid is sent (a guest). */
    public State.User userIfAny() {
        at();
        return get("uid").isEmpty() ? null : user();
    }

    // ---- envelopes

    public static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    public static Map<String, Object> r(int r, String msg) {
        return obj("r", r, "msg", msg);
    }

    public static Map<String, Object> ok() {
        return r(1, "操作成功");
    }

    /** I: {r, msg, total, item}. */
    public static Map<String, Object> item(Object item) {
        Map<String, Object> m = ok();
        m.put("total", item == null ? 0 : 1);
        m.put("item", item);
        return m;
    }

    /** D: {r, msg, total, data}. */
    public static Map<String, Object> data(List<?> data, int total) {
        Map<String, Object> m = ok();
        m.put("total", total);
        m.put("data", data);
        return m;
    }

    /** D with one page (1-based) of all; total counts all. */
    public static Map<String, Object> page(List<?> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size), to = Math.min(all.size(), from + size);
        return data(from < to ? new ArrayList<>(all.subList(from, to)) : new ArrayList<>(), all.size());
    }

    public static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---- sending

    void json(Object reply) throws IOException {
        send(200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    public void send(int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
