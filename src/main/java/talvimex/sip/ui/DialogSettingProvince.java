/*
 * Lets the user choose between two options stored as a boolean under PREF_CALL_PROVINCE_KEY: true
 * matches rb_province_internal and false matches rb_province_external. initView loads the value
 * and checks the matching button. Changing the selection only updates the pending field, which OK
 * saves and Cancel discards.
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

public class DialogSettingProvince extends Dialog implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private RadioGroup rgProvince;
    private Button btnOk;
    /**
     * Pending choice, true for the internal button; it is saved only when OK is pressed.
     */
    private boolean internal;

    public DialogSettingProvince(Context context) {
        super(context, R.style.MyDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting_province);
        initView();
    }

    private void initView() {
        rgProvince = (RadioGroup) findViewById(R.id.radiogroup_choose_dial);
        internal = CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue(
                "PREF_CALL_PROVINCE_KEY");
        // Because the preference is a boolean, one of the two buttons is always checked here,
        // unlike the string-based dialogs.
        if (internal) {
            rgProvince.check(R.id.rb_province_internal);
        } else {
            rgProvince.check(R.id.rb_province_external);
        }
        // Attached after the initial check, so restoring the saved choice does not fire
        // onCheckedChanged.
        rgProvince.setOnCheckedChangeListener(this);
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
                // The boolean is written only on OK, so Cancel leaves the stored value as it was.
                CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue(
                        "PREF_CALL_PROVINCE_KEY", internal);
                dismiss();
                break;

            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == rgProvince) {
            switch (checkedId) {
                case R.id.rb_province_internal:
                    internal = true;
                    break;
                case R.id.rb_province_external:
                    internal = false;
                    break;
                default:
                    break;
            }
        }
    }
}
