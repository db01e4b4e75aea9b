// Stands in for the app's REST backend: the in-memory data behind BackendServer, seeded from
// backend/seed.json (users with passwords, recordings, configs), changed by the requests it serves.
package com.lorrenia.backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BackendStore {
    public static final class User {
        public String id, stageName, email, password, profileImage, signature;
        /** The user whose invitation this user signed up with (seed "invited_by"). */
        public String invitedBy;
        public int gender;
        public boolean anonymous;
        public long created;
        public Set<String> follows = new LinkedHashSet<>();
        /** Third-party logins as "mode:token". */
        public Set<String> tokens = new LinkedHashSet<>();
        /** Profile details (seed or users/profile/edit): birthdate "MMDD" or "", content languages, education and career entries. */
        public String birthdate = "";
        public boolean ageInvisible;
        public List<String> languages = new ArrayList<>();
        /** The app language ("app-language" header) the caller's last settings change (app/set) carried. */
        public String appLanguage = "";
        public JsonArray education = new JsonArray(), career = new JsonArray();
    }

    public static final class Recording {
        public String id, userId, mediaType, mediaUrl, coverImage, text, language;
        public JsonObject song;
        public long created;
        public int views, comments, shares;
        public Set<String> likedBy = new LinkedHashSet<>();
        /** "video" for a video tweet (its media shown as the tweet's first video, width x height); else a recording tweet. */
        public String smType;
        public int width, height;
    }

    public static final class Session {
        public final String userId, key, secret;

        Session(String userId, String key, String secret) {
            this.userId = userId;
            this.key = key;
            this.secret = secret;
        }
    }

    public final JsonObject seed;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Recording> recordings = new ArrayList<>();
    public final Map<String, Session> sessions = new HashMap<>();
    /** Registered devices by uuid, as sent (DeviceRequest) plus user_id, platform, client_code. */
    public final Map<String, JsonObject> devices = new LinkedHashMap<>();
    public final List<JsonObject> pushReceipts = new ArrayList<>();
    /** Mails the backend sent (password/lost): to, subject, password. */
    public final List<JsonObject> mails = new ArrayList<>();
    /** Uploaded profile images by their path under /images/. */
    public final Map<String, byte[]> images = new LinkedHashMap<>();
    /** Rewarded missions per user id ("register", "level-up:10", "invite:<id>"...), read notification ids per user id. */
    public final Map<String, Set<String>> missions = new HashMap<>(), readNotifications = new HashMap<>();
    /** Watch-video rewards collected per user id. */
    public final Map<String, Integer> watchRewards = new HashMap<>();
    /** Event-log uploads (payload with its "events" and the "sign" header) and the events in them. */
    public final List<JsonObject> uploads = new ArrayList<>(), events = new ArrayList<>();
    /** API error reports (error_code, error_msg, api_info, user_id). */
    public final List<JsonObject> errorReports = new ArrayList<>();
    /** Shares reported by the app (sm/share, share/{id}/to-channel): user_id, sm_id, channel. */
    public final List<JsonObject> shares = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long lastUserId;

    BackendStore(JsonObject seed) {
        this.seed = seed;
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            users.put(u.id, u);
            lastUserId = Math.max(lastUserId, Long.parseLong(u.id));
        }
        for (JsonElement e : seed.getAsJsonArray("recordings")) {
            recordings.add(gson.fromJson(e, Recording.class));
        }
    }

    public User addUser(String email, String password, String stageName, boolean anonymous) {
        User u = new User();
        u.id = String.valueOf(++lastUserId);
        u.email = email;
        u.password = password;
        u.stageName = stageName;
        u.anonymous = anonymous;
        u.created = System.currentTimeMillis() / 1000;
        users.put(u.id, u);
        return u;
    }

    public User byEmail(String email) {
        return users.values().stream().filter(u -> email.equalsIgnoreCase(u.email)).findFirst().orElse(null);
    }

    public User byToken(String modeToken) {
        return users.values().stream().filter(u -> u.tokens.contains(modeToken)).findFirst().orElse(null);
    }

    public Session newSession(User u) {
        Session s = new Session(u.id, hex(16), hex(16));
        sessions.put(s.key, s);
        return s;
    }

    public int followers(String userId) {
        return (int) users.values().stream().filter(u -> u.follows.contains(userId)).count();
    }

    public int recordingCount(String userId) {
        return (int) recordings.stream().filter(r -> userId.equals(r.userId)).count();
    }

    /** A fresh copy of a seeded config object, so a response can be computed on it. */
    public JsonObject config(String name) {
        return seed.getAsJsonObject(name).deepCopy();
    }

    public String consumerSecret(String consumerKey) {
        JsonElement s = consumerKey == null ? null : seed.getAsJsonObject("oauth_consumers").get(consumerKey);
        return s == null ? null : s.getAsString();
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }
}
