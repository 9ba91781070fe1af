package talvimex.sip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talvimex.sip.AppTests.freshPrefs;
import static talvimex.sip.AppTests.logIn;
import static talvimex.sip.AppTests.nextStarted;
import static talvimex.sip.AppTests.startServer;
import static talvimex.sip.AppTests.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.solreren.hidecall.R;
import cn.solreren.server.CallbackServer;
import talvimex.sip.services.UpdateService;
import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.ConstValues;

/**
 * Robolectric tests of the home screen and its tabs, logged in against a local CallbackServer.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private CallbackServer server;
    private CallBackPreferencesWrapper prefs;
    private ActivityController<TabHomeActivity> homeController;
    private TabHomeActivity home;

    @Before
    public void setUp() {
        // Static state outlives each test's activities; the test of setAddressAndGoToDialer starts
        // from "dialer not open yet".
        ReflectionHelpers.setStaticField(ActivityDialer.class, "instance", null);
        prefs = freshPrefs();
        server = startServer();
        // Logged in before home is built; the account row later shows this user name.
        logIn(server, "13800138000", "123456");
        prefs.setPreferenceBooleanValue("first_launch_suceeded_once_key", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        homeController = Robolectric.buildActivity(TabHomeActivity.class).setup();
        home = homeController.get();
        // Home starts the dialer tab during setup; taking that intent here leaves nextStarted with
        // only what each test triggers.
        assertEquals(ActivityDialer.class.getName(), nextStarted().getComponent().getClassName());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Checks the intent's target first, then builds from the intent itself so that its extras
     * reach the activity.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void mainBarAndSelectTabsSwitchTabs() {
        home.findViewById(R.id.tab_more).performClick();
        ActivityMoreSettings more = open(ActivityMoreSettings.class, nextStarted());
        // the main bar sits under the tab page, its tab marked
        assertTrue(more.findViewById(R.id.tab_more).isSelected());
        // Only the tab in front is marked.
        assertFalse(more.findViewById(R.id.tab_dialer).isSelected());

        more.findViewById(R.id.tab_dialer).performClick();
        Intent dialer = nextStarted();
        assertEquals(ActivityDialer.class.getName(), dialer.getComponent().getClassName());
        // REORDER_TO_FRONT brings the running dialer forward instead of stacking a second one.
        assertTrue((dialer.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // the balance page's recharge button goes to the recharges tab
        ActivityQueryBalance balance = Robolectric.buildActivity(ActivityQueryBalance.class).setup().get();
        // This page is built on its own, outside the tab flow.
        balance.findViewById(R.id.btn_recharge).performClick();
        assertEquals(ActivityRecharges.class.getName(), nextStarted().getComponent().getClassName());
        // The bar in the page still shown follows the tab switch.
        assertTrue(more.findViewById(R.id.tab_recharges).isSelected());

        home.setMainBarVisibility(false);
        // The bar is hidden in the open tab page too, not only in home.
        assertEquals(android.view.View.GONE, more.findViewById(R.id.layout_main_bar).getVisibility());
        assertEquals(android.view.View.GONE, home.getMainBarVisibility());
    }

    @Test
    public void backFromTheLastOpenTabLeavesTheApp() {
        ActivityController<ActivityMoreSettings> more = Robolectric.buildActivity(ActivityMoreSettings.class).setup();
        // Home goes to the background, as it does while a tab page is in front.
        homeController.pause().stop();
        more.get().onBackPressed();
        // as Android does it: the tab pauses, home comes back, then the tab stops and is destroyed
        more.pause();
        // Home must finish on restart, before the tab is stopped; checking after destroy would not
        // show which step finished it.
        homeController.restart();
        assertTrue(home.isFinishing());
        more.stop().destroy();
    }

    @Test
    public void setAddressAndGoToDialerShowsNumberInDialer() {
        // dialer not open yet: it opens with the number
        home.setAddressAndGoToDialer("13900139000");
        // The number travels as an extra of the start intent.
        ActivityDialer dialer = open(ActivityDialer.class, nextStarted());
        assertEquals("13900139000", ((TextView) dialer.findViewById(R.id.SipUri)).getText().toString());

        // dialer open: the number goes into it and it comes to the front
        TabHomeActivity.setNumberToDial("10086");
        // The static call reaches the open dialer directly and also brings it forward.
        assertEquals("10086", ((TextView) dialer.findViewById(R.id.SipUri)).getText().toString());
        assertEquals(ActivityDialer.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void logoutClearsAccountAndLoginResultIsHandled() {
        home.findViewById(R.id.tab_more).performClick();
        ActivityMoreSettings more = open(ActivityMoreSettings.class, nextStarted());
        TextView account = more.findViewById(R.id.tv_account);
        // Shows the user name that was used to log in.
        assertEquals("退出登录（13800138000）", account.getText().toString());
        account.performClick();

        // Logging out clears user name, password, pref_call_key and the first-launch flag, so the
        // next start behaves like the first one.
        assertEquals("", prefs.getUsername());
        assertEquals("", prefs.getPassword());
        assertEquals("", prefs.getPreferenceStringValue("pref_call_key"));
        assertFalse(prefs.getPreferenceBooleanValue("first_launch_suceeded_once_key"));
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ActivityLogin.class.getName(), login.intent.getComponent().getClassName());
        // The result is matched by request code 101.
        assertEquals(101, login.requestCode);

        // RESULT_OK reopens the dialer; RESULT_CANCELED finishes both home and the open tab.
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(ActivityDialer.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());
        assertTrue(more.isFinishing());
    }

    @Test
    public void everyMoreSettingsRowOpensItsScreen() throws Exception {
        home.findViewById(R.id.tab_more).performClick();
        final ActivityMoreSettings more = open(ActivityMoreSettings.class, nextStarted());
        // Pairs each row's view id with the activity its click must start.
        Object[][] rows = {
                {R.id.tv_call_log, ActivityCallLogList.class}, {R.id.tv_recharge_log, ActivityRechargeLogList.class},
                {R.id.tv_recharge_wx, ActivityRechargeWxpay.class}, {R.id.tv_recharge_alipay, ActivityRechargeAlipay.class},
                {R.id.tv_change_pwd, ActivityChangePwd.class}, {R.id.tv_unregister, ActivityUnregister.class},
                {R.id.tv_dial_settings, ActivitySettings.class}, {R.id.tv_tone, ActivitySetTone.class},
                {R.id.tv_boot, ActivitySetBoot.class}, {R.id.tv_news, ActivitySystemNews.class},
                {R.id.tv_content_ad, ActivityContentAd.class},
        };
        for (Object[] row : rows) {
            more.findViewById((Integer) row[0]).performClick();
            // Each start is checked right after its click, so the order of started intents matches
            // the order of rows.
            assertEquals(((Class<?>) row[1]).getName(), nextStarted().getComponent().getClassName());
        }
        more.findViewById(R.id.tv_balance).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogBalanceChooser);
        more.findViewById(R.id.tv_province).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSettingProvince);

        more.findViewById(R.id.tv_news_dialog).performClick();
        // The news dialog starts only after its data has arrived; peek waits without using up the
        // intent.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent news = nextStarted();
        assertEquals(ActivityDialog.class.getName(), news.getComponent().getClassName());
        assertEquals("系统公告", news.getStringExtra(ConstValues.DATA_NEWS_TITLE));
    }

    @Test
    public void updateRowWaitsForTheUpdateService() throws Exception {
        home.findViewById(R.id.tab_more).performClick();
        final ActivityMoreSettings more = open(ActivityMoreSettings.class, nextStarted());
        more.findViewById(R.id.tv_update).performClick();
        // The dialog stays up from the click until the service answers.
        assertTrue(more.dialog.isShowing());
        // Robolectric records a started service but does not run it, so it is built from this
        // intent below.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !more.dialog.isShowing();
            }
        });
        Dialog result = ShadowDialog.getLatestDialog();
        // A different dialog shows the outcome once the waiting one is gone.
        assertTrue(result != more.dialog && result.isShowing());
    }
}
