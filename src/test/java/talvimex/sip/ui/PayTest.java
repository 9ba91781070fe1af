package talvimex.sip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talvimex.sip.AppTests.freshPrefs;
import static talvimex.sip.AppTests.idle;
import static talvimex.sip.AppTests.logIn;
import static talvimex.sip.AppTests.logged;
import static talvimex.sip.AppTests.nextStarted;
import static talvimex.sip.AppTests.startServer;
import static talvimex.sip.AppTests.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.solreren.hidecall.R;
import cn.solreren.hidecall.wxapi.WXPayEntryActivity;
import cn.solreren.server.CallbackServer;
import talvimex.sip.utils.CallBackPreferencesWrapper;

/** Recharge plans, plan and any-amount pay, the WeChat result and shop order pay against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String PHONE = "13800138000";
    /**
     * The whole plan goes in the "data.id" extra as JSON; its id 1 is what the server must record
     * as planid "1".
     */
    private static final String PLAN_30 = "{\"id\":1,\"name\":\"30元套餐\",\"text\":\"t\",\"money\":30.0,\"realMoney\":30.0,\"agentId\":\"121\"}";
    private CallbackServer server;
    private CallBackPreferencesWrapper prefs;

    @Before
    public void setUp() {
        prefs = freshPrefs();
        server = startServer();
        logIn(server, PHONE, "123456");
        // Cleared after login so the logged(...) checks see only entries from the test itself.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // The paid flag is set through a static call, so it is reset here; otherwise later tests
        // would get a paid answer.
        PayTask.setPaidForTest(false);
        server.stop();
    }

    private static boolean toastStartsWith(String prefix) {
        String toast = ShadowToast.getTextOfLatestToast();
        // There may be no toast yet, so null counts as no match.
        return toast != null && toast.startsWith(prefix);
    }

    private ActivityRecharge openPlan() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRecharge.class).putExtra("data.id", PLAN_30);
        return Robolectric.buildActivity(ActivityRecharge.class, intent).setup().get();
    }

    @Test
    public void plansListShowsAndAPlanOpensItsRecharge() throws Exception {
        Activity activity = Robolectric.buildActivity(ActivityRecharges.class).setup().get();
        final GridView grid = activity.findViewById(R.id.xlist);
        // The list loads from the server, so the test waits for all three plans. Index 2 is the
        // third plan (id 3), and its price shows as "98" with no decimals.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        View row = grid.getAdapter().getView(2, null, grid);
        assertEquals("100元套餐", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("98", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());

        row.findViewById(R.id.btn_pay).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityRecharge.class.getName(), next.getComponent().getClassName());
        // The extra holds the plan JSON, so the id is matched as a substring.
        assertTrue(next.getStringExtra("data.id").contains("\"id\":3"));
    }

    @Test
    public void alipayPlanCreatesAnOrderAndTheUnpaidAnswerShowsNoSuccess() throws Exception {
        ActivityRecharge activity = openPlan();
        activity.findViewById(R.id.btn_pay).performClick();
        // By default the Alipay answer is unpaid: the order is created, the failure toast shows,
        // the screen stays open and no order_success event is logged.
        waitFor(() -> toastStartsWith("支付宝支付失败："));
        List<Map<String, Object>> orders = server.orders();
        assertEquals(1, orders.size());
        assertEquals("1", orders.get(0).get("planid"));
        assertEquals("unpaid", orders.get(0).get("status"));
        assertFalse(activity.isFinishing());
        assertFalse(logged("MobclickAgent", "order_success"));
    }

    @Test
    public void alipayPaidAnswerRecordsOrderSuccessAndFinishes() throws Exception {
        PayTask.setPaidForTest(true);
        final ActivityRecharge activity = openPlan();
        activity.findViewById(R.id.btn_pay).performClick();
        waitFor(activity::isFinishing);
        assertEquals("支付宝支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("MobclickAgent", "order_success"));
    }

    @Test
    public void planWithoutMoneyIsRefused() {
        Intent intent = new Intent().putExtra("data.id", "{\"id\":1}");
        // A plan without money is refused during setup, before any click.
        ActivityRecharge activity = Robolectric.buildActivity(ActivityRecharge.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("请选择套餐", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatPlanFetchesTheOrderInfoAndPaysNothing() throws Exception {
        // The stored app id is cleared first, so the wait can pass only once the app id from the
        // server's order info has been stored.
        prefs.setPreferenceStringValue(CallBackPreferencesWrapper.PREF_WX_APP_ID, "");
        ActivityRecharge activity = openPlan();
        activity.findViewById(R.id.layout_wx).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "YOUR_WX_APP_ID".equals(prefs.getPreferenceStringValue(CallBackPreferencesWrapper.PREF_WX_APP_ID)));
        idle();
        // A WeChat plan order is recorded with type "6", against "5" for the any-amount WeChat
        // order below.
        assertEquals("6", server.orders().get(0).get("type"));
        assertEquals("unpaid", server.orders().get(0).get("status"));
        assertFalse(activity.isFinishing());
        assertTrue(nextStarted() == null);
    }

    @Test
    public void wechatResultFinishesTheRechargeOnlyOnSuccess() throws Exception {
        ActivityRecharge activity = openPlan();
        // A non-zero code finishes only the entry screen; code 0 finishes the recharge screen too.
        assertTrue(wechatResult(-2).isFinishing());
        assertFalse(activity.isFinishing());
        assertTrue(wechatResult(0).isFinishing());
        assertTrue(activity.isFinishing());
    }

    /** The pay result as WeChat sends it: the SDK's own message channel, with WeChat's token. */
    private static WXPayEntryActivity wechatResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = new Bundle();
        // The response is written into the bundle that the SDK's send delivers.
        resp.toBundle(args.bundle);
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The started intent is given the same token under wx_token_key as args.token above.
        Intent intent = nextStarted().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        // Lets the entry screen handle the result before the caller checks what finished.
        idle();
        return entry;
    }

    @Test
    public void anyAmountWechatSendsFen() throws Exception {
        Activity activity = Robolectric.buildActivity(ActivityRechargeWxpay.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_amount)).setText("1.5");
        activity.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> server.orders().size() == 1);
        // If the amount goes out in fen, 1.5 travels as 150, and the server's record must read 1.5
        // again.
        assertEquals(1.5, (Double) server.orders().get(0).get("money"), 0.001);
        assertEquals("5", server.orders().get(0).get("type"));
    }

    @Test
    public void anyAmountRefusesEmptyAndZeroAmounts() {
        Activity activity = Robolectric.buildActivity(ActivityRechargeWxpay.class).setup().get();
        activity.findViewById(R.id.btn_ok).performClick();
        assertDialogSays("充值金额不能为空！");
        ((EditText) activity.findViewById(R.id.et_amount)).setText("0.001");
        activity.findViewById(R.id.btn_ok).performClick();
        assertDialogSays("充值金额不能小于1！");
        assertTrue(server.orders().isEmpty());
    }

    /**
     * Searches the latest dialog's whole view tree, so the check does not depend on which view
     * holds the message.
     */
    private static void assertDialogSays(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(hasText(dialog.getWindow().getDecorView(), text));
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares by characters, so styled (Spanned) text still matches; the match
        // must be exact, not a prefix.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void anyAmountAlipayBuildsTheOrderOnTheDeviceAndIsNotPaid() throws Exception {
        Activity activity = Robolectric.buildActivity(ActivityRechargeAlipay.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_amount)).setText("2");
        activity.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> toastStartsWith("支付失败："));
    }

    @Test
    public void shopPayGetsItsOrderInfoForAlipayAndWechat() throws Exception {
        // 1001 is an order the server knows; 9999 below is one it doesn't, and its refusal text
        // must reach the toast.
        Intent intent = new Intent().putExtra("data.id", "1001");
        ActivityPay activity = Robolectric.buildActivity(ActivityPay.class, intent).setup().get();
        activity.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> toastStartsWith("支付宝支付失败："));

        // Same clearing as in the WeChat plan test, so the wait sees this request's app id.
        prefs.setPreferenceStringValue(CallBackPreferencesWrapper.PREF_WX_APP_ID, "");
        activity.findViewById(R.id.layout_wx).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "YOUR_WX_APP_ID".equals(prefs.getPreferenceStringValue(CallBackPreferencesWrapper.PREF_WX_APP_ID)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shopPayOfAnUnknownOrderShowsTheServersMessage() throws Exception {
        Intent intent = new Intent().putExtra("data.id", "9999");
        ActivityPay activity = Robolectric.buildActivity(ActivityPay.class, intent).setup().get();
        activity.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "获取订单失败：订单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
