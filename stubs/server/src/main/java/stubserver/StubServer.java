/* Stand-in for the app's backend (not reachable): HTTP server start/stop, routing, the
 * {code,msg,data} envelope, sign and token checks, query/form/multipart parsing, static files. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Small in-memory replacement of the yiqi API + H5 server, for manual runs and in-process tests. */
public class StubServer {

    public static final int OK = 200, SIGN_ERROR = 4001, PARAMETER_ERROR = 4002, NEED_LOGIN = 4003, NOT_FOUND = 4004;
    static final String SALT = "YOUR_SIGN_SALT";
    /** Paths the app calls without token (sign only). */
    static final Set<String> PUBLIC = Set.of("/validCode", "/login", "/version");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One API endpoint: returns the `data` value or throws ApiError. */
    interface Handler {
        Object handle(Req r) throws ApiError;
    }

    /** Application error: sent as HTTP 200 with this code (and optional data). */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final Object data;

        ApiError(int code, String msg) {
            this(code, msg, null);
        }

        ApiError(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** Parsed request: params (query + form/multipart text), uploaded files, the logged-in user. */
    static final class Req {
        final HttpExchange ex;
        final Store store;
        final String method, path;
        final Map<String, String> params = new LinkedHashMap<>();
        final List<String> signValues = new ArrayList<>();
        final Map<String, byte[]> files = new HashMap<>();
        boolean multipart;
        Store.User user;

        Req(HttpExchange ex, Store store) {
            this.ex = ex;
            this.store = store;
            this.method = ex.getRequestMethod().toUpperCase();
            this.path = ex.getRequestURI().getRawPath();
        }

        boolean post() {
            return method.equals("POST");
        }

        /** Param value, "" when absent. */
        String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        /** Required param: absent or blank → 4002. */
        String need(String k) throws ApiError {
            String v = p(k).trim();
            if (v.isEmpty()) throw new ApiError(PARAMETER_ERROR, "缺少参数 " + k);
            return v;
        }

        int num(String k, int def) throws ApiError {
            String v = p(k).trim();
            if (v.isEmpty() || v.equals("null")) return def;
            try {
                return (int) Math.round(Double.parseDouble(v));
            } catch (NumberFormatException e) {
                throw new ApiError(PARAMETER_ERROR, "参数格式错误 " + k);
            }
        }

        int page() throws ApiError {
            return Math.max(1, num("page", 1));
        }

        int limit(int def) throws ApiError {
            return Math.max(1, num("limit", def));
        }

        String cookie(String name) {
            for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String c : h.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0 && c.substring(0, eq).trim().equals(name)) return c.substring(eq + 1).trim();
                }
            }
            return null;
        }

        /** "http://host:port" as the client addressed us. */
        String host() {
            String h = ex.getRequestHeaders().getFirst("Host");
            return "http://" + (h == null ? "localhost:" + ex.getLocalAddress().getPort() : h);
        }

        /** Absolute URL for a server-relative path (images, uploads, downloads). */
        String abs(String p) {
            if (p == null || p.isEmpty() || p.startsWith("http://") || p.startsWith("https://")) return p == null ? "" : p;
            return host() + p;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    final Store store;
    private final Map<String, Handler> routes = new HashMap<>();

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        AccountApi.register(this);
        CharityApi.register(this);
        RunApi.register(this);
        FriendApi.register(this);
        TeamApi.register(this);
    }

    /** Starts a server seeded from seed.json; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port, Store.fromSeed());
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stub server", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        StubServer s = start(port);
        System.out.println("stub server on port " + s.port());
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex, store);
            parse(r);
            if (r.path.equals("/h5") || r.path.startsWith("/h5/")) {
                String html;
                synchronized (store) {
                    html = CharityApi.h5(r, r.path.substring(3));
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><head><title>页面不存在</title></head><body>页面不存在</body></html>" : html)
                                .getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (r.path.startsWith("/files/") || r.path.startsWith("/img/") || r.path.startsWith("/download/")) {
                serveFile(r);
                return;
            }
            Map<String, Object> env = new LinkedHashMap<>();
            try {
                Handler h = routes.get(r.path);
                if (h == null) throw new ApiError(NOT_FOUND, "接口不存在");
                checkSign(r);
                Object data;
                synchronized (store) {
                    if (!PUBLIC.contains(r.path)) {
                        String token = r.params.containsKey("token") ? r.p("token") : r.cookie("yiplay_session");
                        r.user = store.userByToken(token);
                        if (r.user == null) throw new ApiError(NEED_LOGIN, "登录失效，请重新登录");
                    }
                    data = h.handle(r);
                }
                env.put("code", OK);
                env.put("msg", "ok");
                env.put("data", data);
            } catch (ApiError e) {
                env.put("code", e.code);
                env.put("msg", e.getMessage());
                env.put("data", e.data);
            } catch (RuntimeException e) {
                e.printStackTrace();
                env.put("code", PARAMETER_ERROR);
                env.put("msg", "参数错误");
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** sign = md5(salt + sorted non-file param values except `sign`); header `sign`. */
    private static void checkSign(Req r) throws ApiError {
        String sign = r.ex.getRequestHeaders().getFirst("sign");
        List<String> values = new ArrayList<>(r.signValues);
        Collections.sort(values);
        String expected = md5(SALT + String.join("", values));
        if (sign == null || !sign.trim().equalsIgnoreCase(expected)) throw new ApiError(SIGN_ERROR, "签名错误");
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serveFile(Req r) throws IOException {
        Store.Blob b;
        synchronized (store) {
            b = store.file(r.path);
        }
        if (b == null) send(r.ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(r.ex, 200, b.type(), b.bytes());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ---- parsing ----

    private static void parse(Req r) throws IOException {
        addPairs(r, r.ex.getRequestURI().getRawQuery());
        byte[] body = r.ex.getRequestBody().readAllBytes();
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) return;
        String lower = type.toLowerCase();
        if (lower.startsWith("multipart/form-data")) {
            r.multipart = true;
            int bi = lower.indexOf("boundary=");
            String boundary = type.substring(bi + 9).replace("\"", "").split(";")[0].trim();
            parseMultipart(r, body, boundary);
        } else if (lower.startsWith("application/x-www-form-urlencoded")) {
            addPairs(r, new String(body, StandardCharsets.ISO_8859_1));
        }
    }

    private static void addPairs(Req r, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            put(r, k, v);
        }
    }

    private static void put(Req r, String k, String v) {
        r.params.put(k, v);
        if (!k.equals("sign")) r.signValues.add(v);
    }

    /** Percent-decoding (UTF-8, '+' = space); a malformed escape leaves the text as sent. */
    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void parseMultipart(Req r, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4, dataEnd = Math.max(dataStart, next - 2);
            String name = attr(headers, "name"), fileName = attr(headers, "filename");
            byte[] data = Arrays.copyOfRange(body, dataStart, dataEnd);
            if (name != null) {
                if (fileName != null) r.files.put(name, data);
                else put(r, name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String part : line.split(";")) {
                String t = part.trim();
                if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- small JSON helpers for handlers ----

    /** Ordered map from key/value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Page slice: page 1-based. */
    static <T> List<T> slice(List<T> all, int page, int limit) {
        long from = (long) (page - 1) * limit;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + limit)));
    }
}
