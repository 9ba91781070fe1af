package talvimex.sip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talvimex.sip.AppTests.freshPrefs;
import static talvimex.sip.AppTests.idle;
import static talvimex.sip.AppTests.logIn;
import static talvimex.sip.AppTests.nextStarted;
import static talvimex.sip.AppTests.startServer;
import static talvimex.sip.AppTests.text;
import static talvimex.sip.AppTests.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.solreren.hidecall.R;
import cn.solreren.server.CallbackServer;
import cn.solreren.services.ApiConfig;
import talvimex.sip.db.DBAdapter;
import talvimex.sip.services.AutoAnswerIntentService;
import talvimex.sip.services.AutoAnswerIntentService2;
import talvimex.sip.services.CallStatusReceiver;
import talvimex.sip.utils.AbstractCallBack;
import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.ConstValues;

/** The callback call: waiting screen against the replacement server, answering, call-log cleanup, chooser, interception. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private static final String PHONE = "13800138000";
    private final Application app = RuntimeEnvironment.getApplication();
    private CallbackServer server;
    private ActivityDialer dialer;
    private ActivityController<ActivityWaiting> waiting;

    @Before
    public void setUp() {
        CallBackPreferencesWrapper prefs = freshPrefs();
        // Statics survive from one test to the next, so the callback singleton and the listening
        // flag are reset here.
        ReflectionHelpers.setStaticField(AbstractCallBack.class, "instance", null);
        CallStatusReceiver.bListen = false;
        server = startServer();
        logIn(server, PHONE, "123456");
        prefs.setPreferenceBooleanValue("first_launch_suceeded_once_key", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        // One DeviceProvider backs both authorities, so contact and call-log queries and inserts
        // all reach it.
        Robolectric.buildContentProvider(DialerTest.DeviceProvider.class).create(ContactsContract.AUTHORITY);
        Robolectric.buildContentProvider(DialerTest.DeviceProvider.class).create(CallLog.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The user types a number on the dialer and presses call; the waiting screen starts from the dialer's intent. */
    private ActivityWaiting dial(String number) {
        // A finished waiting screen is destroyed before the next dial, so only one stays alive.
        if (waiting != null && waiting.get().isFinishing()) {
            waiting.destroy();
        }
        if (dialer == null) {
            // The dialer is built once, from the intent the home tab starts, and reused for every
            // dial in the same test.
            Robolectric.buildActivity(TabHomeActivity.class).setup();
            dialer = Robolectric.buildActivity(ActivityDialer.class, nextStarted()).setup().get();
        }
        ((TextView) dialer.findViewById(R.id.SipUri)).setText(number);
        dialer.findViewById(R.id.layout_wap_call).performClick();
        // nextStarted() consumes the intent, so each dial reads only its own start.
        Intent intent = nextStarted();
        assertEquals(ActivityWaiting.class.getName(), intent.getComponent().getClassName());
        waiting = Robolectric.buildActivity(ActivityWaiting.class, intent).setup();
        return waiting.get();
    }

    private int callLogCount(String number) {
        Cursor cursor = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                CallLog.Calls.NUMBER + " = ?", new String[] { number }, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private void addCallLog(String number) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    private void phoneState(String state, String incoming) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, incoming));
        idle();
    }

    @Test
    public void callToAMobilePlacesAWebcallTheServerRecordsAndShowsSuccessTheLogAndTheLocation() throws Exception {
        DBAdapter db = new DBAdapter(app).open();
        ContentValues local = new ContentValues();
        // The prefix "1390000" is the first seven digits of the dialled 13900001111, so the lookup
        // finds "北京移动".
        local.put(DBAdapter.local_projection[1], "1390000");
        local.put(DBAdapter.local_projection[2], "北京移动");
        db.insertLocal(local);
        db.close();

        final ActivityWaiting waiting = dial("139 0000 1111");
        // The number is shown as typed, with spaces, but it is recorded on the server without
        // them.
        assertEquals("139 0000 1111", text(waiting, R.id.contact_name_sip_address));
        waitFor(() -> text(waiting, R.id.call_status_text).equals(waiting.getString(R.string.call_success)));
        assertEquals("13900001111", server.callRecords(PHONE).get(0).get("callee"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(CallStatusReceiver.bListen);
        assertEquals(1, callLogCount("13900001111"));
        waitFor(() -> text(waiting, R.id.text_call_location).equals("北京移动"));
    }

    @Test
    public void refusedNumbersServerRefusalNoNetworkAndAReplyWithoutStatusShowTheirMessageAndArmNoCallback() throws Exception {
        // Both numbers are rejected locally with a toast, and no call record reaches the server.
        dial("12345678");
        assertEquals("请先设置区号后再拨打本地座机！", ShadowToast.getTextOfLatestToast());
        dial("1234");
        assertEquals("呼叫号码格式不正确！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.callRecords(PHONE).isEmpty());

        // A zero balance makes the server refuse the call, and the refusal text is shown as the
        // status.
        server.setBalance(PHONE, 0);
        final ActivityWaiting refused = dial("13900001111");
        waitFor(() -> text(refused, R.id.call_status_text).equals("余额不足，请充值"));

        server.stop();
        final ActivityWaiting offline = dial("13900001111");
        waitFor(() -> text(offline, R.id.call_status_text).equals("网络不通畅！"));

        // Port 0 picks a free port. This server replies with a msg field but no status, and the
        // app shows that msg.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] body = "{\"msg\":\"系统维护中\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        ApiConfig.BASE_URL = "http://127.0.0.1:" + other.getAddress().getPort();
        final ActivityWaiting noStatus = dial("13900001111");
        waitFor(() -> text(noStatus, R.id.call_status_text).equals("系统维护中"));
        other.stop(0);
        // A new server is started so tearDown has one to stop.
        server = CallbackServer.start(0);
        // None of these failures arms the callback listener.
        assertFalse(CallStatusReceiver.bListen);
    }

    @Test
    public void localNumberIsSentWithTheAreaCodeSetInSettingsInFront() throws Exception {
        ActivitySetCode setCode = Robolectric.buildActivity(ActivitySetCode.class).setup().get();
        ((TextView) setCode.findViewById(R.id.et_area_code)).setText("010");
        setCode.findViewById(R.id.btn_ok).performClick();
        dial("88886666");
        waitFor(() -> !server.callRecords(PHONE).isEmpty());
        // The area code "010" is prefixed to "88886666", giving "01088886666".
        assertEquals("01088886666", server.callRecords(PHONE).get(0).get("callee"));
    }

    @Test
    public void ringingCallbackIsAnsweredByTheServiceOfTheAnswerMode() throws Exception {
        // Mode "1" starts AutoAnswerIntentService, "2" starts AutoAnswerIntentService2, and "0"
        // starts no service. In every mode the waiting screen finishes.
        String[][] modes = { { "1", AutoAnswerIntentService.class.getName() },
                { "2", AutoAnswerIntentService2.class.getName() }, { "0", null } };
        for (String[] mode : modes) {
            CallBackPreferencesWrapper.getInstance().setPreferenceStringValue("pref_choose_dialcallback_answer_key", mode[0]);
            ActivityWaiting waiting = dial("13900001111");
            phoneState(TelephonyManager.EXTRA_STATE_RINGING, "075561234567");
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(mode[1], service == null ? null : service.getComponent().getClassName());
            assertTrue(waiting.isFinishing());
        }
    }

    @Test
    public void idleAfterTheCallbackRemovesItsCallLogEntries() throws Exception {
        final ActivityWaiting waiting = dial("13900001111");
        waitFor(() -> CallStatusReceiver.bListen);
        addCallLog("075561234567");
        // After idle, "-2" is removed at once, the callback number is removed within 15 s, and the
        // unrelated number is kept.
        addCallLog("-2");
        addCallLog("13900002222");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "075561234567");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        assertFalse(CallStatusReceiver.bListen);
        // Two starts follow idle: ActivityLauncher first, then an intent with the HOME category.
        assertEquals(ActivityLauncher.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(0, callLogCount("-2"));
        // This removal is waited for because it does not happen during the idle.
        waitFor(() -> callLogCount("075561234567") == 0, 15000);
        assertEquals(1, callLogCount("13900002222"));
    }

    @Test
    public void chooserCallsBackThroughTheWaitingScreenOrSendsASystemCall() {
        Intent start = new Intent(app, ActivityChooser.class).putExtra(ConstValues.ACTION_JCSIP_CALL_DATA, "13900001111");
        ActivityChooser chooser = Robolectric.buildActivity(ActivityChooser.class, start).setup().get();
        ListView list = chooser.findViewById(R.id.customItemList);
        // Item 0 calls back through the waiting screen, and item 1 places a system call.
        list.performItemClick(null, 0, 0);
        Intent callback = nextStarted();
        assertEquals(ActivityWaiting.class.getName(), callback.getComponent().getClassName());
        assertEquals("13900001111", callback.getStringExtra(ConstValues.DATA_CONTACT_NUMBER));
        assertTrue(chooser.isFinishing());

        chooser = Robolectric.buildActivity(ActivityChooser.class, start).setup().get();
        list = chooser.findViewById(R.id.customItemList);
        list.performItemClick(null, 1, 1);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900001111", call.getDataString());
        // With FLAG_NO_CREATE the call returns null unless a matching PendingIntent already
        // exists, so this passes only if the app created an immutable one.
        assertTrue(shadowOf(PendingIntent.getActivity(app, 0, call, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE)).isImmutable());
    }

    @Test
    public void interceptedOutgoingCallOpensTheChooserWhoseShowNumberToggleDialogSettingTCReads() {
        final String[] result = new String[1];
        BroadcastReceiver last = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultData();
            }
        };
        Intent outgoing = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        // The last receiver reads the final result data. With interception off, the app passes the
        // number on with its dashes removed and starts nothing.
        app.sendOrderedBroadcast(outgoing, null, last, null, Activity.RESULT_OK, "139-0000-1111", null);
        idle();
        assertEquals("13900001111", result[0]);
        assertNull(nextStarted());

        CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue("pre_is_enable", true);
        app.sendOrderedBroadcast(outgoing, null, last, null, Activity.RESULT_OK, "139-0000-1111", null);
        idle();
        // With pre_is_enable on, the result data is cleared, so the system call does not go ahead,
        // and the chooser is started instead.
        assertNull(result[0]);
        Intent intent = nextStarted();
        assertEquals(ActivityChooser.class.getName(), intent.getComponent().getClassName());
        ActivityChooser chooser = Robolectric.buildActivity(ActivityChooser.class, intent).setup().get();

        // Clicking the TC setting stores "1", and a new DialogSettingTC reads that value and
        // checks rb_hidden_benji.
        chooser.findViewById(R.id.layout_settings_tc).performClick();
        assertEquals("1", CallBackPreferencesWrapper.getInstance().getPreferenceStringValue("pref_choose_tc_key"));
        DialogSettingTC settings = new DialogSettingTC(chooser);
        settings.show();
        assertEquals(R.id.rb_hidden_benji, ((RadioGroup) settings.findViewById(R.id.radiogroup_show_benji)).getCheckedRadioButtonId());
    }
}
