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
    private RadioGroup tone;
    private String toneType;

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
        tone = (RadioGroup) findViewById(R.id.radiogroup_dialtone);
        toneType = CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(
                "dial_press_vibrate_mode");
        if (toneType.equals("0")) {
            tone.check(R.id.radiobutton_auto);
        } else if (toneType.equals("1")) {
            tone.check(R.id.radiobutton_force);
        } else if (toneType.equals("2")) {
            tone.check(R.id.radiobutton_prevent);
        }
        tone.setOnCheckedChangeListener(this);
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
                        "dial_press_vibrate_mode", toneType);
                dismiss();
                break;

            default:
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == tone) {
            switch (checkedId) {
                case R.id.radiobutton_auto:
                    toneType = "0";
                    break;
                case R.id.radiobutton_force:
                    toneType = "1";
                    break;
                case R.id.radiobutton_prevent:
                    toneType = "2";
                    break;

                default:
                    break;
            }
        }
    }
}
