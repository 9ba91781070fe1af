package talvimex.sip.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.solreren.hidecall.R;
import cn.solreren.hidecall.models.AdItem;
import cn.solreren.services.ApiConfig;
import cn.solreren.services.CallApiService;
import cn.solreren.services.GsonTools;
import cn.solreren.services.HttpThirdApiResponseCallback;
import cn.solreren.services.ReturnData;

import com.google.gson.JsonObject;

import talvimex.sip.models.UpdateInfo;
import talvimex.sip.services.UpdateService;
import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.ConstValues;
import talvimex.sip.utils.StringTools;

/**
 * 更多：账号、查询、充值、设置、消息、更新和协议
 */
public class ActivityMoreSettings extends MyBaseActivity implements View.OnClickListener {
    /**
     * Other classes reach the live screen through this field. onDestroy clears it only if no newer
     * instance has replaced it.
     */
    private static ActivityMoreSettings instance = null;
    // 检查更新时的等待框，ActivityLogin 和 DownLoadManager 收到结果后关闭
    public TalvimexDialog dialog;
    private TextView tvAccount;
    private CallApiService mCallApiService = new CallApiService();

    /**
     * UpdateService results arrive as ACTION_UPDATE broadcasts. The receiver is registered only
     * between onResume and onPause, so results sent while the screen is paused are not received.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UpdateInfo updateInfo = (UpdateInfo) intent.getSerializableExtra(ConstValues.DATA_UPDATEINFO);
            // When the extra is missing it defaults to true, so the "no update" message is shown.
            boolean isShowResultDialog = intent.getBooleanExtra(ConstValues.DATA_UPDATE_SHOW_RESULT_DIALOG, true);
            // The waiting dialog is closed first, whatever the result.
            if (dialog != null) {
                dialog.dismiss();
            }
            // A null updateInfo means there is nothing to install. It is reported only if the
            // sender asked for a result dialog.
            if (updateInfo == null) {
                if (isShowResultDialog) {
                    new TalvimexDialog(ActivityMoreSettings.this, null, getString(R.string.title_warning), getString(R.string.download_no_update), true, false, false).show();
                }
            } else {
                new DownLoadManager(ActivityMoreSettings.this, updateInfo, isShowResultDialog).check(updateInfo);
            }
        }
    };

    public static ActivityMoreSettings getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_settings);
        instance = this;
        viewInit();
    }

    @Override
    protected void viewInit() {
        super.viewInit();
        setSwipeBackEnable(false);
        hideBackButton();
        setMyTitle("更多");

        tvAccount = findViewById(R.id.tv_account);
        int[] rows = {R.id.tv_account, R.id.tv_balance, R.id.tv_call_log, R.id.tv_recharge_log,
                R.id.tv_recharge_wx, R.id.tv_recharge_alipay, R.id.tv_change_pwd, R.id.tv_unregister,
                R.id.tv_dial_settings, R.id.tv_tone, R.id.tv_boot, R.id.tv_province,
                R.id.tv_news, R.id.tv_news_dialog, R.id.tv_content_ad, R.id.tv_update};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String username = CallBackPreferencesWrapper.getInstance().getUsername();
        // An empty username shows the login text, otherwise the logout text with the name. The row
        // click always calls logout either way.
        tvAccount.setText(StringTools.isNull(username) ? "登录" : "退出登录（" + username + "）");

        IntentFilter filter = new IntentFilter(ConstValues.ACTION_UPDATE);
        // From Android 13 a runtime receiver takes an export flag. NOT_EXPORTED stops other apps
        // from delivering this action to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with the registration in onResume. Unregistering a receiver that is not
        // registered throws, so the two must stay symmetric.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_account:
                // With no user logged in, logout only clears empty values and opens login again.
                TabHomeActivity.getInstance().logout();
                break;
            case R.id.tv_balance:
                new DialogBalanceChooser(this).show();
                break;
            case R.id.tv_call_log:
                startActivity(new Intent(this, ActivityCallLogList.class));
                break;
            case R.id.tv_recharge_log:
                startActivity(new Intent(this, ActivityRechargeLogList.class));
                break;
            case R.id.tv_recharge_wx:
                startActivity(new Intent(this, ActivityRechargeWxpay.class));
                break;
            case R.id.tv_recharge_alipay:
                startActivity(new Intent(this, ActivityRechargeAlipay.class));
                break;
            case R.id.tv_change_pwd:
                startActivity(new Intent(this, ActivityChangePwd.class));
                break;
            case R.id.tv_unregister:
                startActivity(new Intent(this, ActivityUnregister.class));
                break;
            case R.id.tv_dial_settings:
                startActivity(new Intent(this, ActivitySettings.class));
                break;
            case R.id.tv_tone:
                startActivity(new Intent(this, ActivitySetTone.class));
                break;
            case R.id.tv_boot:
                startActivity(new Intent(this, ActivitySetBoot.class));
                break;
            case R.id.tv_province:
                new DialogSettingProvince(this).show();
                break;
            case R.id.tv_news:
                startActivity(new Intent(this, ActivitySystemNews.class).putExtra("data.id", "21"));
                break;
            case R.id.tv_news_dialog:
                showNewsDialog("21");
                break;
            case R.id.tv_content_ad:
                startActivity(new Intent(this, ActivityContentAd.class).putExtra("data.id", "22"));
                break;
            case R.id.tv_update:
                // The dialog is kept in the field so the receiver can close it when the update
                // check answers.
                dialog = new TalvimexDialog(this, null, getString(R.string.title_warning), "正在检查更新...", false, true);
                dialog.show();
                // Passing true asks for a result dialog even when no update exists.
                startService(new Intent(this, UpdateService.class).putExtra(ConstValues.DATA_UPDATE_SHOW_RESULT_DIALOG, true));
                break;
        }
    }

    /**
     * 取消息内容，用 ActivityDialog 弹出，确定后打开购物车页
     */
    private void showNewsDialog(String id) {
        // Only the raw-string overload handles the response; the ReturnData overload does nothing.
        mCallApiService.get(ApiConfig.getContentUrl(id), new HttpThirdApiResponseCallback() {
            @Override
            public void apiResponse(String url, ReturnData data) {
            }

            @Override
            public void apiResponse(String url, final String result) {
                // The response may arrive on a network thread, so parsing, startActivity and the
                // Toast run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JsonObject jsonObject = GsonTools.fromJson(result, JsonObject.class);
                        Integer status = GsonTools.parseJsonNodeAsInt(jsonObject, "status");
                        String msg = GsonTools.parseJsonNodeAsString(jsonObject, "msg");
                        // Only status 1 counts as success. A missing status also fails, and a
                        // missing msg is shown as "null".
                        if (null != status && status.equals(1)) {
                            // The "datas" node is turned back into JSON text so Gson can map it
                            // onto AdItem.
                            AdItem adItem = GsonTools.fromJson(GsonTools.toJson(GsonTools.parseJsonNodeAsObject(jsonObject, "datas")), AdItem.class);
                            // The dialog's link always points to the shop cart page, whatever the
                            // item is.
                            startActivity(new Intent(ActivityMoreSettings.this, ActivityDialog.class)
                                    .putExtra(ConstValues.DATA_NEWS_TITLE, adItem.getTitle())
                                    .putExtra(ConstValues.DATA_NEWS_CONTENT, adItem.getText())
                                    .putExtra(ConstValues.DATA_NEWS_URL, ApiConfig.getShopCartUrl()));
                        } else {
                            Toast.makeText(ActivityMoreSettings.this, "获取数据失败：" + msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
