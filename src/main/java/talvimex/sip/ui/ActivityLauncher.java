/*
 * Runs app start-up. A background thread seeds the local database once. When "pre_is_frist_run"
 * reads false, it also requests ad settings and, for a logged-in user, a balance response whose
 * tail becomes an ad-type timestamp. It then, on the UI thread, either starts a splash ad or goes
 * straight to the home screen. When the flag reads true, a protocol dialog is shown instead. Every
 * route to the home screen posts INIT_SUCCESS to mHandler, and every failure or refusal finishes
 * the activity.
 */
package talvimex.sip.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalretro.adsuyi.ad.ADSuyiSplashAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.entity.ADSuyiAdSize;
import cn.zalretro.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;
import cn.solreren.hidecall.R;
import cn.solreren.services.ApiConfig;
import cn.solreren.services.CallApiService;
import cn.solreren.services.GsonTools;
import cn.solreren.services.HttpThirdApiResponseCallback;
import cn.solreren.services.ReturnData;
import cn.solreren.services.TimeTools;

import com.google.gson.JsonObject;

import talvimex.sip.db.DBAdapter;
import talvimex.sip.utils.AdTools;
import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.StringTools;

public class ActivityLauncher extends Activity {

    private FrameLayout flContainer;
    private TextView skipView;
    private ADSuyiSplashAd adSuyiSplashAd;

    private int REQUEST_CODE_CONTACT = 101;

    private CallApiService mCallApiService = new CallApiService();

    private final int INIT_SUCCESS = 0;
    private final int INIT_ERROR = 1;

    /**
     * Created on the main thread, so messages from the worker thread, ad callbacks and dialogs are
     * all handled there. INIT_SUCCESS opens the home screen and INIT_ERROR shows a toast; both
     * finish this activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_SUCCESS:
                    // Copies the launch intent's data URI onto the home intent so a link that
                    // started the app reaches TabHomeActivity.
                    startActivity(new Intent(ActivityLauncher.this, TabHomeActivity.class).setData(getIntent().getData()));
                    finish();
                    break;
                case INIT_ERROR:
                    Toast.makeText(ActivityLauncher.this, "初始化失败！", Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        flContainer = findViewById(R.id.flContainer);
        skipView = findViewById(R.id.tvSkip);

        new Thread("init") {

            @Override
            public void run() {
                super.run();

                // Database seeding runs only while this preference reads false, and off the UI
                // thread, because it does database writes.
                if (!CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue("PREF_INIT_DATA_KEY")) {
                    DBAdapter db = new DBAdapter(ActivityLauncher.this);
                    db.open();
                    db.insertData();
                    db.close();
                }

                if (!CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue("pre_is_frist_run")) {

                    getAdConfig();

                    // The balance call needs both a stored username and the "pref_call_key" that a
                    // successful login saves; otherwise the else branch decides on the ad at once.
                    if (!StringTools.isNull(CallBackPreferencesWrapper.getInstance().getUsername()) && !StringTools.isNull(CallBackPreferencesWrapper.getInstance().getPreferenceStringValue("pref_call_key"))) {
                        mCallApiService.getMoney(CallBackPreferencesWrapper.getInstance().getUsername(), new HttpThirdApiResponseCallback() {
                            @Override
                            public void apiResponse(String url, String result) {
                                // Needs at least 11 characters, so a 15-character result yields
                                // its last 10 through substring(5). If parsing throws, the
                                // exception is swallowed and the previous PREF_USER_AD_TYPE is
                                // kept.
                                if(!StringTools.isNull(result) && result.length() > 10){
                                    // the last 10 characters hold the time used for the ad type
                                    String str = result.substring(result.length() - 10);
                                    try {
                                        long longValue = TimeTools.getTime(str);
                                        CallBackPreferencesWrapper.getInstance().setPreferenceStringValue("PREF_USER_AD_TYPE",""+longValue);
                                    } catch (Exception e) {
                                    }
                                }
                                // showAd builds views inside flContainer, so it must run on the UI
                                // thread. A false result means no ad callback will navigate, so
                                // this code posts INIT_SUCCESS itself.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!showAd()){
                                            mHandler.sendEmptyMessage(INIT_SUCCESS);
                                        }
                                    }
                                });
                            }

                            // This overload is empty, so only the String callback moves start-up
                            // forward.
                            @Override
                            public void apiResponse(String url, ReturnData returnData) {

                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!showAd()){
                                    mHandler.sendEmptyMessage(INIT_SUCCESS);
                                }
                            }
                        });
                    }
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                StringTools.getSpanNameString("hello","h");

            }
        }.start();

        // This is read on the UI thread, separately from the worker's read. When it is true,
        // start-up waits on the protocol dialog: OK opens the home screen and cancel closes the
        // app.
        if (CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue("pre_is_frist_run")) {
            DialogProtocol dialogProtocol = new DialogProtocol(ActivityLauncher.this, new DialogProtocol.TalvimexDialogListener() {
                @Override
                public void onOkClick() {
                    mHandler.sendEmptyMessage(INIT_SUCCESS);
                }

                @Override
                public void onCancelClick() {
                    finish();
                }
            });
            dialogProtocol.show();
        }
    }

    /**
     * Stores the response's "msg" under PREF_AD_TYPE only when "status" parses to 1. A missing
     * status or any other value leaves the stored type unchanged.
     */
    private void getAdConfig() {
        mCallApiService.getAdSetting(new HttpThirdApiResponseCallback() {
            @Override
            public void apiResponse(String url, String result) {
                JsonObject json = GsonTools.fromJson(result,JsonObject.class);
                Integer status = GsonTools.parseJsonNodeAsInt(json,"status");
                String msg = GsonTools.parseJsonNodeAsString(json,"msg");
                if(status != null && status.equals(1)){
                    CallBackPreferencesWrapper.getInstance().setPreferenceStringValue("PREF_AD_TYPE", msg);
                }
            }

            @Override
            public void apiResponse(String url, ReturnData returnData) {

            }
        });
    }

    /**
     * The return value tells the caller who owns navigation. True means the ad listener will post
     * INIT_SUCCESS from onAdClose or onAdFailed. False means the caller must post it.
     */
    private boolean showAd() {
        boolean canShowAd = AdTools.canShowAd();
        if (canShowAd) {
            loadAd();
        }
        return canShowAd;
    }


    /**
     * 加载开屏广告
     */
    private void loadAd() {
        adSuyiSplashAd = new ADSuyiSplashAd(this, flContainer);

        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        // The ad area is the full screen width and the height minus 50 pixels, e.g. 1080×2340
        // becomes 1080×2290.
        ADSuyiExtraParams splashExtraParams = new ADSuyiExtraParams.Builder()
                .adSize(new ADSuyiAdSize(widthPixels, heightPixels - 50))
                .build();
        adSuyiSplashAd.setLocalExtraParams(splashExtraParams);

        adSuyiSplashAd.setImmersive(false);

        adSuyiSplashAd.setListener(new ADSuyiSplashAdListener() {
            @Override
            public void onADTick(long millisUntilFinished) {
                Log.d("ActivityLauncher","倒计时剩余时长" + millisUntilFinished);
            }

            @Override
            public void onAdSkip(ADSuyiAdInfo adSuyiAdInfo) {
                Log.d("ActivityLauncher","广告跳过回调，不一定准确，埋点数据仅供参考... ");
            }

            @Override
            public void onAdReceive(ADSuyiAdInfo adSuyiAdInfo) {
                Log.d("ActivityLauncher","广告获取成功回调... ");
            }

            @Override
            public void onAdExpose(ADSuyiAdInfo adSuyiAdInfo) {
                Log.d("ActivityLauncher","广告展示回调，有展示回调不一定是有效曝光，如网络等情况导致上报失败");
            }

            @Override
            public void onAdClick(ADSuyiAdInfo adSuyiAdInfo) {
                Log.d("ActivityLauncher","广告点击回调，有点击回调不一定是有效点击，如网络等情况导致上报失败");
            }

            @Override
            public void onAdClose(ADSuyiAdInfo adSuyiAdInfo) {
                Log.d("ActivityLauncher","广告关闭回调，需要在此进行页面跳转");
                // Closing the ad is the normal trigger for leaving the splash screen.
                mHandler.sendEmptyMessage(INIT_SUCCESS);
            }

            @Override
            public void onAdFailed(ADSuyiError adSuyiError) {
                if(adSuyiError != null){
                    Log.d("ActivityLauncher","onAdFailed----->" + adSuyiError.toString());
                }
                // A failed load still opens the home screen, so the user is never stuck on the
                // splash. The error is only logged when it is non-null.
                mHandler.sendEmptyMessage(INIT_SUCCESS);
            }
        });

        adSuyiSplashAd.loadAd(ApiConfig.SPLASH_AD_POS_ID);
    }

    /**
     * From API 23 up, the first missing permission triggers a request for all five at once, and
     * the method returns true to mark a pending request. It returns false when all five are
     * granted or on older systems. The answer arrives in onRequestPermissionsResult under
     * REQUEST_CODE_CONTACT.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.WRITE_CALL_LOG,
            };
            for (String permission : permissions) {
                int i = checkSelfPermission(permission);
                if (i != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, REQUEST_CODE_CONTACT);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_CONTACT) {
            // Starts true, so a null or empty grantResults counts as all granted and proceeds to
            // the home screen.
            boolean isAllGrand = true;
            if (grantResults != null && grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isAllGrand = false;
                        break;
                    }
                }
            }

            if (isAllGrand) {
                mHandler.sendEmptyMessage(INIT_SUCCESS);
            } else {
                // On any denial the user chooses between continuing anyway (INIT_SUCCESS) and
                // quitting (finish).
                TalvimexDialog dialog = new TalvimexDialog(this, new TalvimexDialog.TalvimexDialogListener() {
                    @Override
                    public void onOkClick() {
                        mHandler.sendEmptyMessage(INIT_SUCCESS);
                    }

                    @Override
                    public void onCancelClick() {
                        finish();
                    }
                }, "提示", "您拒绝了应用所需的权限，应用可能会出现异常！", true, false, true);
                dialog.show();
                // The button labels are set after show().
                dialog.setOKString("继续运行");
                dialog.setCancelString("退出应用");
            }
        }

        // Runs for every request code, including ones this method ignores.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
