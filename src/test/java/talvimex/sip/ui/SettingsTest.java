package talvimex.sip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.solreren.hidecall.R;
import talvimex.sip.utils.CallBackPreferencesWrapper;

/**
 * Each test seeds the preferences it checks with a value other than the one it expects, so every
 * assertion proves that a change was stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final CallBackPreferencesWrapper prefs = CallBackPreferencesWrapper.getInstance();

    /** the dialog the last click opened, after picking a radio button and pressing OK or cancel */
    private static void answer(int radioId, int buttonId) {
        // Runs the work the click posted to the main looper, so the dialog it opens is showing
        // before the latest one is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The previous dialog was closed at the end of the last call, so a click that opened
        // nothing fails here instead of answering an old dialog.
        assertTrue(dialog.isShowing());
        // The radio button is picked before the button is pressed, because pressing the button
        // closes the dialog.
        dialog.findViewById(radioId).performClick();
        dialog.findViewById(buttonId).performClick();
        assertFalse(dialog.isShowing());
    }

    /** starts the activity the last click asked for */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric takes the intent off its queue, so each click can be followed only once; a
        // click that started nothing gives null and fails on the next line.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the recorded intent, so it gets whatever extras the caller
        // put in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void settingsScreenStoresAnswerModeOwnNumberAndDialMode() {
        prefs.setPreferenceStringValue(CallBackPreferencesWrapper.PREF_CALLBACK_ANSWER_KEY, CallBackPreferencesWrapper.AUTO_ANSWER1);
        prefs.setPreferenceStringValue(CallBackPreferencesWrapper.PREF_CHOOSE_TC_KEY, CallBackPreferencesWrapper.TC_SHOW);
        prefs.setPreferenceStringValue(CallBackPreferencesWrapper.PREF_CHOOSE_DIAL_KEY, CallBackPreferencesWrapper.DIAL_USER);
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();

        settings.findViewById(R.id.layout_set_callanswer).performClick();
        // This screen is an activity, not a dialog, so its buttons are clicked on the activity and
        // isFinishing shows that OK closed it.
        ActivitySetAnswer setAnswer = next(settings, ActivitySetAnswer.class);
        setAnswer.findViewById(R.id.rb_answer_user).performClick();
        setAnswer.findViewById(R.id.dialog_btn_ok).performClick();
        assertTrue(setAnswer.isFinishing());
        assertEquals(CallBackPreferencesWrapper.ANSWER_USER, prefs.getPreferenceStringValue(CallBackPreferencesWrapper.PREF_CALLBACK_ANSWER_KEY));

        settings.findViewById(R.id.layout_set_callshow).performClick();
        answer(R.id.rb_hidden_benji, R.id.dialog_btn_ok);
        assertEquals(CallBackPreferencesWrapper.TC_HIDE, prefs.getPreferenceStringValue(CallBackPreferencesWrapper.PREF_CHOOSE_TC_KEY));

        settings.findViewById(R.id.layout_choose_dial).performClick();
        answer(R.id.rb_dial_callback, R.id.dialog_btn_ok);
        assertEquals(CallBackPreferencesWrapper.DIAL_CALLBACK, prefs.getPreferenceStringValue(CallBackPreferencesWrapper.PREF_CHOOSE_DIAL_KEY));
        // cancel keeps the stored mode
        settings.findViewById(R.id.layout_choose_dial).performClick();
        // A different mode is picked before cancel, so the unchanged value proves the pick was
        // dropped.
        answer(R.id.rb_dial_network, R.id.dialog_btn_cancel);
        assertEquals(CallBackPreferencesWrapper.DIAL_CALLBACK, prefs.getPreferenceStringValue(CallBackPreferencesWrapper.PREF_CHOOSE_DIAL_KEY));

        settings.findViewById(R.id.layout_areacode).performClick();
        // Only the navigation is checked here; the area-code screen has its own test.
        next(settings, ActivitySetCode.class);
    }

    @Test
    public void areaCodeAcceptsCodesStartingWithZero() {
        // Starts empty, so the check after the rejected input proves nothing was stored.
        prefs.setPreferenceStringValue(CallBackPreferencesWrapper.PREF_AREA_CODE_KEY, "");
        ActivitySetCode setCode = Robolectric.buildActivity(ActivitySetCode.class).setup().get();
        EditText etAreaCode = setCode.findViewById(R.id.et_area_code);

        // A code without a leading zero is rejected with an error toast, and the screen stays open
        // for another try.
        etAreaCode.setText("10");
        setCode.findViewById(R.id.btn_ok).performClick();
        assertEquals("区号输入错误，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertFalse(setCode.isFinishing());
        assertEquals("", prefs.getPreferenceStringValue(CallBackPreferencesWrapper.PREF_AREA_CODE_KEY));

        etAreaCode.setText("010");
        setCode.findViewById(R.id.btn_ok).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(setCode.isFinishing());
        // The code is kept as text, so the leading zero of "010" survives.
        assertEquals("010", prefs.getPreferenceStringValue(CallBackPreferencesWrapper.PREF_AREA_CODE_KEY));

        // reopened it shows the code; emptied, the code is removed
        setCode = Robolectric.buildActivity(ActivitySetCode.class).setup().get();
        etAreaCode = setCode.findViewById(R.id.et_area_code);
        assertEquals("010", etAreaCode.getText().toString());
        etAreaCode.setText("");
        setCode.findViewById(R.id.btn_ok).performClick();
        assertEquals("区号设置已取消！", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getPreferenceStringValue(CallBackPreferencesWrapper.PREF_AREA_CODE_KEY));
    }

    @Test
    public void toneScreenStoresKeyToneAndVibration() {
        // "2" is neither of the expected results ("1" and "0"), so each assertion shows a real
        // change.
        prefs.setPreferenceStringValue(CallBackPreferencesWrapper.DIAL_PRESS_TONE_MODE, "2");
        prefs.setPreferenceStringValue(CallBackPreferencesWrapper.DIAL_PRESS_VIBRATE_MODE, "2");
        ActivitySetTone setTone = Robolectric.buildActivity(ActivitySetTone.class).setup().get();

        setTone.findViewById(R.id.textView_function_dialtone).performClick();
        answer(R.id.radiobutton_force, R.id.dialog_btn_ok);
        assertEquals("1", prefs.getPreferenceStringValue(CallBackPreferencesWrapper.DIAL_PRESS_TONE_MODE));

        setTone.findViewById(R.id.textView_function_dialvibrate).performClick();
        answer(R.id.radiobutton_auto, R.id.dialog_btn_ok);
        assertEquals("0", prefs.getPreferenceStringValue(CallBackPreferencesWrapper.DIAL_PRESS_VIBRATE_MODE));
        // Saving the vibration mode must leave the key-tone mode untouched.
        assertEquals("1", prefs.getPreferenceStringValue(CallBackPreferencesWrapper.DIAL_PRESS_TONE_MODE));
    }

    @Test
    public void bootScreenAndProvinceDialogStoreTheirSwitches() {
        // Starts false, so the rb_on choice must flip it; the province switch below starts true
        // for the same reason.
        prefs.setPreferenceBooleanValue(CallBackPreferencesWrapper.PREF_AUTOSTART_KEY, false);
        ActivitySetBoot setBoot = Robolectric.buildActivity(ActivitySetBoot.class).setup().get();
        setBoot.findViewById(R.id.rb_on).performClick();
        setBoot.findViewById(R.id.dialog_btn_ok).performClick();
        assertTrue(setBoot.isFinishing());
        assertTrue(prefs.getPreferenceBooleanValue(CallBackPreferencesWrapper.PREF_AUTOSTART_KEY));

        prefs.setPreferenceBooleanValue(CallBackPreferencesWrapper.PREF_CALL_PROVINCE_KEY, true);
        // The province dialog is shown directly on an existing activity rather than opened by a
        // click.
        new DialogSettingProvince(setBoot).show();
        answer(R.id.rb_province_external, R.id.dialog_btn_ok);
        assertFalse(prefs.getPreferenceBooleanValue(CallBackPreferencesWrapper.PREF_CALL_PROVINCE_KEY));
    }

    @Test
    public void inputDialogReturnsTheTypedText() {
        Activity activity = Robolectric.buildActivity(ActivitySetTone.class).setup().get();
        // A one-element array lets the anonymous listener hand the text back, since a captured
        // local variable cannot be reassigned.
        final String[] result = new String[1];
        DialogInput dialog = new DialogInput(activity, new DialogInput.DialogInputListener() {
            @Override
            public void onOkClick(String input) {
                result[0] = input;
            }

            @Override
            public void onCancelClick() {
            }
        }, "区号", "请输入区号");
        dialog.show();
        // The fourth constructor argument is the text shown above the input field.
        assertEquals("请输入区号", ((TextView) dialog.findViewById(R.id.textview_input)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edittext_input)).setText("0755");
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        // The listener is called during the OK click itself, so no waiting is needed.
        assertEquals("0755", result[0]);
        assertFalse(dialog.isShowing());
    }
}
