package com.lorrenia.framework.db.migration;

import org.greenrobot.greendao.database.Database;

/**
 * One schema step run by StarMakerOpenHelper.onUpgrade.
 */
abstract class Migration {
    public abstract void migrate(Database db);
}
