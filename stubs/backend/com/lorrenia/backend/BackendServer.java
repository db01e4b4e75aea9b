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
import java.util.LinkedHashSet;
import java.util.StringJoiner;
import java.util.Set;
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
    /** "METHOD path status" of each request served, in order (the start command prints them). */
    public final List<String> served = new java.util.concurrent.CopyOnWriteArrayList<>();

    private BackendServer(BackendStore store, int port) throws IOException {
        this.store = store;
        api("GET", "/config", Auth.OPTIONAL, this::appConfig);
        api("GET", "/app/content/config", Auth.OPTIONAL, this::contentConfig);
        api("POST", "/sm/anonymous", Auth.NONE, r -> loginResult(store.addUser(null, null, "", true), r));
        api("POST", "/sm/login", Auth.NONE, this::login);
        api("POST", "/sm/register", Auth.NONE, this::register);
        api("GET", "/checkEmail", Auth.OPTIONAL, this::checkEmail);
        api("POST", "/password/lost", Auth.NONE, this::lostPassword);
        api("POST", "/logout/(\\d+)", Auth.NONE, this::logout);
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
        api("PATCH", "/users/(\\d+)/notification/([^/]+)", Auth.REQUIRED, this::notificationRead);
        api("POST", "/mission/(register|push|task-share|sing|comment|view|listen|ktv|level-up)", Auth.REQUIRED, this::mission);
        api("GET", "/mission/pull-new", Auth.REQUIRED, this::pullNewMissions);
        api("POST", "/mission/watch-video", Auth.REQUIRED, this::watchVideo);
        api("GET", "/users/multi-languages", Auth.OPTIONAL, this::languages);
        api("POST", "/users/language/update", Auth.REQUIRED, this::updateLanguages);
        api("GET", "/friends/recommend", Auth.REQUIRED, this::recommendFriends);
        api("POST", "/users/(\\d+)/followees/user_ids", Auth.REQUIRED, this::followMany);
        api("POST", "/users/(\\d+)/followees/(\\d+)", Auth.REQUIRED, r -> follow(r, true));
        api("DELETE", "/users/(\\d+)/followees/(\\d+)", Auth.REQUIRED, r -> follow(r, false));
        api("GET", "/sm/user/third", Auth.REQUIRED, r -> obj("user", obj("stage_name", r.caller.stageName, "gender", r.caller.gender, "portrait", r.caller.profileImage)));
        api("GET", "/stagename/suggest", Auth.REQUIRED, this::suggestStageName);
        api("POST", "/users/profile/edit", Auth.REQUIRED, this::editProfile);
        api("POST", "/user/age_invisible", Auth.REQUIRED, this::ageInvisible);
        api("PUT", "/users/(\\d+)/images", Auth.REQUIRED, this::uploadImage);
        api("GET", "/sm/user/feeds", Auth.OPTIONAL, this::userFeeds);
        api("POST", "/likes/(\\d+)", Auth.REQUIRED, r -> like(r, r.arg(0), true));
        api("DELETE", "/likes/(\\d+)", Auth.REQUIRED, r -> like(r, r.arg(0), false));
        api("POST", "/sm/like", Auth.REQUIRED, this::likeTweet);
        api("POST", "/app/set", Auth.REQUIRED, this::appSettings);
        api("POST", "/sm/share", Auth.REQUIRED, this::shareTweet);
        api("GET", "/share/(\\d+)/to-channel", Auth.REQUIRED, this::shareRecording);
        api("GET", "/mission/download", Auth.REQUIRED, this::missionDownload);
        api("POST", "/error/report", Auth.OPTIONAL, this::errorReport);
        routes.add(new Route("GET", false, Pattern.compile("/files/share\\.apk"), Auth.NONE, r -> shareApk()));
        routes.add(new Route("GET", false, Pattern.compile("/web/([\\w-]+\\.(html|png))"), Auth.NONE, this::webFile));
        routes.add(new Route("GET", false, Pattern.compile("/images/(\\d+/\\d+\\.jpg)"), Auth.NONE, r -> {
            byte[] image = store.images.get(r.arg(0));
            if (image == null) throw new ApiError(404, 404, "no image " + r.arg(0));
            return image;
        }));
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

    /**
     * Port 0 binds the port of this JVM's last server again once it is free: the app keeps API
     * clients built in an earlier test (or during application start, before a test sets TEST_URL),
     * so each test's server answers at the URL they hold.
     */
    private static int lastPort;

    public static synchronized BackendServer start(int port, JsonObject seed) throws IOException {
        BackendServer server;
        try {
            server = new BackendServer(new BackendStore(seed), port == 0 ? lastPort : port);
        } catch (java.net.BindException inUse) {
            server = new BackendServer(new BackendStore(seed), port);
        }
        if (port == 0) lastPort = server.port();
        return server;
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
        served.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + status);
        // The seed's pictures are paths on this server ("/web/avatar.png"): answers give them on the host asked.
        byte[] bytes = out instanceof byte[] ? (byte[]) out
                : GSON.toJson(out).replace("\"/web/", "\"http://" + ex.getRequestHeaders().getFirst("Host") + "/web/").getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? contentType(ex.getRequestURI().getPath()) : "application/json; charset=utf-8");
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
        ex.setAttribute("raw", raw);
        try {
            return new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
        } catch (ZipException notGzip) {
            throw new ApiError(400, 400, "the body is not gzip");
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
        c.addProperty("feedback_url", "http://" + r.header("Host") + "/web/feedback.html?title=Feedback&showNavigation=true");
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
        String mode = str(b, "mode"), email = str(b, "email"), token = str(b, "token");
        // EmailConfirmActivity sends no mode: a Google sign-up carries the server auth code as
        // extra_token beside the id token, a Facebook one only the token.
        if (mode.isEmpty()) mode = token.isEmpty() ? "email" : str(b, "extra_token").isEmpty() ? "facebook" : "google";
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

    /** Sign-up's address check: a well-formed address no account uses yet. */
    private Object checkEmail(Req r) {
        String email = r.q("email") == null ? "" : r.q("email").trim();
        if (!EMAIL.matcher(email).matches()) return obj("valid", false, "invalid_code", 102031, "invalid_message", "invalid email address", "email", email);
        if (store.byEmail(email) != null) return obj("valid", false, "invalid_code", 202006, "invalid_message", "this email is already registered", "email", email);
        return obj("valid", true, "email", email);
    }

    /** Resets the account's password to a new one and "mails" it (kept in store.mails). */
    private Object lostPassword(Req r) {
        String email = str(r.json(), "email");
        if (!EMAIL.matcher(email).matches()) throw new ApiError(400, 102031, "invalid email address");
        User u = store.byEmail(email);
        if (u == null) throw new ApiError(404, 103001, "this email is not registered");
        u.password = UUID.randomUUID().toString().substring(0, 8);
        store.mails.add(obj("to", u.email, "subject", "Your new password", "password", u.password));
        return new JsonObject();
    }

    /** Ends the session named by the accessToken/oauthTokenSecret headers, or all the user's sessions when "all" is set. */
    private Object logout(Req r) {
        Session s = store.sessions.get(r.header("accessToken"));
        if (s == null || !s.secret.equals(r.header("oauthTokenSecret")) || !s.userId.equals(r.arg(0))) {
            throw new ApiError(401, 401, "no such session");
        }
        boolean all = r.body.length > 0 && r.json().has("all") && r.json().get("all").getAsBoolean();
        store.sessions.values().removeIf(x -> x == s || all && x.userId.equals(s.userId));
        return new JsonObject();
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
                "is_follow", caller != null && caller.follows.contains(u.id),
                "sid", Long.parseLong(u.id), "birthdate", u == caller || !u.ageInvisible ? u.birthdate : "", "is_age_invisible", u.ageInvisible,
                "edu_list", u.education, "career_list", u.career);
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
        boolean video = "video".equals(x.smType);
        JsonArray videos = new JsonArray();
        videos.add(obj("media_url", x.mediaUrl, "cover_url", x.coverImage, "width", x.width, "height", x.height));
        JsonObject sm = obj("sm_id", x.id, "user_id", x.userId, "user", author, "sm_type", video ? "video" : "record", "text", x.text,
                "language", x.language, "create_time", x.created, "like_num", x.likedBy.size(), "display_num", x.views,
                "comment_num", x.comments, "share_num", x.shares, "is_liked", liked, "is_public", true, "valid", true,
                "web_desc", x.text, "web_url", "https://m.songapp.example/share?sm_id=" + x.id,
                "videos", video ? videos : null, "record", video ? null : obj("song", x.song, "recording", recording, "user", author));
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
            task.addProperty("complete", "guide_register".equals(key) ? !r.caller.anonymous : "guide_push".equals(key) ? pushOn
                    : "guide_video".equals(key) ? store.watchRewards.getOrDefault(r.caller.id, 0) >= store.config("missions").get("max_watch_rewards").getAsInt()
                    : "guide_share".equals(key) && store.missions.getOrDefault(r.caller.id, Set.of()).contains("task-share"));
            g.add(key, task);
        }
        g.addProperty("created_on", r.caller.created);
        return g;
    }

    private Object notificationRead(Req r) {
        if (!r.caller.id.equals(r.arg(0))) throw new ApiError(403, 403, "cannot mark another user's notification");
        JsonObject body = r.json();
        if (!body.has("is_read")) throw new ApiError(400, 400, "is_read is missing");
        Set<String> read = store.readNotifications.computeIfAbsent(r.caller.id, k -> new LinkedHashSet<>());
        if (body.get("is_read").getAsBoolean()) read.add(r.arg(1)); else read.remove(r.arg(1));
        return new JsonObject();
    }

    /**
     * The verify step every mission call carries (AuthInfo): atype 99 means none; 2 a reCAPTCHA
     * token; any other type a captcha result whose "ret" must be 0. Devices with a black-listed app
     * installed get no reward.
     */
    private static void verifyMissionAuth(JsonObject auth, User caller) {
        if (caller.anonymous) throw new ApiError(403, 1220001, "sign up to earn rewards");
        int type = auth.has("atype") ? auth.get("atype").getAsInt() : -1;
        String token = str(auth, "atoken");
        JsonObject captcha = type != 99 && type != 2 && token.startsWith("{") ? new JsonParser().parse(token).getAsJsonObject() : null;
        boolean passed = type == 99 || (type == 2 ? !token.isEmpty() : captcha != null && captcha.has("ret") && captcha.get("ret").getAsInt() == 0);
        if (!passed) throw new ApiError(403, 1220003, "verification failed, try again");
        if (auth.has("soft_black") && auth.get("soft_black").isJsonArray() && auth.getAsJsonArray("soft_black").size() > 0) {
            throw new ApiError(403, 1220004, "rewards are not available on this device");
        }
    }

    /** Rewards a mission once per user (level-up per level, listen per duration); a repeat gets no task_msg. */
    private Object mission(Req r) {
        JsonObject auth = r.json();
        verifyMissionAuth(auth, r.caller);
        String name = r.arg(0), key = name + (auth.has("level") ? ":" + auth.get("level").getAsInt() : auth.has("durations") ? ":" + auth.get("durations").getAsInt() : "");
        JsonObject task = store.config("missions").getAsJsonObject(name);
        if (task == null) throw new ApiError(404, 404, "no mission " + name);
        if (!store.missions.computeIfAbsent(r.caller.id, k -> new LinkedHashSet<>()).add(key)) return new JsonObject();
        task.addProperty("complete", true);
        return obj("task_msg", task);
    }

    /** Invitees who signed up since the last pull, rewarded as one InviteNew task. */
    private Object pullNewMissions(Req r) {
        List<User> invited = store.users.values().stream().filter(u -> r.caller.id.equals(u.invitedBy) && !u.anonymous
                && store.missions.computeIfAbsent(r.caller.id, k -> new LinkedHashSet<>()).add("invite:" + u.id)).collect(Collectors.toList());
        if (invited.isEmpty()) return new JsonObject();
        JsonObject task = store.config("missions").getAsJsonObject("invite");
        task.addProperty("count", invited.size());
        return obj("task_msg", task);
    }

    /** One watch reward per full watch, up to max_watch_rewards; past that, error 1220008. */
    private Object watchVideo(Req r) {
        JsonObject auth = r.json();
        verifyMissionAuth(auth, r.caller);
        JsonObject missions = store.config("missions");
        int max = missions.get("max_watch_rewards").getAsInt(), counts = store.watchRewards.getOrDefault(r.caller.id, 0);
        if (counts >= max) throw new ApiError(403, 1220008, "today's watch rewards are all collected");
        store.watchRewards.put(r.caller.id, ++counts);
        return obj("award_money", str(missions.getAsJsonObject("watch-video"), "awardMoney"), "award_counts", counts, "award_max_counts", max);
    }

    private Object events(Req r) throws Exception {
        // EventLogger signs md5(the gzip bytes as ISO-8859-1 text, URL-encoded, lower case, + "SIGNING_SALT").
        byte[] raw = (byte[]) r.ex.getAttribute("raw");
        String signed = URLEncoder.encode(new String(raw == null ? r.body : raw, ISO_8859_1), ISO_8859_1).toLowerCase(Locale.ROOT) + "SIGNING_SALT";
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(UTF_8))) sign.append(String.format("%02x", b));
        if (!sign.toString().equals(r.header("sign"))) throw new ApiError(403, 403, "the sign header does not match the body");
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

    /** ApiErrorReporter's report (error_code, error_msg, api_info), kept with the caller's id when signed in. */
    private Object errorReport(Req r) {
        JsonObject b = r.json();
        if (str(b, "error_code").isEmpty()) throw new ApiError(400, 400, "error_code is missing");
        b.addProperty("user_id", r.caller == null ? null : r.caller.id);
        store.errorReports.add(b);
        return obj("reported", store.errorReports.size());
    }

    // ---- first run (content languages, people you may know, profile) and profile screens ----

    /** The seeded languages; a caller who chose before gets those marked default_selected. */
    private Object languages(Req r) {
        JsonObject cfg = store.config("languages");
        if (r.caller != null && !r.caller.languages.isEmpty()) {
            for (JsonElement e : cfg.getAsJsonArray("language_list")) {
                e.getAsJsonObject().addProperty("default_selected", r.caller.languages.contains(str(e.getAsJsonObject(), "code")));
            }
        }
        return cfg;
    }

    private Object updateLanguages(Req r) {
        Set<String> known = new LinkedHashSet<>();
        store.config("languages").getAsJsonArray("language_list").forEach(e -> known.add(str(e.getAsJsonObject(), "code")));
        List<String> chosen = new ArrayList<>();
        for (JsonElement e : array(r)) {
            if (!known.contains(e.getAsString())) throw new ApiError(400, 400, "unknown language " + e.getAsString());
            if (!chosen.contains(e.getAsString())) chosen.add(e.getAsString());
        }
        if (chosen.isEmpty()) throw new ApiError(400, 400, "choose at least one language");
        r.caller.languages = chosen;
        return new JsonObject();
    }

    /** Signed-up users the caller does not follow yet: singers in the caller's content languages first, then by followers. */
    private Object recommendFriends(Req r) {
        int size = store.seed.get("page_size").getAsInt(), page;
        try {
            page = r.q("page") == null ? 1 : Integer.parseInt(r.q("page"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) throw new ApiError(400, 400, "bad page");
        List<String> langs = r.q("content_language") == null ? List.of() : List.of(r.q("content_language").split(","));
        List<User> users = store.users.values().stream()
                .filter(u -> !u.anonymous && u != r.caller && !r.caller.follows.contains(u.id))
                .sorted(Comparator.comparing((User u) -> store.recordings.stream().noneMatch(x -> u.id.equals(x.userId)
                        && langs.stream().anyMatch(l -> l.equals(x.language) || l.startsWith(x.language + "-"))))
                        .thenComparingInt(u -> -store.followers(u.id)))
                .collect(Collectors.toList());
        JsonArray list = new JsonArray();
        for (User u : users.subList(Math.min((page - 1) * size, users.size()), Math.min(page * size, users.size()))) {
            String via = r.caller.follows.stream().map(store.users::get).filter(f -> f != null && f.follows.contains(u.id))
                    .map(f -> f.stageName).findFirst().orElse(null);
            list.add(obj("id", u.id, "stage_name", u.stageName, "profile_image", u.profileImage, "is_follow", false,
                    "recommend_reason", via != null ? "Followed by " + via : store.followers(u.id) + " followers"));
        }
        return obj("facebook_friends_num", 0, "contacts_friends_num", 0, "user_list", list);
    }

    private Object followMany(Req r) {
        if (!r.caller.id.equals(r.arg(0))) throw new ApiError(403, 403, "cannot follow for another user");
        List<String> ids = new ArrayList<>();
        for (JsonElement e : array(r)) ids.add(user(e.getAsString()).id);
        ids.stream().filter(id -> !id.equals(r.caller.id)).forEach(r.caller.follows::add);
        return new JsonObject();
    }

    private Object follow(Req r, boolean on) {
        if (!r.caller.id.equals(r.arg(0))) throw new ApiError(403, 403, "cannot change another user's follows");
        User target = user(r.arg(1));
        if (target == r.caller) throw new ApiError(400, 400, "you cannot follow yourself");
        if (on) r.caller.follows.add(target.id); else r.caller.follows.remove(target.id);
        return new JsonObject();
    }

    /** A stage name has 1 to 20 characters and no line breaks; else error 102036 (check) or 102005 (save). */
    private static String stageName(String name, int code) {
        String n = name == null ? "" : name.trim();
        if (n.isEmpty() || n.length() > 20 || n.contains("\n")) throw new ApiError(400, code, "A stage name has 1 to 20 characters on one line");
        return n;
    }

    private boolean stageNameTaken(String name, User caller) {
        return store.users.values().stream().anyMatch(u -> u != caller && name.equalsIgnoreCase(u.stageName));
    }

    private Object suggestStageName(Req r) {
        String name = stageName(r.q("stagename"), 102036);
        if (!stageNameTaken(name, r.caller)) return obj("available", true);
        List<String> suggestions = new ArrayList<>();
        for (int n = 1; suggestions.size() < 3; n++) {
            String s = (name.length() > 18 ? name.substring(0, 18) : name) + n;
            if (!stageNameTaken(s, r.caller)) suggestions.add(s);
        }
        return obj("available", false, "suggest_message", name + " is taken. Try one of these:", "suggestions", suggestions);
    }

    /** Both edit forms: the user module's EditProfileModel and the profile screen's {stage_name?, gender?, birthdate?, signature}. */
    private Object editProfile(Req r) {
        JsonObject b = r.json();
        b.entrySet().removeIf(e -> e.getValue().isJsonNull());
        User u = r.caller;
        String name = b.has("stage_name") ? stageName(str(b, "stage_name"), 102005) : null;
        if (name != null && stageNameTaken(name, u)) throw new ApiError(409, 102006, name + " is already taken");
        int gender = b.has("gender") ? b.get("gender").getAsInt() : u.gender;
        if (gender < 0 || gender > 3) throw new ApiError(400, 400, "bad gender");
        String birthdate = b.has("birthdate") ? str(b, "birthdate") : u.birthdate;
        if (!birthdate.isEmpty() && !birthdate.matches("(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])")) throw new ApiError(400, 400, "bad birthdate " + birthdate);
        if (str(b, "signature").length() > 120) throw new ApiError(400, 400, "the signature is longer than 120 characters");
        JsonArray education = b.has("education") ? entries(b.getAsJsonArray("education")) : u.education;
        JsonArray career = b.has("career") ? entries(b.getAsJsonArray("career")) : u.career;
        if (name != null) u.stageName = name;
        if (b.has("signature")) u.signature = str(b, "signature");
        if (!str(b, "email").isEmpty()) u.email = str(b, "email");
        u.gender = gender;
        u.birthdate = birthdate;
        u.education = education;
        u.career = career;
        return new JsonObject();
    }

    /** Education or career entries: each needs its two texts; dates are "yyyyMM", "0" (unknown, also when missing) or "1" (current); new ones (index -1) get the next index. */
    private static JsonArray entries(JsonArray in) {
        JsonArray out = new JsonArray();
        int next = 0;
        for (JsonElement e : in) next = Math.max(next, e.isJsonObject() && e.getAsJsonObject().has("index") ? e.getAsJsonObject().get("index").getAsInt() + 1 : 0);
        for (JsonElement e : in) {
            if (!e.isJsonObject()) throw new ApiError(400, 400, "an entry is empty");
            JsonObject x = e.getAsJsonObject().deepCopy();
            if (str(x, "name").isEmpty() || (str(x, "position").isEmpty() && str(x, "field").isEmpty())) throw new ApiError(400, 400, "an entry misses its texts");
            for (String k : new String[]{"date_start", "date_end"}) {
                if (str(x, k).isEmpty()) x.addProperty(k, "0");
                if (!str(x, k).matches("[01]|\\d{4}(0[1-9]|1[0-2])")) throw new ApiError(400, 400, "bad " + k + " " + str(x, k));
            }
            if (!x.has("index") || x.get("index").getAsInt() < 0) x.addProperty("index", next++);
            out.add(x);
        }
        return out;
    }

    private Object ageInvisible(Req r) {
        JsonObject b = r.json();
        if (!r.caller.id.equals(str(b, "user_id"))) throw new ApiError(403, 403, "cannot change another user's profile");
        if (!b.has("is_invisible")) throw new ApiError(400, 400, "is_invisible is missing");
        r.caller.ageInvisible = b.get("is_invisible").getAsBoolean();
        return new JsonObject();
    }

    /** The avatar as base64 JPEG: {content, content_type, image_type} (user module) or {first, second, third} (profile screen). */
    private Object uploadImage(Req r) {
        if (!r.caller.id.equals(r.arg(0))) throw new ApiError(403, 403, "cannot change another user's images");
        JsonObject b = r.json();
        String content = b.has("content") ? str(b, "content") : str(b, "first");
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(content);
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length < 3 || (image[0] & 0xff) != 0xff || (image[1] & 0xff) != 0xd8) throw new ApiError(400, 400, "the image is not a JPEG");
        String path = r.caller.id + "/" + (store.images.size() + 1) + ".jpg";
        store.images.put(path, image);
        r.caller.profileImage = "http://" + r.header("Host") + "/images/" + path;
        return new JsonObject();
    }

    /** A user's moments, newest first; with created_on (a moment opened from the grid) they start at that moment. */
    private Object userFeeds(Req r) {
        User u = user(r.q("user_id") == null ? "" : r.q("user_id"));
        long until;
        try {
            until = r.q("created_on") == null ? Long.MAX_VALUE : Long.parseLong(r.q("created_on"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, 400, "bad created_on");
        }
        return feed(r, store.recordings.stream().filter(x -> u.id.equals(x.userId) && x.created <= until)
                .sorted(Comparator.comparingLong((Recording x) -> -x.created)).collect(Collectors.toList()));
    }

    private static JsonArray array(Req r) {
        try {
            JsonElement e = new JsonParser().parse(new String(r.body, UTF_8));
            if (e.isJsonArray()) return e.getAsJsonArray();
        } catch (RuntimeException ignored) {
        }
        throw new ApiError(400, 400, "a JSON array body is expected");
    }

    // ---- card actions (likes) ----

    /** Likes or unlikes a recording. */
    private Object like(Req r, String id, boolean on) {
        Recording x = store.recordings.stream().filter(t -> t.id.equals(id)).findFirst()
                .orElseThrow(() -> new ApiError(404, 404, "no recording " + id));
        if (on) x.likedBy.add(r.caller.id); else x.likedBy.remove(r.caller.id);
        return new JsonObject();
    }

    /** A tweet's like (CommentRequest {sm_id, like: 1 or 0}); a tweet's sm_id is its recording's id. */
    private Object likeTweet(Req r) {
        JsonObject b = r.json();
        if (!b.has("like") || b.get("like").isJsonNull()) throw new ApiError(400, 400, "like is missing");
        return like(r, str(b, "sm_id"), b.get("like").getAsInt() != 0);
    }

    // ---- share: share counts, the share APK (mission/download) and the static web pages ----

    /** A tweet's share (CommentRequest {sm_id, sm_type, channel}); a tweet's sm_id is its recording's id. */
    private Object shareTweet(Req r) {
        JsonObject b = r.json();
        if (!b.has("channel") || b.get("channel").isJsonNull()) throw new ApiError(400, 400, "channel is missing");
        return share(r, str(b, "sm_id"), b.get("channel").getAsInt());
    }

    /** A recording's share (?channel=n): recording_id, lottery_add and need_update. */
    private Object shareRecording(Req r) {
        String channel = r.q("channel");
        if (channel == null || !channel.matches("\\d+")) throw new ApiError(400, 400, "channel is missing");
        share(r, r.arg(0), Integer.parseInt(channel));
        return obj("recording_id", r.arg(0), "lottery_add", false, "need_update", false);
    }

    /** Counts the share on the recording and keeps it (user_id, sm_id, channel) in the store. */
    private Object share(Req r, String id, int channel) {
        Recording x = store.recordings.stream().filter(t -> t.id.equals(id)).findFirst()
                .orElseThrow(() -> new ApiError(404, 404, "no recording " + id));
        x.shares++;
        store.shares.add(obj("user_id", r.caller.id, "sm_id", id, "channel", channel));
        return new JsonObject();
    }

    /** The share APK on offer (seed "share_apk"): its version and file name and this server's download URL, or only is_closed. */
    private Object missionDownload(Req r) {
        JsonObject apk = store.config("share_apk");
        if (apk.get("is_closed").getAsBoolean()) return obj("is_closed", true);
        apk.addProperty("download_url", "http://" + r.header("Host") + "/files/share.apk");
        return apk;
    }

    /** The share APK: a small zip holding the offered version (version.txt). */
    private byte[] shareApk() throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write(str(store.config("share_apk"), "version").getBytes(UTF_8));
        }
        return bytes.toByteArray();
    }

    /** The static web pages (and their images) under backend/web/ on the class path. */
    private byte[] webFile(Req r) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/web/" + r.arg(0))) {
            if (in == null) throw new ApiError(404, 404, "no page " + r.arg(0));
            return in.readAllBytes();
        }
    }

    private static String contentType(String path) {
        return path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".png") ? "image/png"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
    }

    // ---- settings ----

    /** The caller changed a setting (language picker): keeps the app and content languages its headers carry. */
    private Object appSettings(Req r) {
        r.caller.appLanguage = r.header("app-language");
        List<String> content = new ArrayList<>();
        for (String code : r.header("X-Content-Languages").split(",")) {
            if (!code.isBlank()) content.add(code.trim());
        }
        if (!content.isEmpty()) r.caller.languages = content;
        return new JsonObject();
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
