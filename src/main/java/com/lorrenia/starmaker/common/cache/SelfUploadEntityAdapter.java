package com.lorrenia.starmaker.common.cache;

import com.raizlabs.android.dbflow.e.a.n;
import com.raizlabs.android.dbflow.e.a.p;
import com.raizlabs.android.dbflow.structure.a.g;
import com.raizlabs.android.dbflow.structure.a.i;
import com.raizlabs.android.dbflow.structure.a.j;
import com.raizlabs.android.dbflow.structure.e;

/**
 * DBFlow adapter that maps CacheEntry onto the self_upload_entity table. Content maps to
 * recording_id, label to upload_url and version to failed_times.
 */
public final class SelfUploadEntityAdapter extends e {
    public SelfUploadEntityAdapter(com.raizlabs.android.dbflow.config.c definition) {
        super(definition);
    }

    @Override
    public final Class<CacheEntry> i() {
        return CacheEntry.class;
    }

    @Override
    public String b() {
        return "`self_upload_entity`";
    }

    @Override
    public Object a() {
        return new CacheEntry();
    }

    public static final com.raizlabs.android.dbflow.e.a.a.b<String> RECORDING_ID = new com.raizlabs.android.dbflow.e.a.a.b<>(CacheEntry.class, "recording_id");

    public static final com.raizlabs.android.dbflow.e.a.a.b<String> UPLOAD_URL = new com.raizlabs.android.dbflow.e.a.a.b<>(CacheEntry.class, "upload_url");

    public static final com.raizlabs.android.dbflow.e.a.a.b<Integer> FAILED_TIMES = new com.raizlabs.android.dbflow.e.a.a.b<>(CacheEntry.class, "failed_times");

    public static final com.raizlabs.android.dbflow.e.a.a.a_2[] ALL_COLUMN_PROPERTIES = {RECORDING_ID, UPLOAD_URL, FAILED_TIMES};

    @Override
    public final void b(g statement, Object object) {
        CacheEntry cacheEntry = (CacheEntry) object;
        statement.a(1, cacheEntry.getContent() != null ? cacheEntry.getContent() : "");
        statement.b(2, cacheEntry.getLabel());
        statement.a(3, cacheEntry.getVersion());
        // 第 4 个参数是 WHERE 条件中的主键
        if (cacheEntry.getContent() != null) {
            statement.a(4, cacheEntry.getContent());
        } else {
            statement.a(4, "");
        }
    }

    @Override
    public final void a(g statement, Object object) {
        CacheEntry cacheEntry = (CacheEntry) object;
        statement.a(1, cacheEntry.getContent() != null ? cacheEntry.getContent() : "");
        statement.b(2, cacheEntry.getLabel());
        statement.a(3, cacheEntry.getVersion());
    }

    @Override
    public final void a(j cursor, Object object) {
        CacheEntry cacheEntry = (CacheEntry) object;
        // A missing recording_id reads back as an empty string. A missing or NULL failed_times
        // reads back as 0.
        String recordingId = cursor.a("recording_id", "");
        cacheEntry.setContent(recordingId);
        cacheEntry.setLabel(cursor.a("upload_url"));
        int columnIndex = cursor.a.getColumnIndex("failed_times");
        cacheEntry.setVersion(columnIndex == -1 || cursor.a.isNull(columnIndex) ? 0 : cursor.a.getInt(columnIndex));
    }

    @Override
    public final boolean a(Object object, i wrapper) {
        return p.b().a(CacheEntry.class).a(primaryKeyCondition((CacheEntry) object)).a(wrapper);
    }

    @Override
    public final n b(Object object) {
        return primaryKeyCondition((CacheEntry) object);
    }

    /**
     * The row identity is recording_id alone. Existence checks and the adapter's condition both
     * use this.
     */
    private static n primaryKeyCondition(CacheEntry cacheEntry) {
        n conditionGroup = n.h();
        conditionGroup.a(RECORDING_ID.a(cacheEntry.getContent()));
        return conditionGroup;
    }

    @Override
    public final String g() {
        return "INSERT INTO `self_upload_entity`(`recording_id`,`upload_url`,`failed_times`) VALUES (?,?,?)";
    }

    @Override
    public final String h() {
        return "UPDATE `self_upload_entity` SET `recording_id`=?,`upload_url`=?,`failed_times`=? WHERE `recording_id`=?";
    }

    @Override
    public final String f() {
        // recording_id is the primary key. Because of IF NOT EXISTS, editing these columns does
        // not change a table that already exists.
        return "CREATE TABLE IF NOT EXISTS `self_upload_entity`(`recording_id` TEXT, `upload_url` TEXT, `failed_times` INTEGER, PRIMARY KEY(`recording_id`))";
    }
}
