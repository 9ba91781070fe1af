package talvimex.sip.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.solreren.hidecall.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import talvimex.sip.utils.CallBackPreferencesWrapper;

/**
 * 本地数据库：号码归属地表和本机通话记录表
 */
public class DBAdapter {
	private static final String DATABASE_NAME = "talvimex.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_LOCAL = "local";
	private static final String TABLE_CALLLOG = "calllog";

	// 归属地表的列：_id, 号码前缀(区号或手机号前7位), 归属地
	public static final String[] local_projection = new String[] { "_id", "number", "local" };

	private static final String CREATE_LOCAL = "CREATE TABLE " + TABLE_LOCAL + " (" + local_projection[0]
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + local_projection[1] + " TEXT UNIQUE, " + local_projection[2]
			+ " TEXT)";
	private static final String CREATE_CALLLOG = "CREATE TABLE " + TABLE_CALLLOG
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, numberlabel TEXT, numbertype INTEGER,"
			+ " date INTEGER, duration INTEGER, new INTEGER, number TEXT, type INTEGER)";

	private final Context context;
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		this.context = context;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_LOCAL);
			db.execSQL(CREATE_CALLLOG);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DBAdapter open() {
		dbHelper = new DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * 从 res/raw/area_code 导入区号归属地（每行：区号,归属地）
	 */
	public void insertData() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.area_code), "UTF-8"));
			db.beginTransaction();
			String line;
			while ((line = reader.readLine()) != null) {
				String[] item = line.trim().split(",");
				if (item.length == 2) {
					ContentValues values = new ContentValues();
					values.put(local_projection[1], item[0]);
					values.put(local_projection[2], item[1]);
					insertLocal(values);
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			reader.close();
			CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue(
					CallBackPreferencesWrapper.PREF_INIT_DATA_KEY, true);
		} catch (Exception e) {
		}
	}

	public String getLocal(String number) {
		String local = "";
		Cursor cursor = db.query(TABLE_LOCAL, local_projection, local_projection[1] + " = ?", new String[] { number },
				null, null, null);
		if (cursor.moveToFirst()) {
			local = cursor.getString(2);
		}
		cursor.close();
		return local;
	}

	public long insertLocal(ContentValues values) {
		return db.insertWithOnConflict(TABLE_LOCAL, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public long insertCallLog(ContentValues values) {
		return db.insert(TABLE_CALLLOG, null, values);
	}
}
