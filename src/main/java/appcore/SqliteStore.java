/*
 * Reads string values from a key/value table named data in the local SQLite file jsb.sqlite. Both
 * lookups share one lazily opened static database and reopen it whenever it is null or closed.
 * getItemValue returns one value for a key, and getItemValues returns the rows for several keys as
 * a Gson-encoded JSON object. Errors are logged and turn into a null return.
 */
package appcore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.common.common.utils.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class SqliteStore {

    private static final String tag = "COM-SqliteUtil";

    private static final String FILENAME = "jsb.sqlite";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "data";
    /**
     * Created on first use in getItemValues and reused afterwards.
     */
    private static Gson gson;

    /**
     * 创建并打开数据库
     */
    private static SQLiteDatabase database;

    public static String getItemValue(Context context, String key) {
        String value = null;
        try {
            // The first call, or any call after the connection closed, opens the database through
            // DatabaseHelper, which creates the table when the file is new.
            if (database == null || !database.isOpen()) {
                database = new DatabaseHelper(context).getWritableDatabase();
                if (database == null || !database.isOpen()) {
                    LogUtil.log(tag, "getItemValue，打开数据库失败");
                    return null;
                }
                LogUtil.log(tag, "getItemValue，成功打开数据库");
            }
            // The key is bound as a parameter rather than concatenated into the SQL.
            String query = "SELECT value FROM " + TABLE + " WHERE key=?";
            try (Cursor cursor = database.rawQuery(query, new String[] {key})) {
                // Takes the first non-null value; any further row after that is logged and ends
                // the loop. With key as the primary key of the table created here, at most one row
                // matches a given key.
                while (cursor.moveToNext()) {
                    if (value == null) {
                        value = cursor.getString(cursor.getColumnIndex("value"));
                    } else {
                        LogUtil.log(tag, "这个key对应的value有多个，只取非空的第一个");
                        break;
                    }
                }
                if (value == null) {
                    LogUtil.log(tag, "getItemValue，key不存在或者value为空，key = " + key);
                }
            }
        } catch (Exception e) {
            LogUtil.log(tag, e.getMessage() + "");
        }
        return value;
    }

    public static String getItemValues(Context context, String[] keys) {
        String result = null;
        try {
            if (database == null || !database.isOpen()) {
                database = new DatabaseHelper(context).getWritableDatabase();
                if (database == null || !database.isOpen()) {
                    LogUtil.log(tag, "getItemValue，打开数据库失败");
                    return null;
                }
                LogUtil.log(tag, "getItemValue，成功打开数据库");
            }
            if (gson == null) {
                gson = new Gson();
            }
            HashMap<String, String> map = new HashMap<>();

            // Builds one placeholder per key and then drops the trailing comma; for example, two
            // keys give SELECT key,value FROM data WHERE key IN (?,?). With an empty array the
            // deleted character is the opening parenthesis, so the query fails and null is
            // returned.
            StringBuilder query = new StringBuilder();
            query.append("SELECT key,value FROM ");
            query.append(TABLE);
            query.append(" WHERE key IN (");
            for (int i = 0; i < keys.length; i++) {
                query.append("?").append(",");
            }
            query.deleteCharAt(query.length() - 1).append(")");
            try (Cursor cursor = database.rawQuery(query.toString(), keys)) {
                while (cursor != null && cursor.moveToNext()) {
                    String key = cursor.getString(cursor.getColumnIndex("key"));
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    // Rows with an empty key are skipped, while rows with an empty value are
                    // logged but still stored. Keys that have no row are simply absent from the
                    // map.
                    if (TextUtils.isEmpty(key)) {
                        LogUtil.log(tag, "getItemValueArray，key有误，key = " + key);
                        continue;
                    } else if (TextUtils.isEmpty(value)) {
                        LogUtil.log(tag, "getItemValueArray，查询value为空，当前key = " + key);
                    }
                    map.put(key, value);
                }
            }
            // The map is serialized as a JSON object from key to value.
            result = gson.toJson(map);
        } catch (Exception e) {
            LogUtil.log(tag, e.getMessage() + "");
        }
        return result;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, FILENAME, null, DATABASE_VERSION);
        }

        /**
         * 创建表
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            String createSQL = "CREATE TABLE IF NOT EXISTS " +
                    TABLE +
                    "(key TEXT PRIMARY KEY,value TEXT);";
            db.execSQL(createSQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs; no schema or data change is made on upgrade.
            LogUtil.log(tag, "Upgrading database from version " + oldVersion + ""
                    + newVersion + ", which will destroy all old data");
        }
    }
}
