package talvimex.sip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static talvimex.sip.AppTests.freshPrefs;
import static talvimex.sip.AppTests.idle;
import static talvimex.sip.AppTests.nextStarted;
import static talvimex.sip.AppTests.startServer;
import static talvimex.sip.AppTests.waitFor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.zalretro.adsuyi.ADSuyiSdk;
import cn.zalretro.adsuyi.config.ADSuyiInitConfig;
import cn.solreren.hidecall.R;
import cn.solreren.server.CallbackServer;
import cn.solreren.services.ApiConfig;
import talvimex.sip.utils.CallBackPreferencesWrapper;

/**
 * Each test gets preferences from freshPrefs() and its own server; the server is stopped after
 * every test so the next one starts its own.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private CallbackServer server;
    private CallBackPreferencesWrapper prefs;

    @Before
    public void setUp() {
        prefs = freshPrefs();
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstRunShowsConsentWhoseAgreementLinkOpensProtocol() {
        // With no first-run flag written, the launcher shows the consent dialog; setup() takes the
        // activity to resumed so the dialog is already showing.
        Robolectric.buildActivity(ActivityLauncher.class).setup();
        DialogProtocol dialog = (DialogProtocol) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        int start = text.toString().indexOf("《用户协议》");
        // The range covers only the first character of the link text, so exactly one ClickableSpan
        // must sit on it; an extra overlapping span fails the count.
        ClickableSpan[] spans = text.getSpans(start, start + 1, ClickableSpan.class);
        assertEquals(1, spans.length);
        // The span is clicked directly with its TextView, so no movement method or touch handling
        // is involved.
        spans[0].onClick(content);

        Intent protocol = nextStarted();
        assertEquals(ActivityProtocol.class.getName(), protocol.getComponent().getClassName());
        // The page is built from the intent the span started, so the title it shows must come from
        // that intent.
        ActivityProtocol page = Robolectric.buildActivity(ActivityProtocol.class, protocol).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(page.getString(R.string.protocol), ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void firstRunConsentOkGoesHomeWithTabsAndCancelFinishes() {
        ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // idle() runs before nextStarted() so anything the click posted has happened before the
        // started intents are read.
        idle();
        Intent home = nextStarted();
        assertEquals(TabHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        TabHomeActivity tabs = Robolectric.buildActivity(TabHomeActivity.class, home).setup().get();
        assertEquals("拨号", ((TextView) tabs.findViewById(R.id.tab_dialer)).getText().toString());
        assertEquals("更多", ((TextView) tabs.findViewById(R.id.tab_more)).getText().toString());
        // the dialer tab opens, the permissions are asked for and, with no account yet, the login
        List<String> started = new ArrayList<>();
        // Drains every started intent. A permission request has no component, so its action is
        // recorded instead; only membership is checked, so the order may change.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            started.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
        }
        assertTrue(started.contains(ActivityDialer.class.getName()));
        assertTrue(started.contains(PackageManager.ACTION_REQUEST_PERMISSIONS));
        assertTrue(started.contains(ActivityLogin.class.getName()));

        // A second launcher in the same test checks the Cancel path: it finishes the launcher and
        // dismisses the dialog.
        ActivityLauncher refused = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel).performClick();
        assertTrue(refused.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Replaces ADSuyiSdk.init and keeps the config the app passes. The field is static so the test
     * can read it after onCreate; it applies only to tests that list this shadow.
     */
    @Implements(ADSuyiSdk.class)
    public static class ShadowAdSdk {
        static ADSuyiInitConfig config;

        @Implementation
        protected void init(Context context, ADSuyiInitConfig initConfig) {
            config = initConfig;
        }
    }

    @Test
    @Config(shadows = ShadowAdSdk.class, instrumentedPackages = "cn.zalretro.adsuyi")
    public void adSdkIsToldOfConsentOnlyOnceTheUserAgreed() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // onCreate is run twice on the same application: first with first-run state, expecting
        // false, then with "pre_is_frist_run" cleared, expecting true.
        app.onCreate();
        // The field is read by name, so renaming it in the SDK breaks this test.
        assertFalse(ReflectionHelpers.<Boolean>getField(ShadowAdSdk.config, "agreePrivacyStrategy"));
        prefs.setPreferenceBooleanValue("pre_is_frist_run", false);
        app.onCreate();
        assertTrue(ReflectionHelpers.<Boolean>getField(ShadowAdSdk.config, "agreePrivacyStrategy"));
    }

    @Test
    public void laterRunFetchesAdSettingAndRechargeTimeThenGoesHome() throws Exception {
        String key = server.addAccount("13800138000", "123456");
        server.addRecharge("13800138000", 10);
        server.setAdType("D");
        prefs.setPreferenceBooleanValue("pre_is_frist_run", false);
        prefs.setUsername("13800138000");
        prefs.setPreferenceStringValue("pref_call_key", key);

        // D shows the splash only a week after the last recharge: straight home
        final ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // Polls for both conditions because the launcher can finish before the fetched ad type is
        // stored.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return launcher.isFinishing() && "D".equals(prefs.getPreferenceStringValue("PREF_AD_TYPE"));
            }
        });
        assertEquals(TabHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(prefs.getPreferenceStringValue("PREF_USER_AD_TYPE").isEmpty());
        assertTrue(prefs.getPreferenceBooleanValue("PREF_INIT_DATA_KEY"));

        // E always shows the splash; home follows when it closes
        server.setAdType("E");
        // The stored type is set as well as the server's, so this launch sees E whichever one it
        // reads.
        prefs.setPreferenceStringValue("PREF_AD_TYPE", "E");
        final ActivityLauncher withAd = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return withAd.isFinishing();
            }
        });
        assertEquals(TabHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void laterRunWithoutServerStillGoesHome() throws Exception {
        prefs.setPreferenceBooleanValue("pre_is_frist_run", false);
        prefs.setUsername("13800138000");
        prefs.setPreferenceStringValue("pref_call_key", "k");
        // Nothing is expected to listen on port 1, so every request fails and only the offline
        // path is exercised.
        ApiConfig.BASE_URL = "http://127.0.0.1:1";
        final ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return launcher.isFinishing();
            }
        });
        assertEquals(TabHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After the failed fetch the ad type stays empty, yet home still starts.
        assertEquals("", prefs.getPreferenceStringValue("PREF_AD_TYPE"));
    }
}
