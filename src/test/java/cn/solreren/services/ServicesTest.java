package cn.solreren.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static talvimex.sip.AppTests.startServer;
import static talvimex.sip.AppTests.waitFor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.solreren.server.CallbackServer;
import talvimex.sip.utils.CallBackPreferencesWrapper;

/**
 * Runs under Robolectric so the app's preferences and main looper exist without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private static final String PHONE = "13800138000";

    private CallbackServer server;
    /**
     * One service object is reused for every request in a test. setUp points ApiConfig.BASE_URL at
     * that test's own server before the test runs.
     */
    private CallApiService api = new CallApiService();

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        // Every test starts its own server in setUp, so each one has to be stopped here.
        server.stop();
    }

    /** 像界面那样：回调在okhttp线程上到达，主线程继续跑 */
    private static class Reply implements HttpThirdApiResponseCallback {
        /**
         * Written on the callback thread and read on the test thread, so the value is held in an
         * AtomicReference.
         */
        final AtomicReference<String> body = new AtomicReference<>();

        @Override
        public void apiResponse(String apiUrl, String returnData) {
            body.set(returnData);
        }

        /**
         * The ReturnData form is ignored. Only string replies are recorded.
         */
        @Override
        public void apiResponse(String apiUrl, ReturnData data) {
        }

        /**
         * Idles the main looper until a body arrives. A callback that never comes fails the test
         * after waitFor's 5 seconds instead of hanging it.
         */
        String await() throws Exception {
            waitFor(() -> body.get() != null);
            return body.get();
        }
    }

    @Test
    public void replyBodyReachesCallback() throws Exception {
        String key = server.addAccount(PHONE, "abc123");
        Reply login = new Reply();
        api.login2(PHONE, "abc123", login);
        // A successful login answers "0|" followed by the key that addAccount returned.
        assertEquals("0|" + key, login.await());

        // Calls send the key stored under pref_call_key. The "stale" case below shows that a wrong
        // key gets status -1.
        CallBackPreferencesWrapper.getInstance().setPreferenceStringValue("pref_call_key", key);
        Reply call = new Reply();
        api.webCall2020(PHONE, "02012345678", call);
        assertTrue(call.await().contains("\"status\":0"));
        assertEquals("02012345678", server.callRecords(PHONE).get(0).get("callee"));
    }

    @Test
    public void unreachableServerGivesNetworkError() throws Exception {
        // Started and then stopped, this server leaves a base URL where nothing listens.
        CallbackServer gone = startServer();
        gone.stop();
        Reply reply = new Reply();
        api.getUpdate(reply);
        assertEquals("网络错误", reply.await());
    }

    @Test
    public void lastRechargeDateOfGetMoneyTurnsIntoEpochMs() throws Exception {
        String key = server.addAccount(PHONE, "abc123");
        CallBackPreferencesWrapper.getInstance().setPreferenceStringValue("pref_call_key", key);
        server.addRecharge(PHONE, 30);
        Reply reply = new Reply();
        api.getMoney(PHONE, reply);
        String result = reply.await();
        // Both sides are midnight of today, so the check does not depend on the time of day. A
        // yyyy-MM-dd date is 10 characters long, hence the substring.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse(today).getTime(),
                TimeTools.getTime(result.substring(result.length() - 10)));
    }

    @Test
    public void refreshTimeIsRelativeForADayThenADate() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeTools.generateTimeStr(now - 30 * 1000L));
        assertEquals("5分钟前", TimeTools.generateTimeStr(now - 5 * 60 * 1000L));
        assertEquals("3小时前", TimeTools.generateTimeStr(now - 3 * 3600 * 1000L));
        // 48 hours is past the relative range, so the absolute date string is expected.
        long twoDaysAgo = now - 48 * 3600 * 1000L;
        assertEquals(TimeTools.getDateTimeString(twoDaysAgo), TimeTools.generateTimeStr(twoDaysAgo));
    }

    @Test
    public void serverAnswersTheErrorCodesTheScreensHandle() throws Exception {
        String key = server.addAccount(PHONE, "abc123");
        // Each case is {phone, password, expected}. A wrong password gives -1, an unknown phone
        // gives -2 and an empty password gives -3.
        String[][] loginCases = {{PHONE, "bad", "-1"}, {"13900000000", "abc123", "-2"}, {PHONE, "", "-3"}};
        for (String[] c : loginCases) {
            Reply reply = new Reply();
            api.login2(c[0], c[1], reply);
            assertEquals(c[2], reply.await());
        }

        Reply exists = new Reply();
        api.getCode(PHONE, exists);
        // Asking for a code for a phone that already has an account answers -3.
        assertEquals("-3", exists.await());

        Reply code = new Reply();
        api.getCode("13900000000", code);
        assertEquals("0", code.await());
        Reply wrongCode = new Reply();
        api.register("13900000000", "pw", "", "000", wrongCode);
        assertEquals("-4", wrongCode.await());
        Reply tooFast = new Reply();
        // A second code request right after the first answers -4, the same code that the wrong
        // verification code "000" got.
        api.getCode("13900000000", tooFast);
        assertEquals("-4", tooFast.await());

        CallBackPreferencesWrapper.getInstance().setPreferenceStringValue("pref_call_key", "stale");
        Reply call = new Reply();
        api.webCall2020(PHONE, "02012345678", call);
        assertTrue(call.await().contains("\"status\":-1"));
        // A rejected call must leave no call record on the server.
        assertTrue(server.callRecords(PHONE).isEmpty());

        CallBackPreferencesWrapper.getInstance().setPreferenceStringValue("pref_call_key", key);
        Reply oldPwd = new Reply();
        api.changePwd(PHONE, "bad", "new1", oldPwd);
        assertEquals("-1", oldPwd.await());
        // A wrong old password must leave the stored password unchanged.
        assertEquals("abc123", server.password(PHONE));
    }
}
