/*
 * Maps MyRecordings objects to and from the SQLite table MY_RECORDINGS through greenDAO's
 * AbstractDao. Properties lists the 52 columns by ordinal and column name, and createTable creates
 * them in that same order. On write, bindValues puts each entity value into statement parameter
 * ordinal + 1; on read, readEntity and readKey take cursor column ordinal. So the Properties
 * ordinal, the DDL position, the bind index minus one and the cursor index must all agree, and a
 * new column means editing each of those places together with the MyRecordings constructor. After
 * an insert, updateKeyAfterInsert writes the new row id back into the entity, which hasKey and
 * getKey then report.
 */
package com.lorrenia.starmaker;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "MY_RECORDINGS".
 */
public class MyRecordingsDao extends org.greenrobot.greendao.AbstractDao<MyRecordings, Long> {

    /**
     * Must match the quoted table name in createTable's SQL; the two strings are written
     * separately, so renaming one alone would make them disagree.
     */
    public static final String TABLENAME = "MY_RECORDINGS";

    /**
     * Column properties of entity MyRecordings.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which is the cursor index used by readEntity
         * and one less than the bind index used by bindValues. The fourth argument marks the
         * primary key, and only Id sets it. Id maps to column "_id", which createTable declares
         * INTEGER PRIMARY KEY.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Boxed Java types (String, Integer, Long, Boolean) mark nullable columns: bindValues
         * skips the bind when the field is null, and readEntity checks isNull before reading. This
         * holds for ordinals 0 to 37 and for 45 to 47.
         */
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property SongId = new Property(2, String.class, "songId", false, "SONG_ID");
        public final static Property SongName = new Property(3, String.class, "songName", false, "SONG_NAME");
        public final static Property SingerName = new Property(4, String.class, "singerName", false, "SINGER_NAME");
        /**
         * Integer and Long properties both become INTEGER columns. They are bound with bindLong
         * and read back with getInt or getLong according to the property type.
         */
        public final static Property RecordingType = new Property(5, Integer.class, "recordingType", false, "RECORDING_TYPE");
        public final static Property RecordingPath = new Property(6, String.class, "recordingPath", false, "RECORDING_PATH");
        public final static Property CoverPath = new Property(7, String.class, "coverPath", false, "COVER_PATH");
        public final static Property RecordingTime = new Property(8, Long.class, "recordingTime", false, "RECORDING_TIME");
        public final static Property RecordingDuration = new Property(9, Long.class, "recordingDuration", false, "RECORDING_DURATION");
        /**
         * Boolean properties are stored as INTEGER 1 or 0 and read back as getShort(i) != 0. Any
         * nonzero stored value therefore reads as true, and NULL reads as null.
         */
        public final static Property IsSingComplete = new Property(10, Boolean.class, "isSingComplete", false, "IS_SING_COMPLETE");
        public final static Property RewardCoins = new Property(11, Integer.class, "rewardCoins", false, "REWARD_COINS");
        public final static Property RecordingId = new Property(12, String.class, "recordingId", false, "RECORDING_ID");
        public final static Property IsPublish = new Property(13, Boolean.class, "isPublish", false, "IS_PUBLISH");
        public final static Property WebUrl = new Property(14, String.class, "webUrl", false, "WEB_URL");
        public final static Property PublishDes = new Property(15, String.class, "publishDes", false, "PUBLISH_DES");
        public final static Property PublishType = new Property(16, String.class, "publishType", false, "PUBLISH_TYPE");
        public final static Property Resolution = new Property(17, String.class, "resolution", false, "RESOLUTION");
        public final static Property CameraType = new Property(18, Integer.class, "cameraType", false, "CAMERA_TYPE");
        public final static Property Tone = new Property(19, Integer.class, "tone", false, "TONE");
        public final static Property Beauty = new Property(20, Integer.class, "beauty", false, "BEAUTY");
        public final static Property VideoFilter = new Property(21, String.class, "videoFilter", false, "VIDEO_FILTER");
        public final static Property AutoTune = new Property(22, String.class, "autoTune", false, "AUTO_TUNE");
        public final static Property AudioEffect = new Property(23, String.class, "audioEffect", false, "AUDIO_EFFECT");
        public final static Property Extras = new Property(24, String.class, "extras", false, "EXTRAS");
        public final static Property IsSaveLocal = new Property(25, Boolean.class, "isSaveLocal", false, "IS_SAVE_LOCAL");
        public final static Property SongImgUrl = new Property(26, String.class, "songImgUrl", false, "SONG_IMG_URL");
        public final static Property RecordingFileSize = new Property(27, Long.class, "recordingFileSize", false, "RECORDING_FILE_SIZE");
        public final static Property LyricUrl = new Property(28, String.class, "lyricUrl", false, "LYRIC_URL");
        public final static Property HookStart = new Property(29, Long.class, "hookStart", false, "HOOK_START");
        public final static Property HookEnd = new Property(30, Long.class, "hookEnd", false, "HOOK_END");
        public final static Property CreateAt = new Property(31, Long.class, "createAt", false, "CREATE_AT");
        public final static Property IsClickedInDrafts = new Property(32, Boolean.class, "isClickedInDrafts", false, "IS_CLICKED_IN_DRAFTS");
        public final static Property Player = new Property(33, Integer.class, "player", false, "PLAYER");
        public final static Property StartRecordingId = new Property(34, String.class, "startRecordingId", false, "START_RECORDING_ID");
        public final static Property ChorusRuleId = new Property(35, Long.class, "chorusRuleId", false, "CHORUS_RULE_ID");
        public final static Property Score = new Property(36, String.class, "score", false, "SCORE");
        public final static Property Grade = new Property(37, String.class, "grade", false, "GRADE");
        /**
         * From ordinal 38 on, primitive classes such as int.class mark NOT NULL columns.
         * createTable adds NOT NULL to them, bindValues binds them without a null check, and
         * readEntity reads them without isNull.
         */
        public final static Property UserSentences = new Property(38, int.class, "userSentences", false, "USER_SENTENCES");
        public final static Property LyricSentences = new Property(39, int.class, "lyricSentences", false, "LYRIC_SENTENCES");
        public final static Property VoiceVolume = new Property(40, int.class, "voiceVolume", false, "VOICE_VOLUME");
        public final static Property MusicVolume = new Property(41, int.class, "musicVolume", false, "MUSIC_VOLUME");
        public final static Property DelayTime = new Property(42, int.class, "delayTime", false, "DELAY_TIME");
        public final static Property SaveDraftProgress = new Property(43, int.class, "saveDraftProgress", false, "SAVE_DRAFT_PROGRESS");
        /**
         * A primitive boolean column is INTEGER NOT NULL holding 1 or 0, so it has only two
         * states, unlike the three-state Boolean columns.
         */
        public final static Property IsComposing = new Property(44, boolean.class, "isComposing", false, "IS_COMPOSING");
        /**
         * Ordinals 45 to 47 go back to nullable String columns between the primitive ones, so the
         * null-check pattern changes again at these positions.
         */
        public final static Property ComposeParamsInJson = new Property(45, String.class, "composeParamsInJson", false, "COMPOSE_PARAMS_IN_JSON");
        public final static Property UploadInfoInJson = new Property(46, String.class, "uploadInfoInJson", false, "UPLOAD_INFO_IN_JSON");
        public final static Property SmId = new Property(47, String.class, "smId", false, "SM_ID");
        /**
         * float.class maps to a REAL NOT NULL column. It is bound with bindDouble and read with
         * getFloat, so the value is widened to double on write and narrowed back to float on read.
         */
        public final static Property NoSingRate = new Property(48, float.class, "noSingRate", false, "NO_SING_RATE");
        public final static Property VoiceStartTime = new Property(49, int.class, "voiceStartTime", false, "VOICE_START_TIME");
        public final static Property VoiceEndTime = new Property(50, int.class, "voiceEndTime", false, "VOICE_END_TIME");
        /**
         * Ordinal 51 is the last one, giving 52 columns in total, and bind indices run from 1 to
         * 52.
         */
        public final static Property HasVoiceFirstFewSentences = new Property(51, boolean.class, "hasVoiceFirstFewSentences", false, "HAS_VOICE_FIRST_FEW_SENTENCES");
    }


    /**
     * Passes the config and session straight to AbstractDao; this class declares no instance
     * fields of its own.
     */
    public MyRecordingsDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db) {
        // The statement has no IF NOT EXISTS, so running it on a database that already holds
        // MY_RECORDINGS makes execSQL throw. Because "_id" is INTEGER PRIMARY KEY, it aliases
        // SQLite's rowid, so a row inserted with a NULL id gets a rowid assigned by SQLite. Column
        // order here defines the positions: "_id" is first, so it is ordinal 0, cursor.getLong(0)
        // and bind index 1.
        db.execSQL("CREATE TABLE " + "\"MY_RECORDINGS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"SONG_ID\" TEXT," + // 2: songId
                "\"SONG_NAME\" TEXT," + // 3: songName
                "\"SINGER_NAME\" TEXT," + // 4: singerName
                "\"RECORDING_TYPE\" INTEGER," + // 5: recordingType
                "\"RECORDING_PATH\" TEXT," + // 6: recordingPath
                "\"COVER_PATH\" TEXT," + // 7: coverPath
                "\"RECORDING_TIME\" INTEGER," + // 8: recordingTime
                "\"RECORDING_DURATION\" INTEGER," + // 9: recordingDuration
                "\"IS_SING_COMPLETE\" INTEGER," + // 10: isSingComplete
                "\"REWARD_COINS\" INTEGER," + // 11: rewardCoins
                "\"RECORDING_ID\" TEXT," + // 12: recordingId
                "\"IS_PUBLISH\" INTEGER," + // 13: isPublish
                "\"WEB_URL\" TEXT," + // 14: webUrl
                "\"PUBLISH_DES\" TEXT," + // 15: publishDes
                "\"PUBLISH_TYPE\" TEXT," + // 16: publishType
                "\"RESOLUTION\" TEXT," + // 17: resolution
                "\"CAMERA_TYPE\" INTEGER," + // 18: cameraType
                "\"TONE\" INTEGER," + // 19: tone
                "\"BEAUTY\" INTEGER," + // 20: beauty
                "\"VIDEO_FILTER\" TEXT," + // 21: videoFilter
                "\"AUTO_TUNE\" TEXT," + // 22: autoTune
                "\"AUDIO_EFFECT\" TEXT," + // 23: audioEffect
                "\"EXTRAS\" TEXT," + // 24: extras
                "\"IS_SAVE_LOCAL\" INTEGER," + // 25: isSaveLocal
                "\"SONG_IMG_URL\" TEXT," + // 26: songImgUrl
                "\"RECORDING_FILE_SIZE\" INTEGER," + // 27: recordingFileSize
                "\"LYRIC_URL\" TEXT," + // 28: lyricUrl
                "\"HOOK_START\" INTEGER," + // 29: hookStart
                "\"HOOK_END\" INTEGER," + // 30: hookEnd
                "\"CREATE_AT\" INTEGER," + // 31: createAt
                "\"IS_CLICKED_IN_DRAFTS\" INTEGER," + // 32: isClickedInDrafts
                "\"PLAYER\" INTEGER," + // 33: player
                "\"START_RECORDING_ID\" TEXT," + // 34: startRecordingId
                "\"CHORUS_RULE_ID\" INTEGER," + // 35: chorusRuleId
                "\"SCORE\" TEXT," + // 36: score
                "\"GRADE\" TEXT," + // 37: grade
                "\"USER_SENTENCES\" INTEGER NOT NULL ," + // 38: userSentences
                "\"LYRIC_SENTENCES\" INTEGER NOT NULL ," + // 39: lyricSentences
                "\"VOICE_VOLUME\" INTEGER NOT NULL ," + // 40: voiceVolume
                "\"MUSIC_VOLUME\" INTEGER NOT NULL ," + // 41: musicVolume
                "\"DELAY_TIME\" INTEGER NOT NULL ," + // 42: delayTime
                "\"SAVE_DRAFT_PROGRESS\" INTEGER NOT NULL ," + // 43: saveDraftProgress
                "\"IS_COMPOSING\" INTEGER NOT NULL ," + // 44: isComposing
                "\"COMPOSE_PARAMS_IN_JSON\" TEXT," + // 45: composeParamsInJson
                "\"UPLOAD_INFO_IN_JSON\" TEXT," + // 46: uploadInfoInJson
                "\"SM_ID\" TEXT," + // 47: smId
                "\"NO_SING_RATE\" REAL NOT NULL ," + // 48: noSingRate
                "\"VOICE_START_TIME\" INTEGER NOT NULL ," + // 49: voiceStartTime
                "\"VOICE_END_TIME\" INTEGER NOT NULL ," + // 50: voiceEndTime
                "\"HAS_VOICE_FIRST_FEW_SENTENCES\" INTEGER NOT NULL );"); // 51: hasVoiceFirstFewSentences
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, MyRecordings o) {
        // Both bindValues overloads must bind the same values to the same indices, or rows would differ depending on which
        // statement type runs.
        MyRecordings entity = (MyRecordings) o;
        // clearBindings resets every parameter to NULL. A nullable field that is skipped below
        // because it is null therefore goes in as NULL, instead of a value left over from an
        // earlier use of the same statement.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id leaves parameter 1 as NULL, and the INTEGER PRIMARY KEY column then takes a
        // rowid chosen by SQLite. For example, if the largest existing rowid is 7, the new row
        // normally gets 8, which updateKeyAfterInsert copies into entity.id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String songId = entity.songId;
        if (songId != null) {
            stmt.bindString(3, songId);
        }
 
        String songName = entity.songName;
        if (songName != null) {
            stmt.bindString(4, songName);
        }
 
        String singerName = entity.singerName;
        if (singerName != null) {
            stmt.bindString(5, singerName);
        }
 
        // This value comes from getRecordingType() rather than the field, so the getter's return
        // value is what gets stored. Both readEntity forms fill the field directly.
        Integer recordingType = entity.getRecordingType();
        if (recordingType != null) {
            // The Integer is unboxed and widened to long for bindLong, so an int such as 3 is
            // stored as INTEGER 3.
            stmt.bindLong(6, recordingType);
        }
 
        String recordingPath = entity.recordingPath;
        if (recordingPath != null) {
            stmt.bindString(7, recordingPath);
        }
 
        String coverPath = entity.coverPath;
        if (coverPath != null) {
            stmt.bindString(8, coverPath);
        }
 
        Long recordingTime = entity.recordingTime;
        if (recordingTime != null) {
            stmt.bindLong(9, recordingTime);
        }
 
        Long recordingDuration = entity.recordingDuration;
        if (recordingDuration != null) {
            stmt.bindLong(10, recordingDuration);
        }
 
        Boolean isSingComplete = entity.isSingComplete;
        if (isSingComplete != null) {
            // true binds 1L and false binds 0L, while null leaves the parameter NULL, so all three
            // Boolean states survive a save-and-load round trip.
            stmt.bindLong(11, isSingComplete ? 1L: 0L);
        }
 
        Integer rewardCoins = entity.rewardCoins;
        if (rewardCoins != null) {
            stmt.bindLong(12, rewardCoins);
        }
 
        String recordingId = entity.recordingId;
        if (recordingId != null) {
            stmt.bindString(13, recordingId);
        }
 
        Boolean isPublish = entity.isPublish;
        if (isPublish != null) {
            stmt.bindLong(14, isPublish ? 1L: 0L);
        }
 
        String webUrl = entity.webUrl;
        if (webUrl != null) {
            stmt.bindString(15, webUrl);
        }
 
        String publishDes = entity.publishDes;
        if (publishDes != null) {
            stmt.bindString(16, publishDes);
        }
 
        String publishType = entity.publishType;
        if (publishType != null) {
            stmt.bindString(17, publishType);
        }
 
        String resolution = entity.resolution;
        if (resolution != null) {
            stmt.bindString(18, resolution);
        }
 
        Integer cameraType = entity.cameraType;
        if (cameraType != null) {
            stmt.bindLong(19, cameraType);
        }
 
        Integer tone = entity.tone;
        if (tone != null) {
            stmt.bindLong(20, tone);
        }
 
        Integer beauty = entity.beauty;
        if (beauty != null) {
            stmt.bindLong(21, beauty);
        }
 
        String videoFilter = entity.videoFilter;
        if (videoFilter != null) {
            stmt.bindString(22, videoFilter);
        }
 
        String autoTune = entity.autoTune;
        if (autoTune != null) {
            stmt.bindString(23, autoTune);
        }
 
        String audioEffect = entity.audioEffect;
        if (audioEffect != null) {
            stmt.bindString(24, audioEffect);
        }
 
        String extras = entity.extras;
        if (extras != null) {
            stmt.bindString(25, extras);
        }
 
        Boolean isSaveLocal = entity.isSaveLocal;
        if (isSaveLocal != null) {
            stmt.bindLong(26, isSaveLocal ? 1L: 0L);
        }
 
        String songImgUrl = entity.songImgUrl;
        if (songImgUrl != null) {
            stmt.bindString(27, songImgUrl);
        }
 
        Long recordingFileSize = entity.recordingFileSize;
        if (recordingFileSize != null) {
            stmt.bindLong(28, recordingFileSize);
        }
 
        String lyricUrl = entity.lyricUrl;
        if (lyricUrl != null) {
            stmt.bindString(29, lyricUrl);
        }
 
        Long hookStart = entity.hookStart;
        if (hookStart != null) {
            stmt.bindLong(30, hookStart);
        }
 
        Long hookEnd = entity.hookEnd;
        if (hookEnd != null) {
            stmt.bindLong(31, hookEnd);
        }
 
        Long createAt = entity.createAt;
        if (createAt != null) {
            // createAt, hookStart and hookEnd are plain Long values stored as INTEGER. No unit or
            // range is enforced here; whatever long the entity holds is written.
            stmt.bindLong(32, createAt);
        }
 
        Boolean isClickedInDrafts = entity.isClickedInDrafts;
        if (isClickedInDrafts != null) {
            stmt.bindLong(33, isClickedInDrafts ? 1L: 0L);
        }
 
        Integer player = entity.player;
        if (player != null) {
            stmt.bindLong(34, player);
        }
 
        String startRecordingId = entity.startRecordingId;
        if (startRecordingId != null) {
            stmt.bindString(35, startRecordingId);
        }
 
        Long chorusRuleId = entity.chorusRuleId;
        if (chorusRuleId != null) {
            stmt.bindLong(36, chorusRuleId);
        }
 
        String score = entity.score;
        if (score != null) {
            stmt.bindString(37, score);
        }
 
        String grade = entity.grade;
        if (grade != null) {
            stmt.bindString(38, grade);
        }
        // The NOT NULL columns 39 to 45 are bound unconditionally from primitive fields, which
        // cannot be null. Because clearBindings ran first, leaving one of these unbound would
        // insert NULL and make SQLite reject the row on its NOT NULL constraint.
        stmt.bindLong(39, entity.userSentences);
        stmt.bindLong(40, entity.lyricSentences);
        stmt.bindLong(41, entity.voiceVolume);
        stmt.bindLong(42, entity.musicVolume);
        stmt.bindLong(43, entity.delayTime);
        stmt.bindLong(44, entity.saveDraftProgress);
        // Primitive boolean is stored as 1 or 0 in a NOT NULL column, so no null state exists for
        // this column.
        stmt.bindLong(45, entity.isComposing ? 1L: 0L);
 
        String composeParamsInJson = entity.composeParamsInJson;
        if (composeParamsInJson != null) {
            stmt.bindString(46, composeParamsInJson);
        }
 
        String uploadInfoInJson = entity.uploadInfoInJson;
        if (uploadInfoInJson != null) {
            stmt.bindString(47, uploadInfoInJson);
        }
 
        // Parameter 48 is column SM_ID (ordinal 47), and its value is read from the entity's
        // musicPath field. readEntity fills musicPath from cursor column 47, so the same field
        // goes out and comes back through this column.
        String smId = entity.musicPath;
        if (smId != null) {
            stmt.bindString(48, smId);
        }
        // Parameter 49 is the REAL column NO_SING_RATE (ordinal 48), filled from entity.speed. The
        // float is widened to double here, and readEntity narrows it back with getFloat(48).
        stmt.bindDouble(49, entity.speed);
        // Parameters 50 to 52 are VOICE_START_TIME, VOICE_END_TIME and
        // HAS_VOICE_FIRST_FEW_SENTENCES (ordinals 49 to 51). They are filled from filterIntensity,
        // bitrate and isLocalOnly, and readEntity reads them back into those same three fields.
        stmt.bindLong(50, entity.filterIntensity);
        stmt.bindLong(51, entity.bitrate);
        stmt.bindLong(52, entity.isLocalOnly ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, MyRecordings o) {
        // This overload binds the same values to the same indices as the DatabaseStatement
        // overload above, but writes to Android's SQLiteStatement directly. An edit to one
        // overload has to be copied into the other.
        MyRecordings entity = (MyRecordings) o;
        // As in the other overload, clearing first means every skipped nullable field goes in as
        // NULL on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String songId = entity.songId;
        if (songId != null) {
            stmt.bindString(3, songId);
        }
 
        String songName = entity.songName;
        if (songName != null) {
            stmt.bindString(4, songName);
        }
 
        String singerName = entity.singerName;
        if (singerName != null) {
            stmt.bindString(5, singerName);
        }
 
        // The stored value again comes from getRecordingType() rather than the field, matching the
        // other overload.
        Integer recordingType = entity.getRecordingType();
        if (recordingType != null) {
            stmt.bindLong(6, recordingType);
        }
 
        String recordingPath = entity.recordingPath;
        if (recordingPath != null) {
            stmt.bindString(7, recordingPath);
        }
 
        String coverPath = entity.coverPath;
        if (coverPath != null) {
            stmt.bindString(8, coverPath);
        }
 
        Long recordingTime = entity.recordingTime;
        if (recordingTime != null) {
            stmt.bindLong(9, recordingTime);
        }
 
        Long recordingDuration = entity.recordingDuration;
        if (recordingDuration != null) {
            stmt.bindLong(10, recordingDuration);
        }
 
        Boolean isSingComplete = entity.isSingComplete;
        // A Boolean maps to 1L or 0L, and null stays NULL, the same three-state encoding the
        // readers decode with getShort(i) != 0.
        if (isSingComplete != null) {
            stmt.bindLong(11, isSingComplete ? 1L: 0L);
        }
 
        Integer rewardCoins = entity.rewardCoins;
        if (rewardCoins != null) {
            stmt.bindLong(12, rewardCoins);
        }
 
        String recordingId = entity.recordingId;
        if (recordingId != null) {
            stmt.bindString(13, recordingId);
        }
 
        Boolean isPublish = entity.isPublish;
        if (isPublish != null) {
            stmt.bindLong(14, isPublish ? 1L: 0L);
        }
 
        String webUrl = entity.webUrl;
        if (webUrl != null) {
            stmt.bindString(15, webUrl);
        }
 
        String publishDes = entity.publishDes;
        if (publishDes != null) {
            stmt.bindString(16, publishDes);
        }
 
        String publishType = entity.publishType;
        if (publishType != null) {
            stmt.bindString(17, publishType);
        }
 
        String resolution = entity.resolution;
        if (resolution != null) {
            stmt.bindString(18, resolution);
        }
 
        Integer cameraType = entity.cameraType;
        if (cameraType != null) {
            stmt.bindLong(19, cameraType);
        }
 
        Integer tone = entity.tone;
        if (tone != null) {
            stmt.bindLong(20, tone);
        }
 
        Integer beauty = entity.beauty;
        if (beauty != null) {
            stmt.bindLong(21, beauty);
        }
 
        String videoFilter = entity.videoFilter;
        if (videoFilter != null) {
            stmt.bindString(22, videoFilter);
        }
 
        String autoTune = entity.autoTune;
        if (autoTune != null) {
            stmt.bindString(23, autoTune);
        }
 
        String audioEffect = entity.audioEffect;
        if (audioEffect != null) {
            stmt.bindString(24, audioEffect);
        }
 
        String extras = entity.extras;
        if (extras != null) {
            stmt.bindString(25, extras);
        }
 
        Boolean isSaveLocal = entity.isSaveLocal;
        if (isSaveLocal != null) {
            stmt.bindLong(26, isSaveLocal ? 1L: 0L);
        }
 
        String songImgUrl = entity.songImgUrl;
        if (songImgUrl != null) {
            stmt.bindString(27, songImgUrl);
        }
 
        Long recordingFileSize = entity.recordingFileSize;
        if (recordingFileSize != null) {
            stmt.bindLong(28, recordingFileSize);
        }
 
        String lyricUrl = entity.lyricUrl;
        if (lyricUrl != null) {
            stmt.bindString(29, lyricUrl);
        }
 
        Long hookStart = entity.hookStart;
        if (hookStart != null) {
            stmt.bindLong(30, hookStart);
        }
 
        Long hookEnd = entity.hookEnd;
        if (hookEnd != null) {
            stmt.bindLong(31, hookEnd);
        }
 
        Long createAt = entity.createAt;
        if (createAt != null) {
            stmt.bindLong(32, createAt);
        }
 
        Boolean isClickedInDrafts = entity.isClickedInDrafts;
        if (isClickedInDrafts != null) {
            stmt.bindLong(33, isClickedInDrafts ? 1L: 0L);
        }
 
        Integer player = entity.player;
        if (player != null) {
            stmt.bindLong(34, player);
        }
 
        String startRecordingId = entity.startRecordingId;
        if (startRecordingId != null) {
            stmt.bindString(35, startRecordingId);
        }
 
        Long chorusRuleId = entity.chorusRuleId;
        if (chorusRuleId != null) {
            stmt.bindLong(36, chorusRuleId);
        }
 
        String score = entity.score;
        if (score != null) {
            stmt.bindString(37, score);
        }
 
        String grade = entity.grade;
        if (grade != null) {
            stmt.bindString(38, grade);
        }
        // Primitive fields fill the NOT NULL columns 39 to 45 with no null check, in the same
        // order as the other overload.
        stmt.bindLong(39, entity.userSentences);
        stmt.bindLong(40, entity.lyricSentences);
        stmt.bindLong(41, entity.voiceVolume);
        stmt.bindLong(42, entity.musicVolume);
        stmt.bindLong(43, entity.delayTime);
        stmt.bindLong(44, entity.saveDraftProgress);
        stmt.bindLong(45, entity.isComposing ? 1L: 0L);
 
        String composeParamsInJson = entity.composeParamsInJson;
        if (composeParamsInJson != null) {
            stmt.bindString(46, composeParamsInJson);
        }
 
        String uploadInfoInJson = entity.uploadInfoInJson;
        if (uploadInfoInJson != null) {
            stmt.bindString(47, uploadInfoInJson);
        }
 
        // Parameter 48 (SM_ID) again takes entity.musicPath, so both overloads write that column
        // from the same field.
        String smId = entity.musicPath;
        if (smId != null) {
            stmt.bindString(48, smId);
        }
        // speed is written as a double into REAL column 49, and filterIntensity, bitrate and
        // isLocalOnly fill parameters 50 to 52 exactly as in the DatabaseStatement overload.
        stmt.bindDouble(49, entity.speed);
        stmt.bindLong(50, entity.filterIntensity);
        stmt.bindLong(51, entity.bitrate);
        stmt.bindLong(52, entity.isLocalOnly ? 1L: 0L);
    }

    @Override
    public final Long getKey(MyRecordings o) {
        // A null entity yields a null key.
        MyRecordings entity = (MyRecordings) o;
        if(entity != null) {
            // The id is returned as stored, so an entity that has never been inserted also yields
            // null, just like a null entity.
            return entity.id;
        } else {
            return null;
        }
    }

    /** Reads the primary key from the first column of the current row. */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // Column 0 is read at a fixed position. isNull is checked first so that a NULL key comes
        // back as null rather than as whatever getLong returns for NULL.
        if (cursor.isNull(0)) {
            return null;
        }
        return cursor.getLong(0);
    }

    /** Creates an entity from the current row of the cursor. */
    @Override    
    public final MyRecordings readEntity(Cursor cursor, int offset) {
        // The arguments are positional and must follow the MyRecordings constructor's parameter
        // order exactly, with 52 values at cursor indices 0 to 51. Nullable columns become null
        // when isNull is true. Boolean columns decode as getShort(i) != 0, so a stored 1 gives
        // true and 0 gives false. The NOT NULL columns 38 to 44 and 48 to 51 are read without a
        // null check.
        MyRecordings entity = new MyRecordings( //
            cursor.isNull(0) ? null : cursor.getLong(0), // id
            cursor.isNull(1) ? null : cursor.getString(1), // userId
            cursor.isNull(2) ? null : cursor.getString(2), // songId
            cursor.isNull(3) ? null : cursor.getString(3), // songName
            cursor.isNull(4) ? null : cursor.getString(4), // singerName
            cursor.isNull(5) ? null : cursor.getInt(5), // recordingType
            cursor.isNull(6) ? null : cursor.getString(6), // recordingPath
            cursor.isNull(7) ? null : cursor.getString(7), // coverPath
            cursor.isNull(8) ? null : cursor.getLong(8), // recordingTime
            cursor.isNull(9) ? null : cursor.getLong(9), // recordingDuration
            cursor.isNull(10) ? null : cursor.getShort(10) != 0, // isSingComplete
            cursor.isNull(11) ? null : cursor.getInt(11), // rewardCoins
            cursor.isNull(12) ? null : cursor.getString(12), // recordingId
            cursor.isNull(13) ? null : cursor.getShort(13) != 0, // isPublish
            cursor.isNull(14) ? null : cursor.getString(14), // webUrl
            cursor.isNull(15) ? null : cursor.getString(15), // publishDes
            cursor.isNull(16) ? null : cursor.getString(16), // publishType
            cursor.isNull(17) ? null : cursor.getString(17), // resolution
            cursor.isNull(18) ? null : cursor.getInt(18), // cameraType
            cursor.isNull(19) ? null : cursor.getInt(19), // tone
            cursor.isNull(20) ? null : cursor.getInt(20), // beauty
            cursor.isNull(21) ? null : cursor.getString(21), // videoFilter
            cursor.isNull(22) ? null : cursor.getString(22), // autoTune
            cursor.isNull(23) ? null : cursor.getString(23), // audioEffect
            cursor.isNull(24) ? null : cursor.getString(24), // extras
            cursor.isNull(25) ? null : cursor.getShort(25) != 0, // isSaveLocal
            cursor.isNull(26) ? null : cursor.getString(26), // songImgUrl
            cursor.isNull(27) ? null : cursor.getLong(27), // recordingFileSize
            cursor.isNull(28) ? null : cursor.getString(28), // lyricUrl
            cursor.isNull(29) ? null : cursor.getLong(29), // hookStart
            cursor.isNull(30) ? null : cursor.getLong(30), // hookEnd
            cursor.isNull(31) ? null : cursor.getLong(31), // createAt
            cursor.isNull(32) ? null : cursor.getShort(32) != 0, // isClickedInDrafts
            cursor.isNull(33) ? null : cursor.getInt(33), // player
            cursor.isNull(34) ? null : cursor.getString(34), // startRecordingId
            cursor.isNull(35) ? null : cursor.getLong(35), // chorusRuleId
            cursor.isNull(36) ? null : cursor.getString(36), // score
            cursor.isNull(37) ? null : cursor.getString(37), // grade
            cursor.getInt(38), // userSentences
            cursor.getInt(39), // lyricSentences
            cursor.getInt(40), // voiceVolume
            cursor.getInt(41), // musicVolume
            cursor.getInt(42), // delayTime
            cursor.getInt(43), // saveDraftProgress
            cursor.getShort(44) != 0, // isComposing
            cursor.isNull(45) ? null : cursor.getString(45), // composeParamsInJson
            cursor.isNull(46) ? null : cursor.getString(46), // uploadInfoInJson
            cursor.isNull(47) ? null : cursor.getString(47), // smId
            cursor.getFloat(48), // noSingRate
            cursor.getInt(49), // voiceStartTime
            cursor.getInt(50), // voiceEndTime
            cursor.getShort(51) != 0 // hasVoiceFirstFewSentences
        );
        // The new instance carries the row's id from column 0, so hasKey returns true for it
        // whenever that column was not NULL.
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(MyRecordings entity, long rowId) {
        ((MyRecordings) entity).id = rowId;
        // The row id from the insert is stored in entity.id before being returned, so later
        // updates, deletes and hasKey calls see the key. For example, an insert that yields rowId
        // 42 leaves entity.id equal to 42 and returns 42.
        return rowId;
    }
    

    /**
     * Refreshes an existing instance in place from the current row, using the same fixed positions
     * as the constructor form. Every field is assigned, including with null, so nothing from the
     * instance's earlier state survives. The two readEntity forms must change together.
     */
    @Override
    public final void readEntity(Cursor cursor, MyRecordings entity, int offset) {
        // The id is overwritten too, so after this call the instance's key is the row's key, or
        // null if column 0 is NULL.
        entity.id = cursor.isNull(0) ? null : cursor.getLong(0);
        entity.userId = cursor.isNull(1) ? null : cursor.getString(1);
        entity.songId = cursor.isNull(2) ? null : cursor.getString(2);
        entity.songName = cursor.isNull(3) ? null : cursor.getString(3);
        entity.singerName = cursor.isNull(4) ? null : cursor.getString(4);
        // This writes the recordingType field directly, while both bindValues overloads read it
        // through getRecordingType().
        entity.recordingType = cursor.isNull(5) ? null : cursor.getInt(5);
        entity.recordingPath = cursor.isNull(6) ? null : cursor.getString(6);
        entity.coverPath = cursor.isNull(7) ? null : cursor.getString(7);
        entity.recordingTime = cursor.isNull(8) ? null : cursor.getLong(8);
        entity.recordingDuration = cursor.isNull(9) ? null : cursor.getLong(9);
        // NULL gives null; otherwise any nonzero short gives true and 0 gives false.
        entity.isSingComplete = cursor.isNull(10) ? null : cursor.getShort(10) != 0;
        entity.rewardCoins = cursor.isNull(11) ? null : cursor.getInt(11);
        entity.recordingId = cursor.isNull(12) ? null : cursor.getString(12);
        entity.isPublish = cursor.isNull(13) ? null : cursor.getShort(13) != 0;
        entity.webUrl = cursor.isNull(14) ? null : cursor.getString(14);
        entity.publishDes = cursor.isNull(15) ? null : cursor.getString(15);
        entity.publishType = cursor.isNull(16) ? null : cursor.getString(16);
        entity.resolution = cursor.isNull(17) ? null : cursor.getString(17);
        entity.cameraType = cursor.isNull(18) ? null : cursor.getInt(18);
        entity.tone = cursor.isNull(19) ? null : cursor.getInt(19);
        entity.beauty = cursor.isNull(20) ? null : cursor.getInt(20);
        entity.videoFilter = cursor.isNull(21) ? null : cursor.getString(21);
        entity.autoTune = cursor.isNull(22) ? null : cursor.getString(22);
        entity.audioEffect = cursor.isNull(23) ? null : cursor.getString(23);
        entity.extras = cursor.isNull(24) ? null : cursor.getString(24);
        entity.isSaveLocal = cursor.isNull(25) ? null : cursor.getShort(25) != 0;
        entity.songImgUrl = cursor.isNull(26) ? null : cursor.getString(26);
        entity.recordingFileSize = cursor.isNull(27) ? null : cursor.getLong(27);
        entity.lyricUrl = cursor.isNull(28) ? null : cursor.getString(28);
        entity.hookStart = cursor.isNull(29) ? null : cursor.getLong(29);
        entity.hookEnd = cursor.isNull(30) ? null : cursor.getLong(30);
        entity.createAt = cursor.isNull(31) ? null : cursor.getLong(31);
        entity.isClickedInDrafts = cursor.isNull(32) ? null : cursor.getShort(32) != 0;
        entity.player = cursor.isNull(33) ? null : cursor.getInt(33);
        entity.startRecordingId = cursor.isNull(34) ? null : cursor.getString(34);
        entity.chorusRuleId = cursor.isNull(35) ? null : cursor.getLong(35);
        entity.score = cursor.isNull(36) ? null : cursor.getString(36);
        entity.grade = cursor.isNull(37) ? null : cursor.getString(37);
        // The NOT NULL INTEGER columns 38 to 43 go straight into primitive int fields, with no
        // isNull check.
        entity.userSentences = cursor.getInt(38);
        entity.lyricSentences = cursor.getInt(39);
        entity.voiceVolume = cursor.getInt(40);
        entity.musicVolume = cursor.getInt(41);
        entity.delayTime = cursor.getInt(42);
        entity.saveDraftProgress = cursor.getInt(43);
        // The primitive boolean is decoded from the NOT NULL column 44 as getShort(44) != 0.
        entity.isComposing = cursor.getShort(44) != 0;
        entity.composeParamsInJson = cursor.isNull(45) ? null : cursor.getString(45);
        entity.uploadInfoInJson = cursor.isNull(46) ? null : cursor.getString(46);
        // Column 47 (SM_ID) fills musicPath, the same field both bindValues overloads write into
        // parameter 48.
        entity.musicPath = cursor.isNull(47) ? null : cursor.getString(47);
        // Column 48 holds a REAL written from a widened float, and getFloat narrows it back into
        // speed.
        entity.speed = cursor.getFloat(48);
        entity.filterIntensity = cursor.getInt(49);
        entity.bitrate = cursor.getInt(50);
        // Column 51 is the last one. A stored 1 sets isLocalOnly to true, and 0 sets it to false.
        entity.isLocalOnly = cursor.getShort(51) != 0;
    }

    @Override
    public final boolean hasKey(MyRecordings entity) {
        // Unlike getKey, this dereferences the entity without a null check, so passing null throws
        // NullPointerException. It returns true once id has been set by updateKeyAfterInsert, by
        // either readEntity form, or by the caller.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, which fits the fact that this DAO writes into entity fields after an
        // insert and when refreshing an instance in place.
        return true;
    }

}
