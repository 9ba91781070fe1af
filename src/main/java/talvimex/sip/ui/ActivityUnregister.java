/*
 * Closes the logged-in user's account after SMS verification. The phone number always comes from
 * stored preferences, and only a masked copy is displayed. One button requests a code and starts a
 * 60-second countdown; the other sends the number and the typed code to the server. Background
 * work never touches views directly: results come back through runOnUiThread or are posted as
 * messages to the handler field, which owns the button state and the final result dialog. On
 * success the stored login details are cleared and login is reopened through the home tab.
 */
package talvimex.sip.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.solreren.hidecall.R;
import cn.solreren.services.CallApiService;
import cn.solreren.services.GsonTools;
import cn.solreren.services.HttpThirdApiResponseCallback;
import cn.solreren.services.ReturnData;

import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.StringTools;

/**
 * 类描述：注销账户
 */
public class ActivityUnregister extends MyBaseActivity implements View.OnClickListener {
    private EditText etNumber, etSmsCode;
    private Button btnGetSmsCode;
    // 与服务端通信
    private CallApiService mCallApiService = new CallApiService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unregister);

        viewInit();
    }

    @Override
    protected void viewInit() {
        super.viewInit();
        showBackButton();
        setMyTitle("注销账户");

        etNumber = (EditText) findViewById(R.id.et_number);
        etSmsCode = (EditText) findViewById(R.id.et_sms_code);
        btnGetSmsCode = (Button) findViewById(R.id.btn_get_sms_code);
        btnGetSmsCode.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        String number = CallBackPreferencesWrapper.getInstance().getPhoneNumber();
        String temp_number = number;
        // Expects a non-null stored number. A number longer than five characters keeps its first
        // three and last four characters around four asterisks, so 13812345678 shows as
        // 138****5678. This field's text is never read back.
        if (number.length() > 5) {
            temp_number = number.substring(0, 3) + "****" + number.substring(number.length() - 4);
        }
        etNumber.setText(temp_number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_sms_code:
                getSmsCode();
                break;
            case R.id.btn_ok:
                // The request uses the stored number, not etNumber's masked text. The number must
                // be non-empty and pass StringTools.isChinaMobilePhoneNumber before the typed code
                // is checked.
                String number = CallBackPreferencesWrapper.getInstance().getPhoneNumber();
                String smsCode = etSmsCode.getText().toString();

                if (StringTools.isNull(number)) {
                    new TalvimexDialog(ActivityUnregister.this, null, "找回密码结果", getString(R.string.register_number_null), true, false, false).show();
                    etNumber.requestFocus();
                    return;
                }

                if (!StringTools.isChinaMobilePhoneNumber(number)) {
                    new TalvimexDialog(ActivityUnregister.this, null, "找回密码结果", "请输入11位手机号码！", true, false, false).show();
                    etNumber.requestFocus();
                    return;
                }

                if (StringTools.isNull(smsCode)) {
                    new TalvimexDialog(ActivityUnregister.this, null, getString(R.string.register_dg_title), "验证码不能为空！", true, false, false).show();

                    etNumber.requestFocus();
                    return;
                }

                // The progress dialog is held in a final local so the response callback can
                // dismiss it before it hands the raw response to the handler.
                final TalvimexDialog mUnregisterDialog = new TalvimexDialog(ActivityUnregister.this, null, getString(R.string.title_warning), "正在处理，请稍后...", false, true);
                mUnregisterDialog.show();
                // 注销账户
                mCallApiService.unregister(number, smsCode, new HttpThirdApiResponseCallback() {

                    @Override
                    public void apiResponse(String requestTag, final String responseString) {
                        ActivityUnregister.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The response string travels in the message bundle under
                                // DATA_UNREGISTER_RESULT. It is parsed in the handler's
                                // UNREGISTER_RESULT branch, which also covers a null or empty
                                // response.
                                Message msg = Message.obtain();
                                msg.what = UNREGISTER_RESULT;
                                Bundle b = new Bundle();
                                b.putString(DATA_UNREGISTER_RESULT, responseString);
                                msg.setData(b);
                                if (mUnregisterDialog != null) {
                                    mUnregisterDialog.dismiss();
                                }
                                handle.sendMessage(msg);
                            }
                        });

                    }

                    @Override
                    public void apiResponse(String requestTag, ReturnData responseData) {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Checks the stored number the same way as the unregister path, shows a progress dialog and
     * asks the server for a code. The callback builds the result message before it switches to the
     * UI thread, and it starts the countdown only when the server reports success.
     */
    private void getSmsCode() {
        String number = CallBackPreferencesWrapper.getInstance().getPhoneNumber();

        if (StringTools.isNull(number)) {
            new TalvimexDialog(ActivityUnregister.this, null, "获取验证码结果", getString(R.string.register_number_null), true, false, false).show();
            etNumber.requestFocus();
            return;
        }

        if (!StringTools.isChinaMobilePhoneNumber(number)) {
            new TalvimexDialog(ActivityUnregister.this, null, "获取验证码结果", "请输入11位手机号码！", true, false, false).show();
            etNumber.requestFocus();
            return;
        }

        final TalvimexDialog mGetCodeDialog = new TalvimexDialog(ActivityUnregister.this, null, getString(R.string.title_warning), "正在获取验证码...", false, true);
        mGetCodeDialog.show();

        mCallApiService.getUnregisterCode(number, new HttpThirdApiResponseCallback() {
            @Override
            public void apiResponse(String requestTag, final String responseString) {
                String resultMsg = "";
                Integer status = null;
                // An empty response counts as a network failure. Otherwise any status of zero or
                // more means the code was generated, and a negative or missing status shows the
                // server's msg.
                if (StringTools.isNull(responseString)) {
                    resultMsg = "网络不通畅！";
                } else {
                    JsonObject jsonResult = GsonTools.fromJson(responseString, JsonObject.class);
                    status = GsonTools.parseJsonNodeAsInt(jsonResult, "status");
                    if (status != null && status >= 0) {
                        // 成功获取验证码
                        resultMsg = "平台已经生成验证码，稍后会以短信或语音短信的方式发送出去！";
                    } else {
                        // 失败原因
                        resultMsg = GsonTools.parseJsonNodeAsString(jsonResult, "msg");
                    }
                }
                // If no message could be produced, for example a failing status with no msg, a
                // fixed fallback text is used. The OK handler below compares against this exact
                // text to send the user to login.
                if (StringTools.isNull(resultMsg)) {
                    resultMsg = "获取验证码出错，请先登录后再操作！";
                }
                final String msg = resultMsg;
                ActivityUnregister.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mGetCodeDialog != null) {
                            mGetCodeDialog.dismiss();
                        }

                        new TalvimexDialog(ActivityUnregister.this, new TalvimexDialog.TalvimexDialogListener() {
                            @Override
                            public void onOkClick() {
                                if (msg.equals("获取验证码出错，请先登录后再操作！")) {
                                    // Login is started from the home tab with request code 101,
                                    // the same as on the unregister success path, and this screen
                                    // is closed.
                                    TabHomeActivity.getInstance().startActivityForResult(new Intent(TabHomeActivity.getInstance(), ActivityLogin.class), 101);
                                    ActivityUnregister.this.finish();
                                }
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        }, "获取验证码结果", msg, true, false, false).show();

                    }
                });

                // The countdown reuses the status parsed above and runs on its own thread, because
                // it sleeps between ticks.
                if (status != null && status >= 0) {
                    new Thread(new Runnable() {
                        private int time = 60;

                        @Override
                        public void run() {
                            // Post-decrement makes the first tick send 59 and the last send 0.
                            // With time at 1 the check passes, time becomes 0 and 0 is sent; the
                            // next check fails. That gives 60 ticks about a second apart, followed
                            // by one RESUME message.
                            while (time-- > 0) {
                                Message msg = new Message();
                                msg.what = CUT_DOWN_SECONDS;
                                msg.arg1 = time;
                                handle.sendMessage(msg);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            Message msg = new Message();
                            msg.what = RESUME;

                            handle.sendMessage(msg);
                        }
                    }).start();
                }
            }

            @Override
            public void apiResponse(String requestTag, ReturnData responseData) {

            }
        });
    }


    /**
     * Built with no Looper argument, the handler is bound to the thread that creates the activity.
     * Every branch here therefore runs on the UI thread, even when messages come from the
     * countdown thread.
     */
    private Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case CUT_DOWN_SECONDS:
                    int time = msg.arg1;
                    // Each tick keeps the button disabled and shows the seconds left, so a second
                    // code request is blocked until RESUME enables the button again.
                    btnGetSmsCode.setEnabled(false);
                    btnGetSmsCode.setText(time + "s");
                    break;
                case RESUME:
                    btnGetSmsCode.setEnabled(true);
                    btnGetSmsCode.setText("获取验证码");
                    break;
                case UNREGISTER_RESULT:
                    Bundle b = msg.getData();
                    String result = b.getString(DATA_UNREGISTER_RESULT);
                    String msgBody = "";
                    if (StringTools.isNull(result)) {
                        msgBody = "网络不通畅！";
                    } else {
                        JsonObject jsonResult = GsonTools.fromJson(result, JsonObject.class);
                        Integer status = GsonTools.parseJsonNodeAsInt(jsonResult, "status");
                        // Any status of zero or more counts as a successful unregister. A missing
                        // or negative status falls through and shows the server's msg, or the
                        // network text if the response was empty.
                        if (status != null && status >= 0) {
                            // 注销成功
                            MobclickAgent.onProfileSignOff();
                            new TalvimexDialog(ActivityUnregister.this, new TalvimexDialog.TalvimexDialogListener() {
                                @Override
                                public void onOkClick() {
                                    ActivityUnregister.this.finish();
                                    //项目首页跳转到登录页的时候，是用startActivityForResult()来跳转的。所以这里需要不走ActivityUnregister的startActivity(),转而走TabHomeActivity的startActivityForResult(),
                                    // 不然TabHomeActivity的onActivityResult()方法接收不到登录成功的RequestCode
                                    TabHomeActivity.getInstance().startActivityForResult(new Intent(TabHomeActivity.getInstance(), ActivityLogin.class), 101);//requestCode为101
                                }

                                @Override
                                public void onCancelClick() {

                                }
                            }, "注销账户结果", "账号已注销！", true, false, false).show();

                            // The first-launch flag and the stored phone number, username and
                            // password are cleared. Returning skips the generic result dialog
                            // below, so only the success dialog is shown.
                            CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue("first_launch_suceeded_once_key", false);
                            CallBackPreferencesWrapper.getInstance().setPhoneNumber("");
                            CallBackPreferencesWrapper.getInstance().setUsername("");
                            CallBackPreferencesWrapper.getInstance().setPassword("");
                            return;
                        } else {
                            // 失败原因
                            msgBody = GsonTools.parseJsonNodeAsString(jsonResult, "msg");
                        }
                    }
                    new TalvimexDialog(ActivityUnregister.this, new TalvimexDialog.TalvimexDialogListener() {
                        @Override
                        public void onOkClick() {

                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }, "注销账户结果", msgBody, true, false, false).show();
                    break;
            }
        }
    };

    /**
     * The message codes 1, 2 and 1000 are distinct, so the handler's switch can tell countdown
     * ticks, the button reset and the unregister result apart.
     */
    private static final int CUT_DOWN_SECONDS = 1;
    private static final int RESUME = 2;
    private final int UNREGISTER_RESULT = 1000;

    /**
     * This is the bundle key shared by the unregister callback, which stores the response, and the
     * handler branch that reads it.
     */
    private final String DATA_UNREGISTER_RESULT = "data.register.result";
}
