package cn.zalretro.adsuyi.storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cn.zalretro.adsuyi.ADSuyiSdk;
import cn.zalretro.adsuyi.config.ADSuyiInitConfig;
import cn.zalretro.adsuyi.monitor.PosIdManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdSuyiTest {

    @Test
    public void needsReportBeforeTheDaysClickNotAfterAndReadsItBackFromSqlite() throws Exception {
        ADSuyiSdk.getInstance().init(RuntimeEnvironment.getApplication(), new ADSuyiInitConfig.Builder().appId("test").build());
        // Clears the singletons so the manager starts with no click records.
        ClickCacheManager manager = restart();
        assertTrue(manager.needsReport("pos-1"));
        manager.recordClick("pos-1");
        assertFalse(manager.needsReport("pos-1"));
        assertTrue(manager.needsReport("pos-2"));

        // 进程重启：新的缓存管理器从 sp_click 表读回点击记录
        ClickCacheManager restarted = restart();
        // needsReport may stay true until the records are read back, so this polls for up to 3
        // seconds.
        restarted.loadClickRecords(PosIdManager.getInstance().findPosId("pos-1"));
        long end = System.currentTimeMillis() + 3000;
        while (restarted.needsReport("pos-1") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(restarted.needsReport("pos-1"));
        // Only pos-1 was clicked, so pos-2 still needs a report.
        assertTrue(restarted.needsReport("pos-2"));
    }

    private static ClickCacheManager restart() throws Exception {
        for (Class<?> c : new Class<?>[]{ClickCacheManager.class, DatabaseManager.class}) {
            // Relies on both classes keeping a static field named "instance". A rename breaks this
            // reset.
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ClickCacheManager manager = ClickCacheManager.getInstance();
        // A limit of 1 means a single click is enough to stop reporting.
        manager.setClickLimit(1);
        return manager;
    }
}
