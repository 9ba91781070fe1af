package cn.zalretro.adsuyi.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zalretro.adsuyi.ADSuyiSdk;
import cn.zalretro.adsuyi.internal.executor.ExecutorManager;
import cn.zalretro.adsuyi.internal.storage.db.DatabaseHelper;
import cn.zalretro.adsuyi.internal.storage.callback.QueryCallback;

import java.io.Closeable;
import java.util.List;

/**
 * 承接缓存的数据库管理类
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private DatabaseHelper helper;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    private DatabaseManager() {

    }

    public synchronized DatabaseHelper getHelper() {
        if(helper == null && ADSuyiSdk.getInstance().getContext() != null) {
            try{
                helper = new DatabaseHelper(ADSuyiSdk.getInstance().getContext(), 2);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return helper;
    }

    /**
     * 一行一行添加数据
     */
    public void replaceRows(String table, List<ContentValues> contentValues) {
        if(TextUtils.isEmpty(table) || contentValues == null || contentValues.size() <= 0) {
            return;
        }
        ExecutorManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = null;
                try {
                    database = getHelper().getWritableDatabase();
                    database.beginTransaction();
                    boolean success = true;
                    for(int i = 0; i < contentValues.size(); i ++) {
                        ContentValues value = contentValues.get(i);
                        long id = database.replace(table, null, value);
                        if(id <= 0) {
                            success = false;
                            break;
                        }
                    }
                    if(success) {
                        database.setTransactionSuccessful();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    contentValues.clear();
                    closeAll(true, database);
                }
            }
        });
    }

    /**
     * 查询某个表的数据
     * @param table 表名
     */
    public void query(String table, String selection, String[] selectionArgs, String orderBy, QueryCallback callback) {
        ExecutorManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                SQLiteDatabase database = null;
                try {
                    database = getHelper().getReadableDatabase();
                    cursor = database.query(table, null, selection, selectionArgs, null, null, orderBy);
                    if(cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            callback.onRow(cursor);
                        }
                    }
                    callback.onComplete();
                }catch (Exception e) {
                    e.printStackTrace();
                    callback.onComplete();
                }finally {
                    closeAll(false, cursor, database);
                }
            }
        });
    }



    private void closeAll(boolean commit, Closeable ... closeables) {
        if(closeables != null && closeables.length > 0) {
            try {
                for(Closeable closeable : closeables) {
                    if(commit && closeable instanceof SQLiteDatabase) {
                        ((SQLiteDatabase)closeable).endTransaction();
                    }
                    closeable.close();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
