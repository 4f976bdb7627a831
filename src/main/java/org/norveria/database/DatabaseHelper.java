/*
 * Fixes the cursor factory to null, so subclasses pass only a file name and schema version and get
 * default cursors.
 */
package org.norveria.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @Description 插件的数据库，插件在子类中建自己的表，再交给{@link DBManager#setDBHelper};
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}
}
