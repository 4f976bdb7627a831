/*
 * Keeps one process-wide DatabaseHelper reference that callers set and read statically; it is null
 * until set.
 */
package org.norveria.database;

/**
 * @Description 全局数据库管理器，单例;
 */
public class DBManager {
	private static DatabaseHelper dbHelper = null;
	public static DatabaseHelper getDBHelper() {
		return dbHelper;
	}

	public static void setDBHelper(DatabaseHelper db) {
		dbHelper = db;
	}
}
