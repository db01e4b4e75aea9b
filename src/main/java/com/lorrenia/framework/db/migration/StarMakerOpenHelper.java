/*
 * Opens the greenDAO database "starmaker" and upgrades it step by step from oldVersion. The checks
 * are separate ifs, not else-ifs, and each step raises version, so an old database passes through
 * every later step in order. For example, oldVersion 18 runs AddSmId, then AddNoSingRate, then
 * AddVoiceTime. Starting versions of 21 or higher, or below 1, run nothing.
 */
package com.lorrenia.framework.db.migration;

import android.content.Context;

import com.lorrenia.starmaker.DaoMaster;

/**
 * 数据库升级
 */

public final class StarMakerOpenHelper extends DaoMaster.OpenHelper {
    public StarMakerOpenHelper(Context context) {
        super(context, "starmaker");
    }

    /**
     * Most migrations catch their own SQLException, so the chain continues after a failed step.
     * AddLastUseTime, AddPublishFields and CreateLogsTable have no catch, and an exception there
     * ends onUpgrade early.
     */
    @Override
    public final void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
        // A mutable copy lets each step hand off to the next if-check below.
        int version = oldVersion;
        if (version == 1) {
            Migration migration = new AddLastUseTimeMigration();
            migration.migrate(db);
            version += 1;
        }
        if (version == 2) {
            Migration migration = new AddPublishFieldsMigration();
            migration.migrate(db);
            version += 1;
        }
        if (version == 3) {
            Migration migration = new CreateLogsTableMigration();
            migration.migrate(db);
            version += 1;
        }
        if (version == 4) {
            AddRecordingFieldsMigration migration = new AddRecordingFieldsMigration();
            migration.migrate(db);
            version += 1;
        }
        if (version == 5) {
            Migration migration = new CreateUserAlbumPhotoMigration();
            migration.migrate(db);
            version += 1;
        }
        if (version == 6) {
            Migration migration = new AddExtrasMigration();
            migration.migrate(db);
            version += 1;
        }
        if (version == 7) {
            Migration migration = new CreateRecentPlaylistMigration();
            migration.migrate(db);
            version += 1;
        }
        if (version == 8) {
            Migration migration = new CreateMultiPartMigration();
            migration.migrate(db);
            version += 1;
        }
        if (version == 9) {
            Migration migration = new AddPlayerFieldsMigration();
            migration.migrate(db);
            version += 1;
        }
        if (version == 10) {
            Migration migration = new CreateRequestMessageTableMigration();
            migration.migrate(db);
            version += 1;
        }
        if (version == 11) {
            Migration migration = new AddVoiceVolumeMigration();
            migration.migrate(db);
            version += 1;
        }
        if (version == 12) {
            Migration migration = new CreateSongDataTableMigration();
            migration.migrate(db);
            version += 1;
        }
        // The rebuild renames REQUEST_MESSAGE_ENTITY, which is created at step 10.
        if (version == 13) {
            Migration migration = new RebuildRequestMessageTableMigration();
            migration.migrate(db);
            version += 1;
        }
        if (version == 14) {
            Migration migration = new CreateLatencyDbTableMigration();
            migration.migrate(db);
            version += 1;
        }
        if (version == 15) {
            // The updates in this step read PUBLISH_TYPE, added at step 2, and IS_SAVE_LOCAL,
            // added at step 8.
            Migration migration = new AddSaveDraftMigration();
            migration.migrate(db);
            version += 1;
        }
        if (version == 16) {
            Migration migration = new AddComposeParamsMigration();
            migration.migrate(db);
            version += 1;
        }
        if (version == 17) {
            Migration migration = new AddUploadInfoMigration();
            migration.migrate(db);
            version += 1;
        }
        if (version == 18) {
            Migration migration = new AddSmIdMigration();
            migration.migrate(db);
            version += 1;
        }
        if (version == 19) {
            Migration migration = new AddNoSingRateMigration();
            migration.migrate(db);
            version += 1;
        }
        // This is the last handled step, so version is not raised afterwards.
        if (version == 20) {
            Migration migration = new AddVoiceTimeMigration();
            migration.migrate(db);
        }
    }
}
