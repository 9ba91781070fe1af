/*
 * A title-less, dialog-style activity that lets the user choose how to call a number passed in the
 * launching intent: by callback through ActivityWaiting, or as a system call through
 * DialogCallChooser.SystemCall. Choosing an option, pressing Back or arriving with an empty number
 * writes "first_intercept_key" in preferences and then calls exit. Two checkboxes mirror the
 * preferences "pre_is_enable" and "pref_choose_tc_key". Tapping a checkbox's row toggles it, and
 * onCheckedChanged then saves the new value and swaps the drawable.
 */
package talvimex.sip.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.solreren.hidecall.R;

import java.util.ArrayList;
import java.util.HashMap;

import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.ConstValues;
import talvimex.sip.utils.StringTools;

/**
 * 通话选择
 */
public class ActivityChooser extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ListView itemList;
    private CheckBox cbIntercept;
    private CheckBox cbTc;
    private String number;

    /**
     * Map keys shared by initList, which fills the rows, and onItemClick, which reads the chosen
     * row's label back.
     */
    private final String LIST_ITEM_IMAGE = "item_image";
    private final String LIST_ITEM_NAME = "item_name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_call_chooser_list);
        initView();
        // Read after initView, so the list and checkboxes are built even when the number is empty
        // and the activity leaves at once.
        number = getIntent().getStringExtra(ConstValues.ACTION_JCSIP_CALL_DATA);

        if (StringTools.isNull(number)) {
            // With no number there is nothing to call: the flag is set to true, a toast is shown
            // and the activity exits.
            CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue("first_intercept_key", true);
            Toast.makeText(ActivityChooser.this, "号码为空", Toast.LENGTH_LONG).show();
            exit();
        }
    }

    private void exit() {
        // Every exit path in this class goes through here, so TabHomeActivity.exit and finish
        // always run together.
        TabHomeActivity.exit();
        this.finish();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        itemList = (ListView) findViewById(R.id.customItemList);
        initList();
        itemList.setOnItemClickListener(this);

        findViewById(R.id.layout_settings_intercept).setOnClickListener(this);
        findViewById(R.id.layout_settings_tc).setOnClickListener(this);

        cbIntercept = (CheckBox) findViewById(R.id.checkbox_settings_intercept);
        // The state and drawable are applied before the listener is attached, so this initial
        // setChecked does not write back to preferences.
        boolean prechecked = CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue("pre_is_enable");
        if (!prechecked) {
            cbIntercept.setButtonDrawable(R.drawable.checkbox_off);
        } else {
            cbIntercept.setButtonDrawable(R.drawable.checkbox_on);
        }
        cbIntercept.setChecked(prechecked);
        cbIntercept.setOnCheckedChangeListener(this);

        cbTc = (CheckBox) findViewById(R.id.checkbox_settings_tc);

        // "0" means checked; "1" or any other stored value shows the box unchecked.
        String tc = CallBackPreferencesWrapper.getInstance().getPreferenceStringValue("pref_choose_tc_key");

        if (tc.equals("0")) {
            cbTc.setButtonDrawable(R.drawable.checkbox_on);
        } else if (tc.equals("1")) {
            cbTc.setButtonDrawable(R.drawable.checkbox_off);
        } else {
            cbTc.setButtonDrawable(R.drawable.checkbox_off);
        }
        cbTc.setChecked(tc.equals("0"));
        cbTc.setOnCheckedChangeListener(this);
    }

    /**
     * 初始化ListView
     */
    private void initList() {
        // The two options are later told apart by their label text, so the two string resources
        // must differ.
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        HashMap<String, Object> item1 = new HashMap<>();
        item1.put(LIST_ITEM_IMAGE, R.drawable.call_icon);
        item1.put(LIST_ITEM_NAME, getString(R.string.text_sip_callback));
        list.add(item1);

        HashMap<String, Object> item2 = new HashMap<>();
        item2.put(LIST_ITEM_IMAGE, R.drawable.call_icon);
        item2.put(LIST_ITEM_NAME, getString(R.string.text_sip_system_call));
        list.add(item2);

        SimpleAdapter sa = new SimpleAdapter(this, list, R.layout.dialog_list_item,
                new String[]{LIST_ITEM_IMAGE, LIST_ITEM_NAME},
                new int[]{R.id.custome_item_picture, R.id.custome_item_name});
        itemList.setAdapter(sa);
    }

    /**
     * 选择方式
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row is one of the HashMaps built in initList.
        HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
        String name = (String) item.get(LIST_ITEM_NAME);

        if (!StringTools.isNull(name)) {
            if (name.equals(getString(R.string.text_sip_callback))) {//回拨
                // A callback needs a stored phone number; without one only a toast is shown, and
                // the activity still exits below.
                CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue("first_intercept_key", true);
                String username = CallBackPreferencesWrapper.getInstance().getPhoneNumber();
                if (!StringTools.isNull(username)) {
                    Intent intent = new Intent(ActivityChooser.this, ActivityWaiting.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(ConstValues.DATA_CONTACT_NUMBER, number);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(ActivityChooser.this, "账号未设置！", Toast.LENGTH_LONG).show();
                }
            } else if (name.equals(getString(R.string.text_sip_system_call))) {//系统呼叫
                // For a system call, "first_intercept_key" copies the current "intercept_set_key"
                // value.
                if (CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue("intercept_set_key")) {
                    CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue("first_intercept_key", true);
                } else {
                    CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue("first_intercept_key", false);
                }
                DialogCallChooser.SystemCall(ActivityChooser.this, number);
            }
        }
        // Reached after any row tap, whether or not a call was started.
        this.exit();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first Back key-down (repeat count 0) is handled; returning true consumes it, so
        // the default Back handling does not run as well.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if (CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue("intercept_set_key")) {
                CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue("first_intercept_key", true);
            } else {
                CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue("first_intercept_key", false);
            }
            this.exit();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.layout_settings_intercept://拦截
                // Toggling the box fires onCheckedChanged, which saves the new state.
                cbIntercept.setChecked(!cbIntercept.isChecked());
                break;
            case R.id.layout_settings_tc:
                cbTc.setChecked(!cbTc.isChecked());
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton == cbIntercept) {
            CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue("pre_is_enable", b);
            if (!b) {
                cbIntercept.setButtonDrawable(R.drawable.checkbox_off);
            } else {
                cbIntercept.setButtonDrawable(R.drawable.checkbox_on);
            }
        } else if (compoundButton == cbTc) {
            // Checked is stored as "0" and unchecked as "1", the same mapping initView reads back.
            CallBackPreferencesWrapper.getInstance().setPreferenceStringValue("pref_choose_tc_key", b ? "0" : "1");
            if (!b) {
                cbTc.setButtonDrawable(R.drawable.checkbox_off);
            } else {
                cbTc.setButtonDrawable(R.drawable.checkbox_on);
            }
        }
    }
}
