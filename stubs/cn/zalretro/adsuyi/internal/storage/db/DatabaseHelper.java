// Stand-in for the ADSuyi SDK's database (cn.zalretro.adsuyi.internal.storage.db.DatabaseHelper), which can't be had here.
// Written from its callers (DatabaseManager, ClickCacheManager): a real SQLite database with the sp_click table
// (one row per position id: the date of its last reported click).
package cn.zalretro.adsuyi.internal.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, int version) {
        super(context, "adsuyi.db", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS sp_click (pos_id TEXT PRIMARY KEY, fre_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS sp_click");
        onCreate(db);
    }
}
