package com.lorrenia.starmaker.common.db;

/**
 * The DBFlow database class of the "app" database; ApplicationLoader registers it with FlowManager
 * under that name.
 */
public final class AppDatabase {
    private AppDatabase() {
    }
}
