/*
 * A password-change form with fields for the old password, the new password and its confirmation.
 * On OK, onClick checks the input in order (old non-empty, new non-empty, confirm non-empty,
 * confirm equal to new). It then shows a "submitting" dialog, sends the stored username and both
 * passwords to the API, and turns the string reply code into a message dialog on the UI thread.
 * Only a "0" reply closes the screen when that dialog's OK is pressed. The icon by the
 * old-password field clears it and appears only while the field has text; the icons by the two
 * new-password fields switch their digits between masked and visible.
 */
package talvimex.sip.ui;

import android.os.Bundle;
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

import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.StringTools;

public class ActivityChangePwd extends MyBaseActivity implements View.OnClickListener {
    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etNewPwdCfm;

    /**
     * Declared as a plain View because only its visibility and clicks are used; the other two are
     * ImageViews because their icons are swapped.
     */
    private View vClearOldPwd;
    private ImageView vClearNewPwd;
    private ImageView vClearNewPwdCfm;

    private CallApiService mCallApiService = new CallApiService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        viewInit();
    }

    @Override
    protected void viewInit() {
        super.viewInit();
        showBackButton();
        setMyTitle("修改密码");

        etOldPwd = (EditText) findViewById(R.id.et_old_pwd);
        etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        etNewPwdCfm = (EditText) findViewById(R.id.et_new_pwd_cfm);

        findViewById(R.id.btn_ok).setOnClickListener(this);
        vClearOldPwd = findViewById(R.id.iv_clear_old_pwd);
        vClearNewPwd = (ImageView) findViewById(R.id.iv_clear_new_pwd);
        vClearNewPwdCfm = (ImageView) findViewById(R.id.iv_clear_new_pwd_cfm);

        vClearOldPwd.setOnClickListener(this);
        vClearNewPwd.setOnClickListener(this);
        vClearNewPwdCfm.setOnClickListener(this);

        etOldPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At least one character shows the clear icon; INVISIBLE otherwise keeps its
                // layout space, so the field does not shift.
                if (s != null
                        && s.length() >= 1) {
                    vClearOldPwd.setVisibility(View.VISIBLE);
                } else {
                    vClearOldPwd.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The watchers on the two new-password fields have empty bodies, so typing there changes
        // no icon.
        etNewPwd.addTextChangedListener(new TextWatcher() {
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
        etNewPwdCfm.addTextChangedListener(new TextWatcher() {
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
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_ok:
                final String oldPwd = etOldPwd.getText().toString();
                String newPwd = etNewPwd.getText().toString();
                String newPwdCfm = etNewPwdCfm.getText().toString();

                // Each failed check shows a dialog, focuses the offending field and returns before
                // any request is sent; the first failure wins, e.g. empty old and new fields
                // report only the old one.
                if (StringTools.isNull(oldPwd)) {
                    new TalvimexDialog(this, null, "修改密码结果", "旧密码不能为空！", true, false, false).show();
                    etOldPwd.requestFocus();
                    return;
                }
                if (StringTools.isNull(newPwd)) {
                    new TalvimexDialog(this, null, "修改密码结果", "新密码不能为空！", true, false, false).show();
                    etNewPwd.requestFocus();
                    return;
                }
                if (StringTools.isNull(newPwdCfm)) {
                    new TalvimexDialog(this, null, "修改密码结果", "确认新密码不能为空！", true, false, false).show();
                    etNewPwdCfm.requestFocus();
                    return;
                }
                // Compared exactly, so a trailing space in either field counts as a mismatch.
                if (!newPwdCfm.equals(newPwd)) {
                    new TalvimexDialog(this, null, "修改密码结果", "两次输入的新密码不一致！", true, false, false).show();
                    etNewPwdCfm.requestFocus();
                    return;
                }

                // Held in a final local so the reply callback can dismiss it when the answer
                // arrives.
                final TalvimexDialog mDialog = new TalvimexDialog(this, null, "修改密码", "正在提交...", false, true);
                mDialog.show();
                // The account comes from stored preferences, not from this form.
                String username = CallBackPreferencesWrapper.getInstance().getUsername();

                mCallApiService.changePwd(username, oldPwd, newPwd, new HttpThirdApiResponseCallback() {
                    @Override
                    public void apiResponse(String tag, final String result) {
                        // The reply is handled on the UI thread because it dismisses and shows
                        // dialogs.
                        ActivityChangePwd.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                                String str;
                                // Reply codes: null or empty is treated as a network failure, "0"
                                // success, "-1" wrong old password, "-2" other system error, "-3"
                                // bad parameters; any other value, e.g. "5", shows "未知错误：5".
                                if (StringTools.isNull(result)) {
                                    str = "网络不通畅！";
                                } else if (result.equals("0")) {
                                    str = "修改密码成功！";
                                } else if (result.equals("-1")) {
                                    str = "旧密码错误！";
                                } else if (result.equals("-2")) {
                                    str = "系统其它错误！";
                                } else if (result.equals("-3")) {
                                    str = "参数不对！";
                                } else {
                                    str = "未知错误：" + result;
                                }

                                new TalvimexDialog(ActivityChangePwd.this, new TalvimexDialog.TalvimexDialogListener() {
                                    @Override
                                    public void onOkClick() {
                                        // Only success closes the screen; on failure the inputs
                                        // stay in place so the user can correct them and retry.
                                        if ("0".equals(result)) finish();
                                    }

                                    @Override
                                    public void onCancelClick() {
                                    }
                                }, "修改密码结果", str, true, false, false).show();
                            }
                        });
                    }

                    @Override
                    public void apiResponse(String tag, ReturnData data) {

                    }
                });
                break;
            case R.id.iv_clear_old_pwd:
                // Emptying the field also triggers the watcher above, which hides this icon again.
                etOldPwd.setText("");
                break;
            case R.id.iv_clear_new_pwd:
                // If the password-variation bit is clear, the field becomes numeric and masked
                // with the ic_see2 icon; otherwise it becomes plain numeric with visible digits
                // and the ic_see icon. Both branches restrict input to digits.
                if ((etNewPwd.getInputType() & InputType.TYPE_NUMBER_VARIATION_PASSWORD) == 0) {
                    etNewPwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    vClearNewPwd.setImageResource(R.drawable.ic_see2);
                } else {
                    etNewPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
                    vClearNewPwd.setImageResource(R.drawable.ic_see);
                }
                break;
            case R.id.iv_clear_new_pwd_cfm:
                // Same masked and visible toggle as for the new-password field, applied to the
                // confirmation field and its icon.
                if ((etNewPwdCfm.getInputType() & InputType.TYPE_NUMBER_VARIATION_PASSWORD) == 0) {
                    etNewPwdCfm.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    vClearNewPwdCfm.setImageResource(R.drawable.ic_see2);
                } else {
                    etNewPwdCfm.setInputType(InputType.TYPE_CLASS_NUMBER);
                    vClearNewPwdCfm.setImageResource(R.drawable.ic_see);
                }
                break;
        }
    }
}
