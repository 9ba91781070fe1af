package talvimex.sip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talvimex.sip.AppTests.freshPrefs;
import static talvimex.sip.AppTests.idle;
import static talvimex.sip.AppTests.logIn;
import static talvimex.sip.AppTests.startServer;
import static talvimex.sip.AppTests.text;
import static talvimex.sip.AppTests.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.solreren.hidecall.R;
import cn.solreren.server.CallbackServer;
import talvimex.sip.utils.CallBackPreferencesWrapper;

/**
 * Register, login, password recovery, password change and unregister flows run against the
 * callback server. Results are read from the message of the app's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String PHONE = "13800138001";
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

    /** 当前显示的TalvimexDialog的消息 */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog has been dismissed, so waitForMessage keeps polling
        // instead of matching text left on a closed dialog.
        if (dialog == null || !dialog.isShowing()) return null;
        return ((TextView) dialog.findViewById(R.id.dialog_textview_message)).getText().toString();
    }

    private static void waitForMessage(String expected) throws Exception {
        // expected is the receiver, so a null message simply does not match.
        waitFor(() -> expected.equals(message()));
    }

    private static void clickDialogOk() {
        // Assumes a dialog exists. The idle lets the work queued by the OK click run before the
        // test goes on.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** 运营商发来的短信：一条GSM SMS-DELIVER PDU，UCS2编码 */
    private static byte[] deliverPdu(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // 无短信中心
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x81);
        // Each pair of digits is written with its two nibbles swapped, and an odd count is padded
        // with F. For example, "10690000" gives 01 96 00 00, and "13800138001" gives 31 08 10 83
        // 00 F1.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // PID
        pdu.write(0x08); // UCS2
        pdu.write(new byte[] {0x62, 0x21, 0x01, 0x21, 0x43, 0x00, 0x00}, 0, 7);
        byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(ud.length);
        pdu.write(ud, 0, ud.length);
        return pdu.toByteArray();
    }

    @Test
    public void registerFillsSmsCodeFromMessageThenLoginWorks() throws Exception {
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        type(register, R.id.et_number, PHONE);
        type(register, R.id.et_pwd, "2468");
        type(register, R.id.et_pwd_cfm, "2468");
        click(register, R.id.btn_get_sms_code);
        waitForMessage("验证码已发送到您的手机，请注意查收！");
        Button getCode = register.findViewById(R.id.btn_get_sms_code);
        // Waits until the button is disabled and its label ends in "s", which shows the countdown
        // has started before the dialog is dismissed.
        waitFor(() -> !getCode.isEnabled() && getCode.getText().toString().endsWith("s"));
        clickDialogOk();

        // Delivers the SMS the server last sent to PHONE as a broadcast, so the app's receiver is
        // the one that fills in the code.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {deliverPdu("10690000", server.lastSms(PHONE))})
                .putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        waitFor(() -> text(register, R.id.et_sms_code).equals(server.smsCode(PHONE)));

        ((CheckBox) register.findViewById(R.id.cb_protocol)).setChecked(true);
        ((CheckBox) register.findViewById(R.id.cb_provicy)).setChecked(true);
        click(register, R.id.btn_ok);
        waitForMessage("注册成功！");
        clickDialogOk();
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(server.hasAccount(PHONE));

        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // The login screen is prefilled with the number and password just registered.
        assertEquals(PHONE, text(login, R.id.et_number));
        assertEquals("2468", text(login, R.id.et_pwd));
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertFalse(prefs.getPreferenceStringValue("pref_call_key").isEmpty());
    }

    @Test
    public void registerWarnsOfEmptyNumberUnacceptedAgreementsMismatchedPasswordsAndWrongCode() throws Exception {
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        click(register, R.id.btn_get_sms_code);
        // Without a number, the code request is refused locally before any request is made.
        assertEquals(register.getString(R.string.register_number_null), message());
        // As the order of messages shows, btn_ok checks the registration agreement, then privacy,
        // then the number. Each failed check only replaces the message.
        click(register, R.id.btn_ok);
        assertEquals("请先同意注册协议！", message());
        ((CheckBox) register.findViewById(R.id.cb_protocol)).setChecked(true);
        click(register, R.id.btn_ok);
        assertEquals("请先同意隐私协议！", message());
        ((CheckBox) register.findViewById(R.id.cb_provicy)).setChecked(true);
        click(register, R.id.btn_ok);
        assertEquals(register.getString(R.string.register_number_null), message());

        type(register, R.id.et_number, PHONE);
        type(register, R.id.et_pwd, "2468");
        type(register, R.id.et_pwd_cfm, "2469");
        type(register, R.id.et_sms_code, "000");
        click(register, R.id.btn_ok);
        // The password mismatch is reported at once, with no wait, so it is caught before the
        // wrong code reaches the server.
        assertEquals("两次输入的密码不一致！", message());
        type(register, R.id.et_pwd_cfm, "2468");
        click(register, R.id.btn_ok);
        // The wrong code is rejected by the server, which is why this message is waited for.
        waitForMessage("验证码错误！");
        assertFalse(server.hasAccount(PHONE));
    }

    @Test
    public void loginWithWrongThenRightPassword() throws Exception {
        // addAccount returns the call key the server will hand out on login.
        String key = server.addAccount(PHONE, "1357");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.et_number, PHONE);
        type(login, R.id.et_pwd, "9999");
        click(login, R.id.btn_login);
        waitForMessage("密码错误！");
        assertFalse(login.isFinishing());
        clickDialogOk();

        type(login, R.id.et_pwd, "1357");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(key, prefs.getPreferenceStringValue("pref_call_key"));
        assertEquals(PHONE, prefs.getUsername());
        assertEquals("1357", prefs.getPassword());
        // No request URI contains "passwd".
        assertTrue(server.requestUris().stream().noneMatch(uri -> uri.contains("passwd")));
    }

    @Test
    public void findPasswordFromLoginSendsItBySms() throws Exception {
        server.addAccount(PHONE, "1357");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        click(login, R.id.tv_forget_pwd);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityFindPwd.class.getName(), next.getComponent().getClassName());

        // Built from the intent the login screen started, so its extras carry over.
        ActivityFindPwd find = Robolectric.buildActivity(ActivityFindPwd.class, next).setup().get();
        type(find, R.id.et_number, "13900000000");
        click(find, R.id.btn_ok);
        waitForMessage("该号码未注册！");
        type(find, R.id.et_number, PHONE);
        click(find, R.id.btn_ok);
        waitForMessage("密码已通过短信发送到您的手机，请注意查收！");
        assertTrue(server.lastSms(PHONE).contains("1357"));
    }

    @Test
    public void changePasswordChecksOldAndConfirmation() throws Exception {
        logIn(server, PHONE, "1357");
        ActivityChangePwd change = Robolectric.buildActivity(ActivityChangePwd.class).setup().get();
        type(change, R.id.et_old_pwd, "9999");
        // The '&' would split a query string if it were sent unescaped. The assertion on the
        // server's stored password checks that it arrives intact.
        type(change, R.id.et_new_pwd, "24&68");
        type(change, R.id.et_new_pwd_cfm, "2469");
        click(change, R.id.btn_ok);
        // The confirmation mismatch is reported before the old password is sent to the server.
        assertEquals("两次输入的新密码不一致！", message());

        type(change, R.id.et_new_pwd_cfm, "24&68");
        click(change, R.id.btn_ok);
        waitForMessage("旧密码错误！");
        clickDialogOk();
        assertFalse(change.isFinishing());
        // A wrong old password leaves the server's password unchanged.
        assertEquals("1357", server.password(PHONE));

        type(change, R.id.et_old_pwd, "1357");
        click(change, R.id.btn_ok);
        waitForMessage("修改密码成功！");
        clickDialogOk();
        assertTrue(change.isFinishing());
        assertEquals("24&68", server.password(PHONE));
        assertTrue(server.requestUris().stream().noneMatch(uri -> uri.contains("passwd")));
    }

    @Test
    public void unregisterCountsDownThenClearsStoredAccount() throws Exception {
        logIn(server, PHONE, "1357");
        prefs.setPassword("1357");
        prefs.setPreferenceBooleanValue("first_launch_suceeded_once_key", true);
        // Home is built only so the test can see the ActivityLogin it starts for result after the
        // account is unregistered.
        TabHomeActivity home = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
        ActivityUnregister unregister = Robolectric.buildActivity(ActivityUnregister.class).setup().get();
        // The middle four digits are masked: "13800138001" becomes "138****8001".
        assertEquals("138****8001", text(unregister, R.id.et_number));

        click(unregister, R.id.btn_get_sms_code);
        waitForMessage("平台已经生成验证码，稍后会以短信或语音短信的方式发送出去！");
        Button getCode = unregister.findViewById(R.id.btn_get_sms_code);
        waitFor(() -> !getCode.isEnabled() && getCode.getText().toString().endsWith("s"));
        clickDialogOk();

        type(unregister, R.id.et_sms_code, "000");
        click(unregister, R.id.btn_ok);
        waitForMessage("验证码错误");
        assertTrue(server.hasAccount(PHONE));
        clickDialogOk();

        type(unregister, R.id.et_sms_code, server.smsCode(PHONE));
        click(unregister, R.id.btn_ok);
        waitForMessage("账号已注销！");
        clickDialogOk();
        assertFalse(server.hasAccount(PHONE));
        // The stored account is cleared to empty strings, not removed.
        assertEquals("", prefs.getPhoneNumber());
        assertEquals("", prefs.getUsername());
        assertEquals("", prefs.getPassword());
        assertTrue(unregister.isFinishing());
        assertEquals(ActivityLogin.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void agreementAndPrivacyPagesShowTheirTexts() {
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        click(register, R.id.tv_protocol);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals("24", next.getStringExtra("data.id"));
        Activity protocol = Robolectric.buildActivity(ActivityProtocol.class, next).setup().get();
        assertEquals("用户协议", text(protocol, R.id.tv_title));
        assertEquals(protocol.getString(R.string.protocol), text(protocol, R.id.tv_content));
        // Checked as non-empty so that an empty string resource cannot pass the equality check
        // above.
        assertFalse(text(protocol, R.id.tv_content).isEmpty());

        click(register, R.id.tv_provicy);
        next = shadowOf(register).getNextStartedActivity();
        assertEquals("23", next.getStringExtra("data.id"));
        Activity provicy = Robolectric.buildActivity(ActivityProvicy.class, next).setup().get();
        assertEquals("隐私声明", text(provicy, R.id.tv_title));
        assertEquals(provicy.getString(R.string.provicy), text(provicy, R.id.tv_content));
        assertFalse(text(provicy, R.id.tv_content).isEmpty());
    }
}
