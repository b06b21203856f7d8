/*
 * Builds the game's key/value table by hand in the app's private database, then reads it back
 * through SqliteStore, first one key alone and then several keys at once as a JSON object.
 */
package appcore;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's jsb.sqlite (its key/value table "data"), written here as the game writes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SqliteStoreTest {

    @Test
    public void readsTheValuesTheGameWrote() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = context.openOrCreateDatabase("jsb.sqlite", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE data(key TEXT PRIMARY KEY, value TEXT)");
        for (String[] row : new String[][]{{"best_score", "120"}, {"level", "7"}}) {
            ContentValues values = new ContentValues();
            values.put("key", row[0]);
            values.put("value", row[1]);
            db.insert("data", null, values);
        }
        // Closing the handle leaves the rows in the file, so SqliteStore reads them through its
        // own connection.
        db.close();

        assertEquals("120", SqliteStore.getItemValue(context, "best_score"));
        // "missing" has no row, so a length of 2 shows that an absent key adds no entry to the
        // JSON.
        JSONObject values = new JSONObject(SqliteStore.getItemValues(context, new String[]{"best_score", "level", "missing"}));
        assertEquals(2, values.length());
        assertEquals("7", values.getString("level"));
    }
}
