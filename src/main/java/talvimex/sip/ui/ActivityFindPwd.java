package talvimex.sip.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.solreren.hidecall.R;
import cn.solreren.services.CallApiService;
import cn.solreren.services.HttpThirdApiResponseCallback;
import cn.solreren.services.ReturnData;

import talvimex.sip.utils.StringTools;

/**
 * 找回密码：服务器把密码以短信发到注册手机
 */
public class ActivityFindPwd extends MyBaseActivity implements View.OnClickListener {
    private EditText etNumber;

    private CallApiService mCallApiService = new CallApiService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        viewInit();
    }

    @Override
    protected void viewInit() {
        super.viewInit();
        showBackButton();
        setMyTitle("找回密码");

        etNumber = (EditText) findViewById(R.id.et_number);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.btn_ok) {
            return;
        }
        String number = etNumber.getText().toString().trim();
        if (StringTools.isNull(number)) {
            new TalvimexDialog(this, null, "找回密码", getString(R.string.register_number_null), true, false, false).show();
            etNumber.requestFocus();
            return;
        }

        final TalvimexDialog mDialog = new TalvimexDialog(this, null, "找回密码", "正在提交...", false, true);
        mDialog.show();
        mCallApiService.findPwd(number, new HttpThirdApiResponseCallback() {
            @Override
            public void apiResponse(String tag, final String result) {
                ActivityFindPwd.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        String str;
                        if (StringTools.isNull(result)) {
                            str = "网络不通畅！";
                        } else if (result.equals("0")) {
                            str = "密码已通过短信发送到您的手机，请注意查收！";
                        } else if (result.equals("-2")) {
                            str = "该号码未注册！";
                        } else if (result.equals("-3")) {
                            str = "参数不对！";
                        } else {
                            str = "未知错误：" + result;
                        }
                        new TalvimexDialog(ActivityFindPwd.this, null, "找回密码", str, true, false, false).show();
                    }
                });
            }

            @Override
            public void apiResponse(String tag, ReturnData data) {

            }
        });
    }
}
