package app.lib.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.movieapp.model.ContentEntry;

import java.util.ArrayList;
import java.util.List;

/** The server config the launcher stores: key/value settings and the category entries. */
public class AdsConfig extends SQLiteOpenHelper {

    public AdsConfig(Context context) {
        super(context, "ads_config.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE config (name TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE entries (pos INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, category_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A cache of the server config: the launcher stores it again.
        db.execSQL("DROP TABLE IF EXISTS config");
        db.execSQL("DROP TABLE IF EXISTS entries");
        onCreate(db);
    }

    /** The stored value of key, "" when absent. */
    public String getValue(String key) {
        try (Cursor c = getReadableDatabase().query("config", new String[]{"value"}, "name = ?",
                new String[]{key}, null, null, null)) {
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "";
        }
    }

    public void saveValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("name", key);
        values.put("value", value);
        getWritableDatabase().insertWithOnConflict("config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Replaces all stored entries with the given ones, keeping their order. */
    public void saveEntries(List<ContentEntry> entries) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("entries", null, null);
            for (ContentEntry entry : entries) {
                ContentValues values = new ContentValues();
                values.put("id", entry.getId());
                values.put("name", entry.getName());
                values.put("category_id", entry.getCategoryId());
                db.insert("entries", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The entries in the order they were saved. */
    public ArrayList<ContentEntry> getEntries() {
        ArrayList<ContentEntry> entries = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("entries", new String[]{"id", "name", "category_id"},
                null, null, null, null, "pos")) {
            while (c.moveToNext()) {
                entries.add(new ContentEntry(c.getInt(0), c.getString(1), c.getString(2)));
            }
        }
        return entries;
    }
}
