/*
 * Lets the user pick a key-press vibrate mode, stored as "0", "1" or "2" under
 * dial_press_vibrate_mode. These map in that order to the auto, force and prevent radio buttons.
 * initView loads the stored value into vibrateType and checks the matching button. Changing the
 * selection only updates vibrateType, which OK saves and Cancel discards.
 */
package talvimex.sip.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import cn.solreren.hidecall.R;

import talvimex.sip.utils.CallBackPreferencesWrapper;

public class DialogSettingDialVibrate extends Dialog implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private RadioGroup vibrate;
    /**
     * Pending mode string; it is written to preferences only when OK is pressed.
     */
    private String vibrateType;

    public DialogSettingDialVibrate(Context context) {
        super(context, R.style.MyDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dial_vibrate);
        initView();
    }

    private void initView() {
        // The vibrate layout uses the same group and button ids as the tone dialog, so both
        // dialogs map their buttons with the same constants.
        vibrate = (RadioGroup) findViewById(R.id.radiogroup_dialtone);
        vibrateType = CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(
                "dial_press_vibrate_mode");
        // Any other stored value leaves every button unchecked. OK then saves it back unchanged
        // unless the user picks a button.
        if (vibrateType.equals("0")) {
            vibrate.check(R.id.radiobutton_auto);
        } else if (vibrateType.equals("1")) {
            vibrate.check(R.id.radiobutton_force);
        } else if (vibrateType.equals("2")) {
            vibrate.check(R.id.radiobutton_prevent);
        }
        // Attached after the initial check, so restoring the saved mode does not fire
        // onCheckedChanged.
        vibrate.setOnCheckedChangeListener(this);
        findViewById(R.id.dialog_btn_ok).setOnClickListener(this);
        findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.dialog_btn_cancel:
                dismiss();
                break;
            case R.id.dialog_btn_ok:
                CallBackPreferencesWrapper.getInstance().setPreferenceStringValue(
                        "dial_press_vibrate_mode", vibrateType);
                dismiss();
                break;

            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only changes in the vibrate group update vibrateType, and unknown ids leave it as it
        // was.
        if (group == vibrate) {
            switch (checkedId) {
                case R.id.radiobutton_auto:
                    vibrateType = "0";
                    break;
                case R.id.radiobutton_force:
                    vibrateType = "1";
                    break;
                case R.id.radiobutton_prevent:
                    vibrateType = "2";
                    break;

                default:
                    break;
            }
        }
    }
}
