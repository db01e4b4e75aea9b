/*
 * Buffers analytics events as JSON rows in a local greenDAO LOGS table and uploads them in
 * batches. logEvent builds the event JSON on the caller's thread, then inserts the row on a
 * single-thread executor, tagged with the current user id, and calls startUpload once the stored
 * count reaches flushThreshold. The upload task runs on that same executor: for each distinct user
 * id it deletes rows older than a week, reads the rest, and sends them as one gzip-compressed,
 * signed payload with device and app metadata. Rows are removed only after a successful response.
 * The uploading and rerunRequested flags fold overlapping upload requests into extra passes of one
 * running task.
 */
package com.lorrenia.starmaker.common.config;

import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;
import com.lorrenia.config.AppFlavorConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.database.LogDatabase;
import com.lorrenia.framework.bridge.AppRouter;
import com.lorrenia.framework.log.Analytics;
import com.lorrenia.framework.network.NetworkConfig;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.GzipUtils;
import com.lorrenia.framework.utils.HashUtils2;
import com.lorrenia.framework.utils.IOUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ProcessUtils;
import com.lorrenia.starmaker.LogEvent;
import com.lorrenia.starmaker.LogsDao;
import com.lorrenia.starmaker.api.ApiManager;
import com.lorrenia.starmaker.common.AppPreferences;
import com.lorrenia.starmaker.common.AppUtils;
import com.lorrenia.starmaker.display.RootChecker;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class EventLogger {
    /**
     * Lazily created singleton, built under the class lock with a second null check so only one
     * instance is constructed.
     */
    private static EventLogger instance;
    private static final String TAG = EventLogger.class.getSimpleName();
    private static String baseUrl = null;
    /**
     * True only in the main process; startUpload does nothing when false, while logEvent still
     * stores events.
     */
    private boolean enabled;
    private ExecutorService executor;

    /**
     * Stored row count at which logEvent triggers an upload; defaults to Analytics.limit and can
     * be changed with setFlushThreshold.
     */
    int flushThreshold = Analytics.limit;
    /**
     * Walle channel name read from the installed APK, or null when the APK carries none;
     * buildPayload uses it for install_src and install_referrer.
     */
    private String installChannel;
    /**
     * Set when startUpload is called during an upload, so the running task makes one more pass.
     */
    private volatile boolean rerunRequested = false;
    /**
     * Guards against starting a second upload task; cleared in the task's finally block even if
     * the task throws.
     */
    private volatile boolean uploading = false;

    private EventLogger() {
        String apkPath;
        ChannelInfo channel;
        // One worker thread, so inserts and uploads run strictly in submission order and never
        // overlap.
        executor = Executors.newSingleThreadExecutor();
        enabled = ProcessUtils.isMainProcess(App.INSTANCE);

        // 从 APK 中读取 Walle 渠道信息
        apkPath = App.INSTANCE.getApplicationInfo().sourceDir;
        Map<String, String> ruleInfo;
        // The "channel" entry is taken out of the Walle map and the remaining entries become the
        // ChannelInfo extras; only the channel name is kept.
        if (!TextUtils.isEmpty(apkPath) && (ruleInfo = ChannelReader.getMap(new File(apkPath))) != null) {
            String channelName = ruleInfo.get("channel");
            ruleInfo.remove("channel");
            channel = new ChannelInfo(channelName, ruleInfo);
        } else {
            channel = null;
        }
        installChannel = (channel != null) ? channel.getChannel() : null;
    }

    public static EventLogger getInstance() {
        if (instance == null) {
            synchronized (EventLogger.class) {
                if (instance == null) {
                    instance = new EventLogger();
                }
            }
        }
        return instance;
    }

    public final void setFlushThreshold(int threshold) {
        flushThreshold = threshold;
    }

    public final void startUpload() {
        if (!enabled) {
            return;
        }
        // A request made during an upload is not dropped: it sets rerunRequested, and the do-while
        // loop below makes another full pass.
        if (uploading) {
            // 上传进行中，标记需要再跑一轮
            if (!rerunRequested) {
                rerunRequested = true;
            }
            return;
        }
        uploading = true;
        ensureExecutor();
        executor.submit(new Runnable() {
            @Override
            public final void run() {
                try {
                    do {
                        // Cleared at the start of each pass, so only requests arriving during this
                        // pass cause another one.
                        rerunRequested = false;
                        try {
                            List<String> userIds = EventLogger.this.listUserIds();
                            if (userIds.size() > 0) {
                                for (String userId : userIds) {
                                    // 删除超一周的事件
                                    Long cutoff = System.currentTimeMillis() - 604800000L;
                                    try {
                                        LogsDao eventDao = LogDatabase.INSTANCE.getLogsDao();
                                        // SQL equality never matches NULL, so rows without a user
                                        // id need the isNull condition instead of eq.
                                        if (userId == null) {
                                            QueryBuilder.internalCreate(eventDao).where(LogsDao.Properties.userId.isNull()).where(LogsDao.Properties.timestamp.lt(cutoff)).buildDelete().executeDeleteWithoutDetachingEntities();
                                        } else {
                                            QueryBuilder.internalCreate(eventDao).where(LogsDao.Properties.userId.eq(userId)).where(LogsDao.Properties.timestamp.lt(cutoff)).buildDelete().executeDeleteWithoutDetachingEntities();
                                        }
                                    } catch (Exception e2) {
                                        e2.getMessage();
                                        reportError();
                                    }
                                    // Queried after the cleanup, so expired rows are not part of
                                    // the batch.
                                    List<LogEvent> logEvents = EventLogger.this.queryEvents(userId);
                                    if (logEvents != null && !logEvents.isEmpty()) {
                                        String payload = EventLogger.this.buildPayload(userId, logEvents);
                                        if (!TextUtils.isEmpty(payload)) {
                                            // 请求签名
                                            String signature = new HashUtils2().hash(new StringBuffer().append(HashUtils2.encodeToCharset(payload, "ISO-8859-1").toLowerCase()).append("SIGNING_SALT").toString());
                                            // The gzip bytes are sent as they are: ISO-8859-1 turns each char back into its byte.
                                            RequestBody body = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), payload.getBytes("ISO-8859-1"));
                                            Response response = ApiManager.sendTrackEvents(body, signature);
                                            // Only the rows in this batch are deleted, and only on
                                            // a successful HTTP response; on failure they stay for
                                            // a later pass, and rows inserted after the query are
                                            // kept too.
                                            if (response != null && response.raw().isSuccessful()) {
                                                EventLogger.this.deleteEvents(userId, logEvents);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // An exception here ends the current pass, but the loop still checks
                            // rerunRequested and can start another pass.
                            e.printStackTrace();
                        }
                    } while (rerunRequested);
                } catch (Exception e) {
                    e.getMessage();
                    reportError();
                } finally {
                    uploading = false;
                }
            }
        });
    }

    /**
     * Builds one JSON object with shared device, app and user metadata plus an "events" array,
     * then returns it gzip-compressed as a string; returns "" on any exception, which makes
     * startUpload skip sending. Rows whose data cannot be parsed are left out of the array, yet
     * after a successful upload they are still deleted with the rest of logEvents.
     */
    private String buildPayload(String userId, List<LogEvent> logEvents) {
        try {
            AppPreferences appPrefs = AppPreferences.getInstance();
            String model = android.os.Build.TAGS;
            // The device counts as rooted if the build tags contain "test-keys" or either
            // RootChecker check passes; the flag is sent as "y" or "n".
            boolean isRooted = (model != null && model.contains("test-keys")) || RootChecker.checkRootPaths() ||
                    RootChecker.checkSuBinary();

            String isRooted2 = isRooted ? "y" : "n";
            model = Build.MODEL;
            String manufacturer = Build.MANUFACTURER;
            String gaid = appPrefs.getGaid();
            HashMap<String, Object> payload = new HashMap<>();
            AppUtils.isDisabled();
            payload.put("user_id", userId);
            payload.put("user_login_type", AppUtils.getLoginState());
            payload.put("platform", "Android");
            payload.put("os_version", AppUtils.getAndroidVersion());
            payload.put("app_name", AppFlavorConfig.getFlavor());
            payload.put("app_version", "7.5.6");
            payload.put("app_version_code", DeviceUtils3.getAppVersionCode());
            payload.put("app_language", AppUtils.getLocaleTag());
            payload.put("content_language", AppRouter.getContentLanguageCode() != null ? AppRouter.getContentLanguageCode() : "");
            payload.put("locale", AppUtils.getLocaleTag());
            payload.put("device_id", DeviceUtils3.getDeviceId());
            payload.put("device_type", "phone");
            payload.put("device_density", AppUtils.getDensityBucket());
            payload.put("is_root", isRooted2);
            payload.put("device_screen", DeviceUtils3.getScreenSize());
            payload.put("device_model", model);
            payload.put("device_manufacturer", manufacturer);
            payload.put("gaid", gaid);
            payload.put("channel", "");
            // With no Walle channel, install_src is "google play" and the stored referrer is sent
            // as is; with channel "abc" and referrer "xyz", install_src is "abc" and
            // install_referrer is "abc_xyz".
            if (TextUtils.isEmpty(installChannel)) {
                payload.put("install_src", "google play");
                payload.put("install_referrer", com.lorrenia.framework.prefs.AppPreferences.INSTANCE.getInstallReferrer());
            } else {
                payload.put("install_src", installChannel);
                payload.put("install_referrer", installChannel + "_" + com.lorrenia.framework.prefs.AppPreferences.INSTANCE.getInstallReferrer());
            }
            payload.put("subchannel", "");
            payload.put("imei", DeviceUtils3.getDeviceId());
            payload.put("android_id", DeviceUtils3.getAndroidId());
            payload.put("uuid", DeviceUtils3.getUuid());
            payload.put("client_timestamp", AppUtils.currentTimeSeconds());
            payload.put("mcc", NetworkUtils.getSimCountryCode(AppUtils.getAppContext()));
            payload.put("country", AppUtils.getCountryCode());
            payload.put("network_state", NetworkConfig.getInstance().getNetworkState());
            payload.put("network", NetworkUtils.getNetworkType(App.INSTANCE));
            String appsFlyerId = AppPreferences.getAppsFlyerId();
            // appsflyer_id is sent only when an ID is stored; otherwise the key is absent.
            if (!TextUtils.isEmpty(appsFlyerId)) {
                payload.put("appsflyer_id", appsFlyerId);
            }
            payload.put("user_country", UserPrefs.INSTANCE.getCountryCode());

            JSONObject payloadJsonObject = new JSONObject(payload);

            JSONArray logJsonArray = new JSONArray();
            for (LogEvent log2 : logEvents) {
                JSONObject logJsonObject = toJson(log2);
                if (logJsonObject != null) {
                    logJsonArray.put(logJsonObject);
                }
            }
            payloadJsonObject.put("events", logJsonArray);
            return GzipUtils.gzipCompress(payloadJsonObject.toString());
        } catch (Exception e) {
            e.getMessage();
            reportError();
        }
        return "";
    }

    /**
     * Parses a stored row's data string back into JSON; returns null on a parse error so
     * buildPayload can skip that row.
     */
    private JSONObject toJson(LogEvent logEvent) {
        try {
            return new JSONObject(logEvent.data);
        } catch (Exception e) {
            e.getMessage();
            reportError();
            return null;
        }
    }

    /**
     * Returns each distinct user id in LOGS, including null for rows without one, which is why the
     * upload and query code handle a null id. If the query fails it returns whatever was collected
     * so far, and the cursor is always closed.
     */
    private List<String> listUserIds() {
        List<String> userIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            org.greenrobot.greendao.AbstractDaoSession daoSession = LogDatabase.INSTANCE.getDaoSession();
            String sql = "SELECT DISTINCT " + LogsDao.Properties.userId.columnName + " from LOGS";
            cursor = daoSession.getDatabase().rawQuery(sql, null);

            if (cursor.moveToNext()) {
                do {
                    String string = cursor.getString(0);
                    if (!userIds.contains(string)) {
                        userIds.add(string);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.getMessage();
            reportError();
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        new StringBuilder("当前用户数量：").append(userIds.size());
        return userIds;
    }

    /**
     * Returns this user's events ordered by id, or an empty list on error.
     */
    private List<LogEvent> queryEvents(String userId) {
        List<LogEvent> list = new ArrayList<>();
        try {
            LogsDao logsDao = LogDatabase.INSTANCE.getLogsDao();
            if (userId == null) {
                list = QueryBuilder.internalCreate(logsDao).where(LogsDao.Properties.userId.isNull()).orderAsc(LogsDao.Properties.id).build().forCurrentThread().list();
            } else {
                list = QueryBuilder.internalCreate(logsDao).where(LogsDao.Properties.userId.eq(userId)).orderAsc(LogsDao.Properties.id).build().forCurrentThread().list();
            }
        } catch (Exception ex) {
            ex.getMessage();
            reportError();
        }
        return list;
    }

    /**
     * Deletes exactly the uploaded rows in one transaction and then empties the passed list. The
     * count it takes covers the whole table, not only this user's rows.
     */
    private synchronized void deleteEvents(String userId, List<LogEvent> logEvents) {
        if (logEvents != null && logEvents.isEmpty() != true) {
            LogsDao logsDao = LogDatabase.INSTANCE.getLogsDao();
            logsDao.deleteInTx(logEvents);
            long remaining = QueryBuilder.internalCreate(logsDao).buildCount().count();
            new StringBuilder("删除后当前用户(").append(userId).append(")下的记录数量：").append(remaining);
            logEvents.clear();
        }
    }

    public final void logEvent(String page, String type, String obj, String source, Map<String, Object> params) {
        // The event is dropped whenever ConfigCache.hasConfig matches its type, page and obj.
        if (ConfigCache.hasConfig(type, page, obj)) {
            return;
        }

        try {
            JSONObject data = new JSONObject();
            // Empty or null fields are left out of the JSON instead of being stored as empty
            // strings.
            if (!TextUtils.isEmpty(type)) {
                data.put("type", type);
            }
            if (!TextUtils.isEmpty(page)) {
                data.put("page", page);
            }
            if (!TextUtils.isEmpty(obj)) {
                data.put("obj", obj);
            }
            if (!TextUtils.isEmpty(source)) {
                data.put("source", source);
            }
            data.put("timestamp", System.currentTimeMillis());
            // A null params map is treated as empty, and "params" is added only when at least one
            // entry exists.
            if (params==null) {
                params = new HashMap<>();
            }
            if (!params.isEmpty()) {
                JSONObject paramsJsonObject = mapToJson(params);
                data.put("params", paramsJsonObject);
            }
            final String jsonStr = data.toString();
            if (!TextUtils.isEmpty(jsonStr)) {
                ensureExecutor();
                executor.submit(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            // Lowers the shared worker thread to MIN_PRIORITY (1) the first time;
                            // later tasks on the same thread skip the call.
                            if (Thread.currentThread().getPriority() != 1) {
                                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

                            }
                            LogsDao logsDao = LogDatabase.INSTANCE.getLogsDao();
                            // The count is taken before the insert, so with a threshold of 100 the
                            // 101st event triggers an upload. Because the upload task is queued
                            // behind this task on the same single-thread executor, the new row is
                            // stored before the upload reads the table.
                            long count = QueryBuilder.internalCreate(logsDao).buildCount().count();
                            // 事件数达到阈值时触发上传
                            if (count >= flushThreshold) {
                                startUpload();
                            }
                            LogEvent logEvent = new LogEvent();
                            logEvent.timestamp = System.currentTimeMillis();
                            logEvent.data = jsonStr;
                            // The row is tagged with the user id current when the insert runs, and
                            // uploads are grouped by this id.
                            logEvent.userId = UserHelper.INSTANCE.getUserId();
                            logsDao.insert((logEvent));
                            QueryBuilder.internalCreate(logsDao).buildCount().count();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                });
            }
            data.toString(4);
        } catch (Throwable e) {
            e.getMessage();
            reportError();
        }
    }

    /**
     * Copies each map entry into a new JSONObject under the same key; JSONObject.put throws
     * JSONException for values it rejects, such as NaN.
     */
    private static JSONObject mapToJson(Map<String, Object> map) throws JSONException {
        JSONObject data = new JSONObject();
        for (String key : map.keySet()) {
            data.put(key, map.get(key));
        }
        return data;
    }

    /**
     * Replaces a missing or shut-down executor, so a later submit does not fail with
     * RejectedExecutionException.
     */
    private void ensureExecutor() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    private void reportError() {
        getClass().getName();
    }
}
