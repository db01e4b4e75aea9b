// Stands in for the app's REST backend: a loopback HTTP server (JDK com.sun.net.httpserver) that
// answers the app's endpoints under /api/v17/android/{flavor}/{language}/phone/{density}/... from a
// BackendStore, plus the event-log upload at /events/. Add an endpoint with one line in the
// constructor's route table.
package com.lorrenia.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrenia.backend.BackendStore.Recording;
import com.lorrenia.backend.BackendStore.Session;
import com.lorrenia.backend.BackendStore.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    private static final Pattern API = Pattern.compile("^/+api/v17/android/([^/]*)/([^/]*)/phone/([^/]*)(/.*)?$");
    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern CLIENT_VERSION = Pattern.compile("^[^/]+/(\\d+(?:\\.\\d+)*)/");
    /** OAuthSigner signs against this base plus the part of the URL after "v17". */
    private static final String SIGNED_BASE = "https://app-backend.example/api/v16";
    private static final Gson GSON = new Gson();

    enum Auth { NONE, OPTIONAL, REQUIRED }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    record Route(String method, boolean api, Pattern path, Auth auth, Handler handler) {
    }

    static final class ApiError extends RuntimeException {
        final int status, code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static final class Req {
        final HttpExchange ex;
        final String path, rawQuery;
        final Matcher m;
        final byte[] body;
        User caller;

        Req(HttpExchange ex, String path, String rawQuery, Matcher m, byte[] body) {
            this.ex = ex;
            this.path = path;
            this.rawQuery = rawQuery;
            this.m = m;
            this.body = body;
        }

        String arg(int i) {
            return m.group(i + 1);
        }

        /** Decoded query pairs in request order. */
        List<String[]> query() {
            List<String[]> pairs = new ArrayList<>();
            for (String p : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                int eq = p.indexOf('=');
                if (!p.isEmpty()) pairs.add(new String[]{decode(eq < 0 ? p : p.substring(0, eq)), eq < 0 ? "" : decode(p.substring(eq + 1))});
            }
            return pairs;
        }

        String q(String name) {
            return query().stream().filter(p -> p[0].equals(name)).map(p -> p[1]).findFirst().orElse(null);
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v.trim();
        }

        JsonObject json() {
            try {
                JsonElement e = new JsonParser().parse(new String(body, UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
            throw new ApiError(400, 400, "a JSON object body is expected");
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final BackendStore store;
    private final HttpServer http;
    private final ExecutorService pool;

    private BackendServer(BackendStore store, int port) throws IOException {
        this.store = store;
        api("GET", "/config", Auth.OPTIONAL, this::appConfig);
        api("GET", "/app/content/config", Auth.OPTIONAL, this::contentConfig);
        api("POST", "/sm/anonymous", Auth.NONE, r -> loginResult(store.addUser(null, null, "", true), r));
        api("POST", "/sm/login", Auth.NONE, this::login);
        api("POST", "/sm/register", Auth.NONE, this::register);
        api("GET", "/users/(\\d+)", Auth.OPTIONAL, r -> userJson(user(r.arg(0)), r.caller));
        api("GET", "/users/profile/(\\d+)", Auth.OPTIONAL, r -> obj("user", userJson(user(r.arg(0)), r.caller)));
        api("GET", "/moment/popular", Auth.OPTIONAL, r -> feed(r, store.recordings.stream()
                .sorted(Comparator.comparingInt((Recording x) -> -x.likedBy.size()).thenComparingInt(x -> -x.views)
                        .thenComparingLong(x -> -x.created)).collect(Collectors.toList())));
        api("GET", "/sm/feeds/following", Auth.REQUIRED, r -> feed(r, store.recordings.stream()
                .filter(x -> r.caller.follows.contains(x.userId))
                .sorted(Comparator.comparingLong((Recording x) -> -x.created)).collect(Collectors.toList())));
        api("POST", "/users/(\\d+)/device(/xiaomi)?", Auth.REQUIRED, this::device);
        api("POST", "/push/receive", Auth.OPTIONAL, this::pushReceive);
        api("GET", "/mission/award-guide", Auth.REQUIRED, this::guide);
        routes.add(new Route("POST", false, Pattern.compile("/events/?"), Auth.NONE, this::events));

        pool = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "backend");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    private void api(String method, String path, Auth auth, Handler handler) {
        routes.add(new Route(method, true, Pattern.compile(path), auth, handler));
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, defaultSeed());
    }

    public static BackendServer start(int port, JsonObject seed) throws IOException {
        return new BackendServer(new BackendStore(seed), port);
    }

    /** A fresh copy of backend/seed.json from the class path, for callers that change it first. */
    public static JsonObject defaultSeed() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IOException("backend/seed.json is not on the class path");
            return new JsonParser().parse(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's TEST_URL setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public BackendStore store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Arguments: [port (0 = free port)] [seed file]. Prints the port. */
    public static void main(String[] args) throws IOException {
        JsonObject seed = args.length > 1
                ? new JsonParser().parse(new String(Files.readAllBytes(Paths.get(args[1])), UTF_8)).getAsJsonObject()
                : defaultSeed();
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0, seed).port());
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            out = dispatch(ex);
        } catch (ApiError e) {
            status = e.status;
            out = obj("error", obj("code", e.code, "message", e.getMessage()));
        } catch (Exception e) {
            status = 500;
            out = obj("error", obj("code", 500, "message", String.valueOf(e)));
        }
        byte[] bytes = GSON.toJson(out).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private Object dispatch(HttpExchange ex) throws Exception {
        // The request target as sent: URI parsing would read "//api/..." (MainActivity's feed URLs)
        // as an authority.
        String target = ex.getRequestURI().toString(), method = ex.getRequestMethod();
        int qm = target.indexOf('?');
        String path = qm < 0 ? target : target.substring(0, qm), rawQuery = qm < 0 ? null : target.substring(qm + 1);
        Matcher api = API.matcher(path);
        String apiRest = api.matches() ? collapse(api.group(4)) : null;
        boolean pathKnown = false;
        for (Route route : routes) {
            if (route.api && apiRest == null) continue;
            Matcher m = route.path.matcher(route.api ? apiRest : collapse(path));
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(method)) continue;
            Req r = new Req(ex, path, rawQuery, m, readBody(ex));
            synchronized (store) {
                r.caller = route.auth == Auth.NONE ? null : caller(r, route.auth == Auth.REQUIRED);
                return route.handler.handle(r);
            }
        }
        int status = pathKnown ? 405 : 404;
        throw new ApiError(status, status, (pathKnown ? "method not allowed: " : "no such endpoint: ") + method + " " + path);
    }

    private static String collapse(String path) {
        return path == null ? "/" : path.replaceAll("/{2,}", "/");
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (!"gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")) || raw.length == 0) return raw;
        try {
            return new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
        } catch (ZipException notGzip) {
            // EventLogger sends its gzip bytes as an ISO-8859-1 string inside a UTF-8 text body.
            return new GZIPInputStream(new ByteArrayInputStream(new String(raw, UTF_8).getBytes(ISO_8859_1))).readAllBytes();
        }
    }

    // ---- OAuth 1.0: the token names the caller, the signature proves it holds the secret ----

    private User caller(Req r, boolean required) throws Exception {
        String header = r.header("Authorization");
        if (header.isEmpty()) {
            if (required) throw new ApiError(401, 140010, "login required");
            return null;
        }
        Map<String, String> oauth = new TreeMap<>();
        Matcher m = OAUTH_PARAM.matcher(header);
        while (m.find()) oauth.put(decode(m.group(1)), decode(m.group(2)));
        Session s = store.sessions.get(oauth.get("oauth_token"));
        if (s == null) throw new ApiError(401, 140010, "session expired, log in again");
        String consumerSecret = store.consumerSecret(oauth.get("oauth_consumer_key"));
        String alg = "HMAC-SHA1".equals(oauth.get("oauth_signature_method")) ? "HmacSHA1"
                : "HMAC-SHA256".equals(oauth.get("oauth_signature_method")) ? "HmacSHA256" : null;
        if (consumerSecret == null || alg == null || !MessageDigest.isEqual(
                signature(r, oauth, alg, consumerSecret, s.secret).getBytes(UTF_8), oauth.getOrDefault("oauth_signature", "").getBytes(UTF_8))) {
            throw new ApiError(401, 600001, "invalid OAuth signature");
        }
        return store.users.get(s.userId);
    }

    private static String signature(Req r, Map<String, String> oauth, String alg, String consumerSecret, String tokenSecret) throws Exception {
        TreeMap<String, TreeSet<String>> params = new TreeMap<>();
        oauth.forEach((k, v) -> {
            if (!k.equals("oauth_signature") && !k.equals("realm")) params.computeIfAbsent(encode(k), x -> new TreeSet<>()).add(encode(v));
        });
        for (String[] p : r.query()) params.computeIfAbsent(encode(p[0]), x -> new TreeSet<>()).add(encode(p[1]));
        StringJoiner normalized = new StringJoiner("&");
        params.forEach((k, vs) -> vs.forEach(v -> normalized.add(k + "=" + v)));
        String url = SIGNED_BASE + r.path.substring(r.path.indexOf("v17") + 3);
        String base = r.ex.getRequestMethod() + "&" + encode(url) + "&" + encode(normalized.toString());
        Mac mac = Mac.getInstance(alg);
        mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes(UTF_8), alg));
        return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(UTF_8)));
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, UTF_8);
    }

    // ---- endpoints ----

    private Object appConfig(Req r) {
        JsonObject c = store.config("app_config");
        c.addProperty("set_language", r.header("X-Content-Languages").isEmpty());
        JsonObject release = store.seed.getAsJsonObject("release");
        Matcher client = CLIENT_VERSION.matcher(r.header("User-Agent"));
        if (release != null && client.find() && compareVersions(client.group(1), str(release, "version")) < 0) {
            c.add("upgrade", obj("title", str(release, "title"), "content", str(release, "content"), "version", str(release, "version"),
                    "link", str(release, "link"), "force", compareVersions(client.group(1), str(release, "min_version")) < 0));
        }
        return c;
    }

    private Object contentConfig(Req r) {
        JsonObject c = store.config("content_config");
        String country = r.header("country").isEmpty() ? r.header("X-AppEngine-Country") : r.header("country");
        if (!country.isEmpty()) c.addProperty("country", country.toUpperCase(Locale.ROOT));
        c.addProperty("set_language", r.header("X-Content-Languages").isEmpty());
        return c;
    }

    private Object login(Req r) {
        JsonObject b = r.json();
        String mode = str(b, "mode"), email = str(b, "email"), token = str(b, "token");
        User u;
        if ("email".equals(mode)) {
            if (!EMAIL.matcher(email).matches()) throw new ApiError(400, 102031, "invalid email address");
            u = store.byEmail(email);
            if (u == null) throw new ApiError(404, 103001, "this email is not registered");
            if (u.password == null || !u.password.equals(str(b, "password"))) throw new ApiError(401, 202003, "wrong email or password");
        } else {
            u = token.isEmpty() ? null : store.byToken(mode + ":" + token);
            if (u == null) throw new ApiError(401, 202003, "no account for this " + mode + " login");
        }
        return loginResult(u, r);
    }

    private Object register(Req r) {
        JsonObject b = r.json();
        String mode = str(b, "mode").isEmpty() ? "email" : str(b, "mode"), email = str(b, "email"), token = str(b, "token");
        if ("email".equals(mode) || !email.isEmpty()) {
            if (!EMAIL.matcher(email).matches()) throw new ApiError(400, 102031, "invalid email address");
            if (store.byEmail(email) != null) throw new ApiError(409, 202006, "this email is already registered");
        }
        String modeToken = token.isEmpty() ? null : mode + ":" + token;
        if (modeToken != null && store.byToken(modeToken) != null) throw new ApiError(409, 202006, "this token was already used");
        String stageName = !str(b, "stage_name").isEmpty() ? str(b, "stage_name") : email.contains("@") ? email.substring(0, email.indexOf('@')) : "";
        User u = store.addUser(email.isEmpty() ? null : email, str(b, "password").isEmpty() ? null : str(b, "password"), stageName, false);
        if (modeToken != null) u.tokens.add(modeToken);
        return loginResult(u, r);
    }

    private JsonObject loginResult(User u, Req r) {
        Session s = store.newSession(u);
        return obj("auth", obj("user_id", Long.parseLong(u.id), "oauth_key", s.key, "oauth_secret", s.secret),
                "config", obj("show_lang_selector", r.header("X-Content-Languages").isEmpty()));
    }

    private User user(String id) {
        User u = store.users.get(id);
        if (u == null) throw new ApiError(404, 404, "no user " + id);
        return u;
    }

    private JsonObject userJson(User u, User caller) {
        return obj("id", u.id, "stage_name", u.stageName, "profile_image", u.profileImage, "has_profile_image", u.profileImage != null,
                "anonymous", u.anonymous, "signature", u.signature, "gender", u.gender, "email", u == caller ? u.email : null,
                "follower_count", store.followers(u.id), "followee_count", u.follows.size(), "recording_count", store.recordingCount(u.id),
                "is_follow", caller != null && caller.follows.contains(u.id));
    }

    /** One page of cards; "callback" is the next page's URL, absent on the last page. */
    private Object feed(Req r, List<Recording> list) {
        int from, size = store.seed.get("page_size").getAsInt();
        try {
            from = r.q("cursor") == null ? 0 : Integer.parseInt(r.q("cursor"));
        } catch (NumberFormatException e) {
            from = -1;
        }
        if (from < 0) throw new ApiError(400, 400, "bad cursor");
        String pinned = r.q("router_sm_id");
        if (from == 0 && pinned != null) list.sort(Comparator.comparing((Recording x) -> !x.id.equals(pinned)));
        JsonArray items = new JsonArray();
        for (Recording x : list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))) {
            items.add(card(x, r.caller));
        }
        JsonObject page = obj("items", items, "total", list.size());
        if (from + size < list.size()) {
            StringJoiner query = new StringJoiner("&");
            for (String p : r.rawQuery == null ? new String[0] : r.rawQuery.split("&")) {
                if (!p.isEmpty() && !p.startsWith("cursor=")) query.add(p);
            }
            page.addProperty("callback", "http://" + r.header("Host") + r.path + "?" + query.add("cursor=" + (from + size)));
        }
        return page;
    }

    private JsonObject card(Recording x, User caller) {
        JsonObject author = userJson(user(x.userId), caller);
        boolean liked = caller != null && x.likedBy.contains(caller.id);
        JsonObject recording = obj("id", x.id, "user_id", x.userId, "song_id", x.song == null ? null : str(x.song, "id"),
                "media_type", x.mediaType, "media_url", x.mediaUrl, "cover_image", x.coverImage, "recording_desc", x.text,
                "views", x.views, "likes", x.likedBy.size(), "shares", x.shares, "num_comments", x.comments, "has_liked", liked, "is_public", true);
        JsonObject sm = obj("sm_id", x.id, "user_id", x.userId, "user", author, "sm_type", "record", "text", x.text,
                "language", x.language, "create_time", x.created, "like_num", x.likedBy.size(), "display_num", x.views,
                "comment_num", x.comments, "share_num", x.shares, "is_liked", liked, "is_public", true, "valid", true,
                "record", obj("song", x.song, "recording", recording, "user", author));
        return obj("container_type", "sm", "container_id", x.id, "sm", sm);
    }

    private Object device(Req r) {
        if (!r.caller.id.equals(r.arg(0))) throw new ApiError(403, 403, "cannot register a device for another user");
        JsonObject d = r.json();
        String uuid = str(d, "uuid").isEmpty() ? UUID.randomUUID().toString() : str(d, "uuid");
        JsonObject old = store.devices.get(uuid);
        d.addProperty("uuid", uuid);
        d.addProperty("user_id", r.caller.id);
        d.addProperty("platform", r.arg(1) == null ? "android" : "xiaomi");
        d.addProperty("client_code", old != null ? str(old, "client_code") : String.valueOf(store.devices.size() + 1));
        store.devices.put(uuid, d);
        return obj("uuid", uuid, "client_code", str(d, "client_code"), "platform", str(d, "platform"));
    }

    private Object pushReceive(Req r) {
        JsonObject p = r.json();
        if (str(p, "push_id").isEmpty()) throw new ApiError(400, 400, "push_id is missing");
        p.addProperty("user_id", r.caller == null ? null : r.caller.id);
        store.pushReceipts.add(p);
        return new JsonObject();
    }

    private Object guide(Req r) {
        JsonObject g = store.config("guide"), tasks = g.remove("tasks").getAsJsonObject();
        boolean pushOn = store.devices.values().stream()
                .anyMatch(d -> r.caller.id.equals(str(d, "user_id")) && !str(d, "notification_token").isEmpty());
        for (String key : tasks.keySet()) {
            JsonObject task = tasks.getAsJsonObject(key);
            task.addProperty("complete", "guide_register".equals(key) ? !r.caller.anonymous : "guide_push".equals(key) && pushOn);
            g.add(key, task);
        }
        g.addProperty("created_on", r.caller.created);
        return g;
    }

    private Object events(Req r) {
        JsonObject upload = r.json();
        JsonArray events = upload.getAsJsonArray("events");
        if (events == null) throw new ApiError(400, 400, "events are missing");
        upload.addProperty("sign", r.header("sign"));
        store.uploads.add(upload);
        for (JsonElement e : events) {
            if (e.isJsonObject()) store.events.add(e.getAsJsonObject());
        }
        return obj("accepted", events.size());
    }

    // ---- JSON helpers ----

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0,
                    i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }
}
