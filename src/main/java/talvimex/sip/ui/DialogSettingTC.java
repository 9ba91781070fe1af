/*
 * Lets the user choose one of three options for the pref_choose_tc_key preference. A stored "0"
 * checks rb_show_benji, "1" checks rb_hidden_benji, and any other value checks rb_choose, which
 * maps to "2" when the user selects it. initView loads the value into strShow, and changing the
 * selection only updates that field. OK saves the field and Cancel discards it.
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

/**
 * 是否展示本机号码
 */
public class DialogSettingTC extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup rgShowBenji;
    /**
     * Pending value; it starts as the stored string and is saved only when OK is pressed.
     */
    private String strShow;

    public DialogSettingTC(Context context) {
        super(context, R.style.MyDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_tc);
        initView();
    }

    private void initView() {
        rgShowBenji = findViewById(R.id.radiogroup_show_benji);
        strShow = CallBackPreferencesWrapper.getInstance().getPreferenceStringValue("pref_choose_tc_key");
        if (strShow.equals("0")) {
            rgShowBenji.check(R.id.rb_show_benji);
        } else if (strShow.equals("1")) {
            rgShowBenji.check(R.id.rb_hidden_benji);
        } else {
            rgShowBenji.check(R.id.rb_choose);
        }
        // Attached after the initial check, so restoring the saved choice does not fire
        // onCheckedChanged.
        rgShowBenji.setOnCheckedChangeListener(this);
        findViewById(R.id.dialog_btn_ok).setOnClickListener(this);
        findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_ok:
                CallBackPreferencesWrapper.getInstance().setPreferenceStringValue(
                        "pref_choose_tc_key", strShow);
                dismiss();
                break;
            case R.id.dialog_btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only changes in this group update strShow, and unknown ids leave it as it was.
        if (group == rgShowBenji) {
            switch (checkedId) {
                case R.id.rb_show_benji:
                    strShow = "0";
                    break;
                case R.id.rb_hidden_benji:
                    strShow = "1";
                    break;
                case R.id.rb_choose:
                    strShow = "2";
                    break;

                default:
                    break;
            }
        }
    }
}
