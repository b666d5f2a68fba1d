/*
 * Stand-in for the afinal library's FinalDb, written from its callers in this app: opens one of
 * the app's SQLite databases and reads entities from the table named after the class, a column
 * per field (int or String), with real SQL.
 */
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalDb {
	private static final Map<String, FinalDb> OPEN = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final boolean debug;

	private FinalDb(SQLiteDatabase db, boolean debug) {
		this.db = db;
		this.debug = debug;
	}

	/** One FinalDb per database file, kept open for the life of the process. */
	public static synchronized FinalDb create(Context context, String dbName, boolean debug) {
		File file = context.getDatabasePath(dbName);
		FinalDb finalDb = OPEN.get(file.getPath());
		if (finalDb == null) {
			file.getParentFile().mkdirs();
			finalDb = new FinalDb(SQLiteDatabase.openOrCreateDatabase(file, null), debug);
			OPEN.put(file.getPath(), finalDb);
		}
		return finalDb;
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		String table = clazz.getSimpleName();
		List<Field> fields = new ArrayList<Field>();
		StringBuilder columns = new StringBuilder("id INTEGER PRIMARY KEY");
		for (Field field : clazz.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			fields.add(field);
			if (!field.getName().equals("id")) {
				columns.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
			}
		}
		String create = "CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")";
		String sql = "SELECT * FROM " + table + " WHERE " + where + " ORDER BY " + orderBy;
		if (debug) {
			Log.d("FinalDb", create + "; " + sql);
		}
		db.execSQL(create);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field field : fields) {
					int column = cursor.getColumnIndex(field.getName());
					if (column >= 0 && !cursor.isNull(column)) {
						field.set(entity, value(cursor, column, field.getType()));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Only int fields become INTEGER in this stub; every other field type becomes TEXT and is read
	 * back as a String, so a long, boolean or Date field makes field.set throw, whereas afinal
	 * converts those types itself.
	 */
	private static String sqlType(Class<?> type) {
		return type == int.class ? "INTEGER" : "TEXT";
	}

	private static Object value(Cursor cursor, int column, Class<?> type) {
		return type == int.class ? (Object) cursor.getInt(column) : cursor.getString(column);
	}
}
