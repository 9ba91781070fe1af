/*
 * Runs the login screen. It checks the phone number and password locally, sends them through
 * login2, and passes the raw response string to the handler, where a leading "0" means success. On
 * success it saves the credentials and the key after "|", sets RESULT_OK and finishes. Any other
 * response shows a mapped error dialog. While resumed, it also listens for ACTION_UPDATE
 * broadcasts and shows the update result or starts the download check.
 */
package talvimex.sip.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.solreren.hidecall.R;
import cn.solreren.services.CallApiService;
import cn.solreren.services.HttpThirdApiResponseCallback;
import cn.solreren.services.ReturnData;

import com.umeng.analytics.MobclickAgent;

import talvimex.sip.models.UpdateInfo;
import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.ConstValues;
import talvimex.sip.utils.StringTools;

public class ActivityLogin extends MyBaseActivity implements View.OnClickListener {

    private EditText etNumber;
    private EditText etPwd;
    private View vClearNumber;
    private ImageView ivSee;

    /**
     * Request code for the registration screen. onActivityResult only calls super, so that
     * screen's result is not acted on here.
     */
    public static final int REG_ACTIVITY = 1001;

    private CallApiService mCallApiService = new CallApiService();

    private final int LOGIN_RESULT = 100;
    private final String DATA_LOGIN_RESULT = "data.login.result";
    /**
     * Maps the response string to a message. An empty result means a network problem, "-1" a wrong
     * password, "-2" an unknown user and "-3" bad parameters. Any other value that does not start
     * with "0" is shown as unknown together with the raw text.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOGIN_RESULT) {
                String result = msg.getData().getString(DATA_LOGIN_RESULT);
                String errorInfo;
                if (StringTools.isNull(result)) {
                    errorInfo = "网络不通畅！";
                } else {
                    if (result.startsWith("0")){
                        errorInfo = "登陆成功！";
                    } else if (result.equals("-1")) {
                        errorInfo = "密码错误！";
                    } else if (result.equals("-2")) {
                        errorInfo = "用户不存在！";
                    } else if (result.equals("-3")) {
                        errorInfo = "参数不对！";
                    } else {
                        errorInfo = "未知错误：" + result;
                    }
                }
                if (!StringTools.isNull(result) && result.startsWith("0")) {
                    MobclickAgent.onProfileSignIn(etNumber.getText().toString());//用户登录时,默认使用登录电话作为用户唯一标识,也可以使用其它唯一标识号
                    // The key is everything after the first "|": "0|abc123" has the bar at index 1
                    // and gives "abc123". A bare "0" has no bar (index -1) and stores an empty
                    // key.
                    int beginIndex = result.indexOf("|");
                    String pref_key = "";
                    if(beginIndex > 0){
                        pref_key = result.substring(beginIndex+1);
                    }
                    CallBackPreferencesWrapper.getInstance().setPhoneNumber(etNumber.getText().toString());
                    CallBackPreferencesWrapper.getInstance().setUsername(etNumber.getText().toString());
                    CallBackPreferencesWrapper.getInstance().setPassword(etPwd.getText().toString());
                    // ActivityLauncher requires this key, together with the username, before it
                    // asks for the balance at start-up.
                    CallBackPreferencesWrapper.getInstance().setPreferenceStringValue("pref_call_key", pref_key);
                    CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue("first_launch_suceeded_once_key", true);
                    // Tells the activity that started this screen that the login succeeded.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    new TalvimexDialog(ActivityLogin.this, null, getString(R.string.login_bg_title), errorInfo, true, false, false).show();
                }
            }
        }
    };


    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Clears both flags on the first run, so the next start-up in ActivityLauncher skips the
        // protocol dialog and takes the ad path instead.
        if (CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue("pre_is_frist_run")) {
            CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue("intercept_set_key", false);
            CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue("pre_is_frist_run", false);
        }

        viewInit();

        // Handles only ACTION_UPDATE. It first dismisses any dialog open on ActivityMoreSettings.
        // A null UpdateInfo means there is no update, and that notice appears only when the
        // show-result extra is true (default true). Otherwise DownLoadManager checks the update.
        // Exceptions are printed, not rethrown.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ConstValues.ACTION_UPDATE)) {
                    try {
                        UpdateInfo updateInfo = (UpdateInfo) intent.getSerializableExtra(ConstValues.DATA_UPDATEINFO);
                        boolean isShowResultDialog = intent.getBooleanExtra(ConstValues.DATA_UPDATE_SHOW_RESULT_DIALOG, true);

                        if (ActivityMoreSettings.getInstance() != null && ActivityMoreSettings.getInstance().dialog != null) {
                            ActivityMoreSettings.getInstance().dialog.dismiss();
                        }
                        if (updateInfo == null) {
                            if (isShowResultDialog) {
                                new TalvimexDialog(ActivityLogin.this, null, getString(R.string.title_warning), getString(R.string.download_no_update), true, false, false).show();
                            }
                        } else {
                            new DownLoadManager(ActivityLogin.this, updateInfo, isShowResultDialog).check(updateInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    protected void viewInit() {
        super.viewInit();

        // The login screen cannot be swiped away or left with a back button.
        setSwipeBackEnable(false);
        hideBackButton();

        etNumber = findViewById(R.id.et_number);
        etPwd = findViewById(R.id.et_pwd);
        vClearNumber = findViewById(R.id.iv_clear_number);
        ivSee = findViewById(R.id.iv_clear_pwd);

        vClearNumber.setOnClickListener(this);
        ivSee.setOnClickListener(this);

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);

        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon stays invisible while the number field is empty, so it cannot
                // clear an empty field.
                if (s != null && s.length() >= 1) {
                    vClearNumber.setVisibility(View.VISIBLE);
                } else {
                    vClearNumber.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Pre-fills the password saved by the last successful login.
        etPwd.setText(CallBackPreferencesWrapper.getInstance().getPassword());
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter(ConstValues.ACTION_UPDATE);
        // From API 33 a runtime-registered receiver takes an export flag; RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        // This runs on every resume, so whatever was typed before leaving the screen is replaced
        // by the saved username. When no username is saved, the application's phone number is used
        // instead.
        String phoneNumber = CallBackPreferencesWrapper.getInstance().getUsername();
        if (StringTools.isNull(phoneNumber)) {
            phoneNumber = MyApplication.getInstance().getPhoneNumber();
        }
        etNumber.setText(phoneNumber);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The receiver is created in onCreate, and registration here mirrors onResume, so each
        // resume/pause pair registers and unregisters once.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_register:
                intent = new Intent(ActivityLogin.this, ActivityRegister.class);
                startActivityForResult(intent, REG_ACTIVITY);
                break;
            case R.id.iv_clear_number:
                etNumber.setText("");
                break;
            case R.id.iv_clear_pwd:
                // Toggles visibility by testing the password-variation bit. Both branches keep
                // TYPE_CLASS_NUMBER, so the field accepts digits whether hidden or shown, and the
                // icon follows the state.
                if((etPwd.getInputType() & InputType.TYPE_NUMBER_VARIATION_PASSWORD) == 0){
                    etPwd.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD  | InputType.TYPE_CLASS_NUMBER);
                    ivSee.setImageResource(R.drawable.ic_see2);
                } else {
                    etPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
                    ivSee.setImageResource(R.drawable.ic_see);
                }
                break;
            case R.id.tv_forget_pwd:
                startActivity(new Intent(ActivityLogin.this, ActivityFindPwd.class));
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: empty number, number that fails the China mobile check, empty password.
     * Each failure shows a dialog and focuses the field at fault. Only input that passes all three
     * is sent.
     */
    private void login() {
        String number = etNumber.getText().toString();
        String pwd = etPwd.getText().toString();
        if (StringTools.isNull(number)) {
            new TalvimexDialog(ActivityLogin.this, null, getString(R.string.login_bg_title), "请输入手机号码号码！", true, false, false).show();
            etNumber.requestFocus();
        } else if (!StringTools.isChinaMobilePhoneNumber(number)) {
            new TalvimexDialog(ActivityLogin.this, null, getString(R.string.login_bg_title), "号码输入不正确，请输入11位的手机号码！", true, false, false).show();
            etNumber.requestFocus();
        } else if (StringTools.isNull(pwd)) {
            new TalvimexDialog(ActivityLogin.this, null, getString(R.string.login_bg_title), "请输入登录密码！", true, false, false).show();
            etPwd.requestFocus();
        } else {
            TalvimexDialog mLoginDialog = new TalvimexDialog(this, null, getString(R.string.title_warning), "正在登录，请稍后...", false, true);
            mLoginDialog.show();
            // The progress dialog is dismissed in this callback. A response that arrives only
            // through the ReturnData overload leaves it showing.
            mCallApiService.login2(number, pwd, new HttpThirdApiResponseCallback() {
                @Override
                public void apiResponse(String apiID, final String jsonResults) {
                    // The response is moved to the UI thread, then packed into a Bundle under
                    // DATA_LOGIN_RESULT so the handler can read it as LOGIN_RESULT.
                    ActivityLogin.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = Message.obtain();
                            msg.what = LOGIN_RESULT;
                            Bundle bundle = new Bundle();
                            bundle.putString(DATA_LOGIN_RESULT, jsonResults);
                            msg.setData(bundle);
                            if (mLoginDialog != null) {
                                mLoginDialog.dismiss();
                            }
                            handle.sendMessage(msg);
                        }
                    });
                }

                @Override
                public void apiResponse(String url, ReturnData returnData) {

                }
            });

        }
    }
}
