// Stand-in for the ADSuyi SDK's query callback (cn.zalretro.adsuyi.internal.storage.callback.QueryCallback), which can't be had here.
// Written from its callers (DatabaseManager, ClickCacheManager).
package cn.zalretro.adsuyi.internal.storage.callback;

import android.database.Cursor;

public interface QueryCallback {

    void onRow(Cursor cursor);

    void onComplete();
}
