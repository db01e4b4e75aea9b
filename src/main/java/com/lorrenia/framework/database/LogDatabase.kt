/*
 * Lazily opens a writable database through StarMakerOpenHelper and shares one DaoSession built on
 * it, from which the logs DAO is taken.
 */
package com.lorrenia.framework.database

import com.lorrenia.framework.App
import com.lorrenia.framework.db.migration.StarMakerOpenHelper
import com.lorrenia.starmaker.DaoMaster
import com.lorrenia.starmaker.DaoSession
import com.lorrenia.starmaker.LogsDao

object LogDatabase {

    @Synchronized
    fun getDaoSession(): DaoSession = daoSessionLazy

    /**
     * Built on first access only, so every caller gets the same session and the same open
     * database.
     */
    private val daoSessionLazy by lazy {
        val context = App.INSTANCE.applicationContext
        val logdb = StarMakerOpenHelper(context)
        val db = logdb.writableDb
        DaoMaster(db).newSession()
    }

    fun getLogsDao(): LogsDao = getDaoSession().logsDao
}
