/*
 * Lets the user pick one of four dial modes, stored as the strings "1" to "4" under the preference
 * key pref_choose_dial_key. initView reads the stored value and checks the matching radio button.
 * Changing the selection only updates the pending field. OK writes that field back and closes the
 * dialog, while Cancel closes it without saving.
 */
package talvimex.sip.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import cn.solreren.hidecall.R;

import talvimex.sip.utils.CallBackPreferencesWrapper;

public class DialogSettingDial extends Dialog implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private RadioGroup rgDial;
    private Button btnOk;
    /**
     * Pending choice: it starts as the stored string and is saved only when OK is pressed.
     */
    private String dial;

    public DialogSettingDial(Context context) {
        super(context, R.style.MyDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting_dial);
        initView();
    }

    private void initView() {
        rgDial = (RadioGroup) findViewById(R.id.radiogroup_choose_dial);
        dial = CallBackPreferencesWrapper.getInstance()
                .getPreferenceStringValue("pref_choose_dial_key");
        // A stored value outside "1" to "4" leaves every button unchecked. OK then saves that
        // value unchanged unless the user picks a button first.
        if (dial.equals("1")) {
            rgDial.check(R.id.rb_dial_callback);
        } else if (dial.equals("2")) {
            rgDial.check(R.id.rb_dial_96);
        } else if (dial.equals("3")) {
            rgDial.check(R.id.rb_dial_user);
        } else if (dial.equals("4")) {
            rgDial.check(R.id.rb_dial_network);
        }
        // The listener is attached after the initial check, so restoring the stored choice does
        // not go through onCheckedChanged.
        rgDial.setOnCheckedChangeListener(this);
        btnOk = (Button) findViewById(R.id.dialog_btn_ok);
        btnOk.setOnClickListener(this);
        findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.dialog_btn_cancel:
                dismiss();
                break;
            case R.id.dialog_btn_ok:
                // The pending value is written only here, so a Cancel press leaves the preference
                // untouched.
                CallBackPreferencesWrapper.getInstance().setPreferenceStringValue(
                        "pref_choose_dial_key", dial);
                dismiss();
                break;

            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids outside the four cases leave the pending value as it was.
        if (group == rgDial) {
            switch (checkedId) {
                case R.id.rb_dial_callback:
                    dial = "1";
                    break;
                case R.id.rb_dial_96:
                    dial = "2";
                    break;
                case R.id.rb_dial_user:
                    dial = "3";
                    break;
                case R.id.rb_dial_network:
                    dial = "4";
                    break;

                default:
                    break;
            }
        }
    }
}
