package talvimex.sip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talvimex.sip.AppTests.idle;
import static talvimex.sip.AppTests.logged;
import static talvimex.sip.AppTests.startServer;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.solreren.hidecall.R;
import cn.solreren.server.CallbackServer;
import cn.solreren.services.ApiConfig;
import talvimex.sip.utils.CallBackPreferencesWrapper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private CallbackServer server;
    /**
     * The shared singleton is used, so setUp resets the values these tests depend on before each
     * run.
     */
    private final CallBackPreferencesWrapper prefs = CallBackPreferencesWrapper.getInstance();

    @Before
    public void setUp() {
        server = startServer();
        prefs.setPreferenceBooleanValue(CallBackPreferencesWrapper.IS_FRIST_RUN, false);
        // Clears the user ad type so that only the type set through adType decides which ads show.
        prefs.setPreferenceStringValue(CallBackPreferencesWrapper.PREF_USER_AD_TYPE, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets the type both on the server and in local preferences so the app sees the same type from
     * either source.
     */
    private void adType(String type) {
        server.setAdType(type);
        prefs.setPreferenceStringValue(CallBackPreferencesWrapper.PREF_AD_TYPE, type);
    }

    private Intent launchAndWaitForHome() throws InterruptedException {
        ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
        long end = System.currentTimeMillis() + 5000;
        Intent next;
        // Polls up to 5 s and stops at the first activity started. The assertNotNull that follows
        // reports a timeout.
        while ((next = shadowOf(launcher).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertNotNull("launcher never went home", next);
        assertTrue(launcher.isFinishing());
        return next;
    }

    @Test
    public void launcherWithAdTypeEShowsSplashThenGoesHome() throws Exception {
        adType("E");
        Intent home = launchAndWaitForHome();
        assertEquals(TabHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(logged("ActivityLauncher", "广告获取成功回调"));
        assertTrue(logged("ActivityLauncher", "广告展示回调"));
        assertTrue(logged("ActivityLauncher", "广告关闭回调"));
    }

    @Test
    public void launcherGoesStraightHomeWhenAdsAreNotForThisUser() throws Exception {
        // D shows ads only to users who recharged over 7 days ago; this one never recharged
        adType("D");
        Intent home = launchAndWaitForHome();
        assertEquals(TabHomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(logged("ActivityLauncher", "广告获取成功回调"));
    }

    @Test
    public void dialerShowsNativeAdsAndClosingOneRemovesIt() throws Exception {
        adType("E");
        prefs.setPreferenceBooleanValue(CallBackPreferencesWrapper.PREF_LOGIN_SUCCESS_KEY, true);
        TabHomeActivity home = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
        Intent dialerTab;
        // Intents without a component are skipped. This throws if no component intent is ever
        // started.
        do { // skip the runtime permission request
            dialerTab = shadowOf(home).getNextStartedActivity();
        } while (dialerTab.getComponent() == null);
        assertEquals(ActivityDialer.class.getName(), dialerTab.getComponent().getClassName());
        ActivityDialer dialer = Robolectric.buildActivity(ActivityDialer.class, dialerTab).setup().get();
        idle();
        RecyclerView recyclerView = (RecyclerView) dialer.findViewById(R.id.recyclerView);
        assertEquals(ApiConfig.NATIVE_AD_COUNT_DIALER, recyclerView.getAdapter().getItemCount());
        // A RecyclerView creates no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition would return null without this.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        View item = recyclerView.findViewHolderForAdapterPosition(0).itemView;
        ArrayList<View> close = new ArrayList<>();
        // The close control is found by its content description.
        item.findViewsWithText(close, "关闭", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
        assertEquals(ApiConfig.NATIVE_AD_COUNT_DIALER - 1, recyclerView.getAdapter().getItemCount());
    }
}
