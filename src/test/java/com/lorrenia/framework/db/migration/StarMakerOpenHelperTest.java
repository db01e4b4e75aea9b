/*
 * Checks the database schema that the app's greenDAO open helper builds, both on a fresh install
 * and when it upgrades an old file. The first test goes through LogDatabase's shared session. It
 * asserts that every expected table exists and that user_version reads 21, then round-trips one
 * log event through LogsDao. The second test deletes the "starmaker" database and builds a
 * version-1 file by hand with plain SQLiteDatabase. Opening that file with StarMakerOpenHelper
 * runs the upgrade; the test then compares MY_RECORDINGS' columns with every column the DAO
 * declares and reads the old row back. Both tests use strings and columns, which turn a query into
 * a sorted set of one column's values.
 */
package com.lorrenia.framework.db.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrenia.framework.database.LogDatabase;
import com.lorrenia.starmaker.DaoMaster;
import com.lorrenia.starmaker.DaoSession;
import com.lorrenia.starmaker.LogEvent;
import com.lorrenia.starmaker.LogsDao;
import com.lorrenia.starmaker.MyRecordings;
import com.lorrenia.starmaker.MyRecordingsDao;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StarMakerOpenHelperTest {
    /**
     * The tables every schema must contain. The checks use containsAll, so other tables in the
     * file, such as LOCAL_ACCOMPANIMENT_INFO, don't fail them.
     */
    private static final Set<String> TABLES = Set.of("CONVERSATION_ENTITY", "LATENCY_DBENTITY", "LOGS",
            "MULTI_PART_DBENTITY", "MY_RECORDINGS", "RECENT_PLAYLIST", "REQUEST_MESSAGE_ENTITY",
            "SMCOMPRESS_CONTROLLER_DBENTRY", "SONG_DATA_ENTITY", "USER_ALBUM_PHOTO_LOCAL", "USER_INFO_ENTITY");

    /**
     * Runs sql and collects the given column of every row into a TreeSet, so duplicates collapse
     * and row order doesn't affect equality checks. A query with no rows gives an empty set.
     * Try-with-resources closes the cursor even if reading throws.
     */
    private static Set<String> strings(Database db, String sql, int column) {
        Set<String> values = new TreeSet<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) values.add(cursor.getString(column));
        }
        return values;
    }

    private static Set<String> columns(Database db, String table) {
        return strings(db, "PRAGMA table_info(\"" + table + "\")", 1);
    }

    @Test
    public void freshInstallGetsTheWholeSchemaAndKeepsEvents() {
        DaoSession session = LogDatabase.INSTANCE.getDaoSession();
        Database db = session.getDatabase();
        assertTrue(strings(db, "SELECT name FROM sqlite_master WHERE type = 'table'", 0).containsAll(TABLES));
        assertEquals(Set.of("21"), strings(db, "PRAGMA user_version", 0));
        LogsDao logs = LogDatabase.INSTANCE.getLogsDao();
        // insert returns the new row id, and load reads the event back by it, so data and userId
        // are compared after a real write and read.
        long id = logs.insert(new LogEvent(null, "{\"type\":\"click\"}", "42", 1000L));
        LogEvent read = logs.load(id);
        assertEquals("{\"type\":\"click\"}", read.data);
        assertEquals("42", read.userId);
    }

    @Test
    public void version1DatabaseIsUpgradedToVersion21AndKeepsItsRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Removes any database an earlier test in the JVM left, so the helper below finds only the
        // hand-built version-1 file.
        app.deleteDatabase("starmaker");
        // Version 1: the recordings table up to WEB_URL (the first migration adds PUBLISH_DES),
        // and the accompaniment table the first migration alters.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("starmaker"), null);
        old.execSQL("CREATE TABLE \"MY_RECORDINGS\" (\"_id\" INTEGER PRIMARY KEY, \"USER_ID\" TEXT, \"SONG_ID\" TEXT,"
                + " \"SONG_NAME\" TEXT, \"SINGER_NAME\" TEXT, \"RECORDING_TYPE\" INTEGER, \"RECORDING_PATH\" TEXT,"
                + " \"COVER_PATH\" TEXT, \"RECORDING_TIME\" INTEGER, \"RECORDING_DURATION\" INTEGER,"
                + " \"IS_SING_COMPLETE\" INTEGER, \"REWARD_COINS\" INTEGER, \"RECORDING_ID\" TEXT, \"IS_PUBLISH\" INTEGER,"
                + " \"WEB_URL\" TEXT)");
        old.execSQL("CREATE TABLE \"LOCAL_ACCOMPANIMENT_INFO\" (\"_id\" INTEGER PRIMARY KEY, \"SONG_ID\" TEXT)");
        // Only three columns are set and the rest stay NULL. The row must still load after the
        // upgrade adds its columns.
        old.execSQL("INSERT INTO MY_RECORDINGS (USER_ID, SONG_NAME, RECORDING_TYPE) VALUES (?, ?, ?)",
                new Object[] {"42", "Old song", 2});
        // A user_version of 1 makes the helper treat the file as version 1 and run its upgrade
        // path instead of creating the tables. Closing the file lets the helper open it.
        old.setVersion(1);
        old.close();

        Database db = new StarMakerOpenHelper(app).getWritableDb();
        assertEquals(Set.of("21"), strings(db, "PRAGMA user_version", 0));
        assertTrue(strings(db, "SELECT name FROM sqlite_master WHERE type = 'table'", 0).containsAll(TABLES));
        Set<String> recordingColumns = columns(db, "MY_RECORDINGS");
        // Reflects over the public Property fields of MyRecordingsDao.Properties. Any entity
        // column that no migration step creates fails here, with the column name as the assertion
        // message.
        for (Field field : MyRecordingsDao.Properties.class.getFields()) {
            String column = ((Property) field.get(null)).columnName;
            assertTrue(column, recordingColumns.contains(column));
        }
        // The accompaniment table is not in TABLES, so its upgrade is checked through a column the
        // migrations add to it.
        assertTrue(columns(db, "LOCAL_ACCOMPANIMENT_INFO").contains("LAST_USE_TIME"));
        // A new DaoMaster over the upgraded database loads rows through the DAO's own column
        // mapping, so a mismatch between the migrated schema and the entity would fail here.
        List<MyRecordings> recordings = new DaoMaster(db).newSession().loadAll(MyRecordings.class);
        assertEquals(1, recordings.size());
        assertEquals(Integer.valueOf(2), recordings.get(0).getRecordingType());
        // The song name is checked through toString rather than a getter.
        assertTrue(recordings.get(0).toString().contains("Old song"));
    }
}
