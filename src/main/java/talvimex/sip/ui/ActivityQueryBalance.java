/*
 * Shows the stored phone number with its balance and validity. When ads are allowed, it also shows
 * a list of native ads inside a refresh layout. onCreate builds the views, then starts the balance
 * request and the ad load, and both report back through callbacks. The balance reply is a plain
 * string split at a comma into balance and validity text. The ad listener adds entries to the
 * adapter or removes them, and closes the refresh state. One button switches the home screen to
 * its recharge tab and closes this screen; the other opens the recharge log list.
 */
package talvimex.sip.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.zalretro.adsuyi.ad.ADSuyiNativeAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.entity.ADSuyiAdSize;
import cn.zalretro.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.solreren.hidecall.R;
import cn.solreren.hidecall.models.NativeAdSampleData;
import cn.solreren.services.ApiConfig;
import cn.solreren.services.CallApiService;
import cn.solreren.services.HttpThirdApiResponseCallback;
import cn.solreren.services.ReturnData;

import java.util.ArrayList;
import java.util.List;

import talvimex.sip.utils.AdTools;
import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.StringTools;

public class ActivityQueryBalance extends MyBaseActivity implements View.OnClickListener{
    private TextView tvNumber;
    private TextView tvBalance;
    private TextView tvValidate;

    private CallApiService mCallApiService = new CallApiService();
    private NativeAdAdapter nativeAdAdapter;
    private ADSuyiNativeAd adSuyiNativeAd;
    private MySmartRefreshLayout refreshLayout;
    /**
     * Passed through to every refreshLayout.finish call; nothing in this class assigns it, so it
     * holds 0.
     */
    private int refreshType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_info);
        viewInit();

        // Runs after viewInit because it writes placeholder text into tvBalance and tvValidate
        // right away.
        query();
        showAd();
    }

    private boolean showAd() {
        // When ads are not allowed, loadAd is skipped, so the adapter, ad object and refreshLayout
        // stay null and no ad callbacks happen.
        boolean canShowAd = AdTools.canShowAd();
        if (canShowAd) {
            loadAd();
        }
        return canShowAd;
    }

    private void loadAd() {
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (MySmartRefreshLayout)findViewById(R.id.refreshLayout);

        nativeAdAdapter = new NativeAdAdapter(this);
        recyclerView.setAdapter(nativeAdAdapter);

        adSuyiNativeAd = new ADSuyiNativeAd(this);
        //获取当前屏幕宽度（px）
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The ad image width is the full screen width in pixels, and the media view gets the same
        // width. For example, on a 1080-pixel-wide screen both sizes use 1080.
        ADSuyiExtraParams extraParams = new ADSuyiExtraParams.Builder()
                .adSize(new ADSuyiAdSize(screenWidth, 0)) //指定广告image的宽高
                .nativeAdMediaViewSize(new ADSuyiAdSize(screenWidth))
                .nativeAdPlayWithMute(ApiConfig.NATIVE_AD_PLAY_WITH_MUTE)
                .build();
        adSuyiNativeAd.setLocalExtraParams(extraParams);
        // The listener and extra params are set before the loadAd call at the end, so the request
        // and its callbacks use them.
        adSuyiNativeAd.setListener(new ADSuyiNativeAdListener() {
            @Override
            public void onRenderFailed(ADSuyiNativeAdInfo adSuyiNativeAdInfo, ADSuyiError adSuyiError) {
                Log.d("ActivityQueryBalance", "onRenderFailed: " + adSuyiError.toString());
                //广告渲染失败，剔除广告
                nativeAdAdapter.removeData(adSuyiNativeAdInfo);
            }

            @Override
            public void onAdReceive(List<ADSuyiNativeAdInfo> adSuyiNativeAdInfoList) {
                Log.d("ActivityQueryBalance", "onAdReceive: " + adSuyiNativeAdInfoList.size());
                List<NativeAdSampleData> data = new ArrayList<>();
                // Each received ad is wrapped in a NativeAdSampleData in the order received, and
                // the batch goes to the adapter in one addData call.
                for (int i = 0; i < adSuyiNativeAdInfoList.size(); i++) {
                    ADSuyiNativeAdInfo adSuyiNativeAdInfo = adSuyiNativeAdInfoList.get(i);
                    data.add(new NativeAdSampleData(adSuyiNativeAdInfo));
                }
                nativeAdAdapter.addData(data);
                //广告加载成功，刷新数据
                refreshLayout.finish(refreshType, true, false);
            }

            @Override
            public void onAdExpose(ADSuyiNativeAdInfo adSuyiNativeAdInfo) {
                Log.d("ActivityQueryBalance", "onAdExpose: " + adSuyiNativeAdInfo.hashCode());
            }

            @Override
            public void onAdClick(ADSuyiNativeAdInfo adSuyiNativeAdInfo) {
                Log.d("ActivityQueryBalance", "onAdClick: " + adSuyiNativeAdInfo.hashCode());
            }

            @Override
            public void onAdClose(ADSuyiNativeAdInfo adSuyiNativeAdInfo) {
                Log.d("ActivityQueryBalance", "onAdClose: " + adSuyiNativeAdInfo.hashCode());
                // A closed ad is removed from the adapter just like one that failed to render.
                nativeAdAdapter.removeData(adSuyiNativeAdInfo);
            }

            @Override
            public void onAdFailed(ADSuyiError adSuyiError) {
                // Only the log line is guarded against a null error; finish is still called, with
                // success false.
                if(adSuyiError != null)
                    Log.d("ActivityQueryBalance", "onAdFailed: " + adSuyiError.toString());
                //广告加载失败，并不刷新
                refreshLayout.finish(refreshType, false, false);
            }
        });
        adSuyiNativeAd.setSceneId(ApiConfig.NATIVE_AD_SCENE_ID);
        // Requests NATIVE_AD_COUNT ads for the configured position; the results arrive through the
        // listener above.
        adSuyiNativeAd.loadAd(ApiConfig.NATIVE_AD_POS_ID, ApiConfig.NATIVE_AD_COUNT);
    }

    @Override
    protected void viewInit() {
        super.viewInit();
        showBackButton();
        setMyTitle("话费查询");

        tvNumber = (TextView)findViewById(R.id.tv_number);
        // The phone number comes from stored preferences, and query sends the same value to the
        // balance API.
        tvNumber.setText(CallBackPreferencesWrapper.getInstance().getPhoneNumber());
        tvBalance = (TextView)findViewById(R.id.tv_balance);
        tvValidate = (TextView)findViewById(R.id.tv_validate);

        findViewById(R.id.btn_recharge).setOnClickListener(this);
        findViewById(R.id.layout_call_list).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_recharge:
                // If no home instance exists, the tab switch is skipped, but this screen still
                // finishes.
                if (null != TabHomeActivity.getInstance()) {
                    TabHomeActivity.getInstance().selectRechargesTab();
                }
                finish();
                break;
            case R.id.layout_call_list:
                startActivity(new Intent(this, ActivityRechargeLogList.class));
                break;
        }
    }

    private void query() {
        tvBalance.setText("正在查询...");
        tvValidate.setText("正在查询...");
        mCallApiService.getBalance(CallBackPreferencesWrapper.getInstance().getPhoneNumber(), "y", new HttpThirdApiResponseCallback() {
            @Override
            public void apiResponse(String url, ReturnData data) {
            }

            @Override
            public void apiResponse(String url, final String result) {

                ActivityQueryBalance.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result that StringTools.isNull flags is shown as a network error, and
                        // the validity text is cleared.
                        if (StringTools.isNull(result)) {
                            tvBalance.setText("网络错误");
                            tvValidate.setText("");
                            return;
                        }
                        // The text is split only when a comma appears after the first character:
                        // the balance comes from the part before it and the validity from the part
                        // after, both through StringTools.getValue. For ",abc", indexOf returns 0,
                        // so the whole string is shown as the balance and the validity is blank,
                        // the same as when there is no comma.
                        if (result.indexOf(",") > 0) {
                            String balance = StringTools.getValue(result, "", ",");
                            String validate = StringTools.getValue(result, ",", "");
                            tvBalance.setText(balance);
                            tvValidate.setText(validate);
                        } else {
                            tvBalance.setText(result);
                            tvValidate.setText("");
                        }
                    }
                });
            }
        });
    }
}
