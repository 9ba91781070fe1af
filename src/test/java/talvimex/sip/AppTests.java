package talvimex.sip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import cn.solreren.server.CallbackServer;
import cn.solreren.services.ApiConfig;
import talvimex.sip.utils.CallBackPreferencesWrapper;

/** What the app's Robolectric tests share: the replacement server, fresh preferences, the main looper, started activities. */
public final class AppTests {
    private AppTests() {
    }

    /** Starts the replacement callback server on a free port and points the app at it; the test stops it. */
    public static CallbackServer startServer() {
        // Port 0 lets the system pick any free port.
        CallbackServer server = CallbackServer.start(0);
        // Static: every later request goes to this server until the next startServer.
        ApiConfig.BASE_URL = server.baseUrl();
        return server;
    }

    /** Forgets the preferences singleton an earlier test left and returns a new one. */
    public static CallBackPreferencesWrapper freshPrefs() {
        // Depends on the singleton's static field being named "instance".
        ReflectionHelpers.setStaticField(CallBackPreferencesWrapper.class, "instance", null);
        return CallBackPreferencesWrapper.getInstance();
    }

    /** Adds the account to the server and stores it as the logged-in one. */
    public static void logIn(CallbackServer server, String phone, String password) {
        String key = server.addAccount(phone, password);
        CallBackPreferencesWrapper prefs = CallBackPreferencesWrapper.getInstance();
        // Phone, username and key are all set, which is what a logged-in state needs here.
        prefs.setPhoneNumber(phone);
        prefs.setUsername(phone);
        prefs.setPreferenceStringValue("pref_call_key", key);
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after 5 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 5000);
    }

    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            // Checked before each idle. A condition that already holds returns without idling at
            // all.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            // Gives background threads, such as the HTTP callback, time to deliver.
            Thread.sleep(20);
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        // Each call consumes the intent it returns, so a second call gives the one after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String text(Activity activity, int id) {
        // Throws if the id is absent or the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Whether a log line of the tag contains the text. */
    public static boolean logged(String tag, String text) {
        // Only this tag is searched, and a substring match is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }
}
