package talvimex.sip.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import talvimex.sip.ui.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class LogCaptureTest {

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // each test is a freshly installed app: forget the helper and the log the test's own start made
        Field instance = LogcatHelper.class.getDeclaredField("instance");
        // The helper's static instance is private, so reflection clears it; the null target in the
        // call below addresses a static field.
        instance.setAccessible(true);
        instance.set(null, null);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "LOG");
        if (dir.exists()) {
            // Files are deleted first because File.delete fails on a non-empty directory. Only one
            // level is cleared, so a subfolder would keep LOG in place.
            for (File log : dir.listFiles()) {
                log.delete();
            }
            dir.delete();
        }
    }

    @Test
    public void appStartCapturesTheLogWhenShowLogIsSet() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue(CallBackPreferencesWrapper.PREF_SHOW_LOG_KEY, true);
        // The application already ran onCreate at startup, before the preference was set; this
        // second call is the one that sees it.
        app.onCreate();
        // Terminated before the directory is read, so the capture started by onCreate is ended
        // first.
        app.onTerminate();

        File[] logs = new File(Environment.getExternalStorageDirectory(), "LOG").listFiles();
        assertEquals(1, logs.length);
        // The date part is four, two and two digits, followed by six digits for the time.
        assertTrue(logs[0].getName(), logs[0].getName().matches("隐号通-V1-\\d{4}-\\d\\d-\\d\\d-\\d{6}\\.log"));
    }

    @Test
    public void withoutStorageTheLogGoesToTheAppFilesAndOnlyWhenSet() {
        CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue(CallBackPreferencesWrapper.PREF_SHOW_LOG_KEY, false);
        app.onCreate();
        File dir = new File(app.getFilesDir(), "LOG");
        // Storage is not marked mounted in this test, and with the preference off, not even the
        // app-files LOG directory is created.
        assertFalse(dir.exists());

        CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue(CallBackPreferencesWrapper.PREF_SHOW_LOG_KEY, true);
        app.onCreate();
        assertEquals(1, dir.listFiles().length);
    }
}
