package talvimex.sip.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static talvimex.sip.AppTests.freshPrefs;
import static talvimex.sip.AppTests.logIn;
import static talvimex.sip.AppTests.nextStarted;
import static talvimex.sip.AppTests.startServer;
import static talvimex.sip.AppTests.text;
import static talvimex.sip.AppTests.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.solreren.hidecall.R;
import cn.solreren.server.CallbackServer;
import cn.solreren.services.CallApiService;
import cn.solreren.services.HttpThirdApiResponseCallback;
import cn.solreren.services.ReturnData;
import talvimex.sip.utils.CallBackPreferencesWrapper;

/** Balance, call records and recharge records against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private static final String PHONE = "13800138000";
    private CallbackServer server;

    @Before
    public void setUp() {
        // The returned preferences are not kept; the tests reach them through getInstance().
        freshPrefs();
        server = startServer();
        logIn(server, PHONE, "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter, so rows can be checked without the list having
        // laid them out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void balanceChosenInSettingsShowsServerBalanceAndValidityAndOpensRechargeRecords() throws Exception {
        // A balance of 12.5 must show with two decimals as "12.50".
        server.setBalance(PHONE, 12.5);
        Robolectric.buildActivity(ActivityDialer.class).setup();
        Activity settings = Robolectric.buildActivity(ActivityMoreSettings.class).setup().get();
        settings.findViewById(R.id.tv_balance).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.customItemList);
        shadowOf(choices).performItemClick(0);
        Intent next = nextStarted();
        assertEquals(ActivityQueryBalance.class.getName(), next.getComponent().getClassName());

        final Activity activity = Robolectric.buildActivity(ActivityQueryBalance.class, next).setup().get();
        assertEquals(PHONE, text(activity.getWindow().getDecorView(), R.id.tv_number));
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tv_balance).equals("12.50"));
        assertEquals(server.validity(PHONE), text(activity.getWindow().getDecorView(), R.id.tv_validate));

        activity.findViewById(R.id.layout_call_list).performClick();
        assertEquals(ActivityRechargeLogList.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void balanceScreenShowsTheServersRefusalAndNetworkError() throws Exception {
        // With a wrong key the server refuses: the balance shows "-1" and the validity stays
        // empty.
        CallBackPreferencesWrapper.getInstance().setPreferenceStringValue("pref_call_key", "wrong");
        final Activity refused = Robolectric.buildActivity(ActivityQueryBalance.class).setup().get();
        waitFor(() -> text(refused.getWindow().getDecorView(), R.id.tv_balance).equals("-1"));
        assertEquals("", text(refused.getWindow().getDecorView(), R.id.tv_validate));

        server.stop();
        final Activity offline = Robolectric.buildActivity(ActivityQueryBalance.class).setup().get();
        waitFor(() -> text(offline.getWindow().getDecorView(), R.id.tv_balance).equals("网络错误"));
        // A new server is started so tearDown has one to stop; port 0 lets the system choose a
        // free port.
        server = CallbackServer.start(0);
    }

    private static void placeCall(String number) throws Exception {
        // A one-element array lets the anonymous callback set a flag the enclosing method can
        // poll.
        final boolean[] placed = new boolean[1];
        new CallApiService().webCall2020(PHONE, number, new HttpThirdApiResponseCallback() {
            @Override
            public void apiResponse(String url, String result) {
                // Only the string-result overload marks the call as placed.
                placed[0] = true;
            }

            @Override
            public void apiResponse(String url, ReturnData data) {
            }
        });
        waitFor(() -> placed[0]);
    }

    private static void touch(View view, int action, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    @Test
    public void callRecordsListShowsTheCallsPlaced() throws Exception {
        placeCall("10086");

        Activity activity = Robolectric.buildActivity(ActivityCallLogList.class).setup().get();
        final ListView list = activity.findViewById(R.id.xlist);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("呼叫号码：10086", text(row(list, 0), R.id.tv_name));
        assertEquals("呼叫时长：0分钟", text(row(list, 0), R.id.tv_time_unit));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_listview_empty).getVisibility());
    }

    @Test
    public void pullingDownFromARowRefreshesTheCallRecords() throws Exception {
        placeCall("10086");
        placeCall("10010");
        Activity activity = Robolectric.buildActivity(ActivityCallLogList.class).setup().get();
        final ListView list = activity.findViewById(R.id.xlist);
        // Waits for laid-out children too, because the gesture starts on the first visible row.
        waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() > 0);
        // This third call is placed after the list has loaded, so a count of 3 can only come from
        // a refresh.
        placeCall("10000");

        // the first row takes the DOWN; the list takes the gesture once it moves
        float y = list.getChildAt(0).getTop() + 5;
        touch(list, MotionEvent.ACTION_DOWN, y);
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, y + i * 40);
        }
        touch(list, MotionEvent.ACTION_UP, y + 400);
        waitFor(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void callRecordsListWithoutCallsShowsTheEmptyView() throws Exception {
        Activity activity = Robolectric.buildActivity(ActivityCallLogList.class).setup().get();
        final View empty = activity.findViewById(R.id.tv_listview_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.xlist).getVisibility());
    }

    @Test
    public void rechargeRecordsListShowsTheRechargesNotTheCalls() throws Exception {
        server.addRecharge(PHONE, 30.0);
        Activity activity = Robolectric.buildActivity(ActivityRechargeLogList.class).setup().get();
        final ListView list = activity.findViewById(R.id.xlist);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // A recharge of 30.0 shows as "30.0"; its time must equal the server record's createdate.
        assertEquals("30.0", text(row(list, 0), R.id.tv_fee));
        assertEquals(server.rechargeRecords(PHONE).get(0).get("createdate"), text(row(list, 0), R.id.create_time));
    }
}
