/*
 * Shows a piece of server content in a WebView, with a list of native ads below it. onCreate
 * requires an id extra. viewInit then configures the WebView, query fetches the content record for
 * that id and loads its text field as the page URL, and showAd requests native ads into a
 * RecyclerView when AdTools allows it. The WebChromeClient handles full-screen views, geolocation
 * prompts and file uploads. Pickers it launches report back through onActivityResult, which hands
 * the chosen Uri to the callback saved in mUploadMessage or mUploadMessageForAndroid5. Downloads
 * are confirmed in a dialog and then passed to an external app through openUrl.
 */
package talvimex.sip.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.zalretro.adsuyi.ad.ADSuyiNativeAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.entity.ADSuyiAdSize;
import cn.zalretro.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.solreren.hidecall.R;
import cn.solreren.hidecall.models.AdItem;
import cn.solreren.hidecall.models.NativeAdSampleData;
import cn.solreren.services.ApiConfig;
import cn.solreren.services.CallApiService;
import cn.solreren.services.GsonTools;
import cn.solreren.services.HttpThirdApiResponseCallback;
import cn.solreren.services.LogTools;
import cn.solreren.services.ReturnData;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import talvimex.sip.utils.AdTools;
import talvimex.sip.utils.StringTools;

public class ActivityContentAd extends MyBaseActivity {
    /**
     * Content id taken from the "data.id" extra; onCreate finishes the activity when it is empty.
     */
    private String adId;
    private WebView webView;
    /**
     * Page address, set from the text field of the fetched content record before loadUrl runs.
     */
    private String url;
    private ADSuyiNativeAd adSuyiNativeAd;
    private NativeAdAdapter nativeAdAdapter;
    /**
     * Passed to refreshLayout.finish in the ad callbacks; nothing in this class assigns it, so it
     * keeps its default of 0.
     */
    private int refreshType;
    private MySmartRefreshLayout refreshLayout;
    /**
     * Saved in onShowCustomView so onHideCustomView can tell the WebView the full-screen view was
     * dismissed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * The full-screen view currently attached to the window decor, or null when none is showing.
     */
    private View customView;
    private CallApiService mCallApiService = new CallApiService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_ad);
        adId = getIntent().getStringExtra("data.id");
        // Without an id there is nothing to fetch, so the activity shows a toast and finishes. The
        // return skips viewInit, so the WebView is never set up on this path.
        if (StringTools.isNull(adId)) {
            Toast.makeText(this, "id不能为空", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // viewInit must run before query, because the query callback calls loadUrl, which uses the
        // webView field that viewInit assigns.
        viewInit();
        query();
        showAd();
    }

    /**
     * Loads whatever url holds; it is called only after query has filled url.
     */
    private void loadUrl() {
        webView.loadUrl(url);
    }

    private void query() {
        // Fetches the content record for adId; the result arrives in a callback and is moved to
        // the UI thread before any view is touched.
        mCallApiService.get(ApiConfig.getContentUrl(adId), new HttpThirdApiResponseCallback() {
            @Override
            public void apiResponse(String tag, String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JsonObject resultData = GsonTools.fromJson(result, JsonObject.class);
                        Integer status = GsonTools.parseJsonNodeAsInt(resultData, "status");
                        String msg = GsonTools.parseJsonNodeAsString(resultData, "msg");
                        // Only status 1 counts as success. Any other status, or a missing one,
                        // shows the server's msg in a toast and leaves the page unloaded.
                        if (status != null && status.equals(1)) {
                            // The "datas" node is serialised back to JSON and parsed again so it
                            // can be mapped onto AdItem.
                            String jsonTmp = GsonTools.toJson(GsonTools.parseJsonNodeAsObject(resultData, "datas"));
                            AdItem adItem = GsonTools.fromJson(jsonTmp, AdItem.class);
                            if (adItem != null) {
                                LogTools.info(getClass(), "adItem:" + GsonTools.toJson(adItem));
                                String title = adItem.getTitle();
                                if (!StringTools.isNull(title))
                                    setMyTitle(title);
                                // The record's text field is used as the address to load; for
                                // example, a datas object whose text is a page URL makes the
                                // WebView open that page.
                                url = adItem.getText();
                                loadUrl();
                            }
                        } else {
                            Toast.makeText(ActivityContentAd.this, "获取数据失败：" + msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            // Responses delivered as ReturnData are ignored; this screen handles only the raw
            // string form.
            @Override
            public void apiResponse(String tag, ReturnData returnData) {

            }
        });
    }

    /**
     * Returns whether ads may be shown, as decided by AdTools.canShowAd, and starts loading them
     * only in that case.
     */
    private boolean showAd() {
        boolean result = AdTools.canShowAd();
        if(result)
        {
            loadAd();
        }
        return result;
    }

    /**
     * Sets up the ad list and requests ads. The RecyclerView, refresh layout and adapter are
     * initialised only here, so the listener callbacks below rely on loadAd having run.
     */
    private void loadAd()
    {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (MySmartRefreshLayout) findViewById(R.id.refreshLayout);
        nativeAdAdapter = new NativeAdAdapter(this);
        recyclerView.setAdapter(nativeAdAdapter);

        adSuyiNativeAd = new ADSuyiNativeAd(this);
        // Ads are sized to the full screen width. The ad size gets a height of 0 and the media
        // view is given only the width; on a 1080-pixel-wide screen, for example, both sizes use
        // 1080.
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        ADSuyiExtraParams extraParams = new ADSuyiExtraParams.Builder().adSize(new ADSuyiAdSize(displayWidth, 0))
                .nativeAdMediaViewSize(new ADSuyiAdSize(displayWidth)).nativeAdPlayWithMute(ApiConfig.NATIVE_AD_PLAY_WITH_MUTE)
                .build();
        adSuyiNativeAd.setLocalExtraParams(extraParams);
        adSuyiNativeAd.setListener(new ADSuyiNativeAdListener() {

            @Override
            public void onRenderFailed(ADSuyiNativeAdInfo ad, ADSuyiError error) {
                Log.d("ActivityContentAd", "onRenderFailed: "+error.toString());
                // A native ad that fails to render is dropped from the list so no empty row stays
                // behind.
                nativeAdAdapter.removeData(ad);
            }

            @Override
            public void onAdReceive(List<ADSuyiNativeAdInfo> ads) {
                Log.d("ActivityContentAd", "onAdReceive: " + ads.size());

                // Each received ad is wrapped in a NativeAdSampleData, in the order received, and
                // the batch is appended to the adapter at once.
                List<NativeAdSampleData> adDataList = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    ADSuyiNativeAdInfo adInfo = ads.get(i);
                    adDataList.add(new NativeAdSampleData(adInfo));
                }
                nativeAdAdapter.addData(adDataList);
                // Ends the refresh state as successful once the batch has been added.
                refreshLayout.finish(refreshType, true, false);
            }

            @Override
            public void onAdExpose(ADSuyiNativeAdInfo ad) {
                Log.d("ActivityContentAd", "onAdExpose: " + ad.hashCode());
            }

            @Override
            public void onAdClick(ADSuyiNativeAdInfo ad) {
                Log.d("ActivityContentAd", "onAdClick: " + ad.hashCode());
            }

            @Override
            public void onAdClose(ADSuyiNativeAdInfo ad) {
                Log.d("ActivityContentAd", "onAdClose: " + ad.hashCode());
                // Closing an ad removes it from the adapter, the same as a render failure.
                nativeAdAdapter.removeData(ad);
            }

            @Override
            public void onAdFailed(ADSuyiError error) {
                if (error != null) {
                    Log.d("ActivityContentAd", "onAdFailed: " + error.toString());
                }
                // On failure the refresh state is ended as unsuccessful. The error may be null, so
                // it is logged only when present.
                refreshLayout.finish(refreshType, false, false);
            }

        });

        //添加场景
        adSuyiNativeAd.setSceneId(ApiConfig.NATIVE_AD_SCENE_ID);
        //发起广告请求
        adSuyiNativeAd.loadAd(ApiConfig.NATIVE_AD_POS_ID, ApiConfig.NATIVE_AD_COUNT);
    }

    @Override
    protected void viewInit() {
        super.viewInit();
        hideBackButton();
        webView = (WebView) findViewById(R.id.webview);

        // JavaScript is enabled, and cache and history are cleared, so each opening of this screen
        // starts from a fresh WebView state.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        webView.clearHistory();

        // 支持定位
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Geolocation data is kept in an app-private directory named "database", which is passed
        // to the WebView as its geolocation database path.
        String dir = this.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        // 设置定位的数据库路径
        webView.getSettings().setGeolocationDatabasePath(dir);
        // 激活DOM storage
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                // The default handling runs and false is returned, leaving the confirm dialog to
                // the WebView's own behaviour.
                super.onJsConfirm(view, url, message, result);
                return false;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Permission is asked through the base activity's askGeolocationPermission before
                // the default prompt handling runs.
                askGeolocationPermission(origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // The full-screen view is attached on top of the window decor and the WebView is
            // hidden. Orientation is left to the user and the window goes full screen. The view
            // and callback are stored for onHideCustomView.
            @Override
            public void onShowCustomView(View view , CustomViewCallback callback) {
                customViewCallback = callback;
                customView = view;
                ((ViewGroup) getWindow().getDecorView()).addView(view);
                webView.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                setFullScreen();
            }

            // Reverses onShowCustomView: it detaches the stored view, shows the WebView again,
            // notifies the saved callback if there is one, and leaves full screen.
            @Override
            public void onHideCustomView() {
                ((ViewGroup) getWindow().getDecorView()).removeView(customView);
                customView = null;
                webView.setVisibility(View.VISIBLE);
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                quitFullScreen();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // Returning true tells the WebView this code will deliver the result to
            // filePathCallback. Image accept types go to the system picker; anything else goes to
            // an in-app file list rooted at external storage.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                boolean acceptImage = false;
                // Accept types are read only when the Lollipop compatibility check passes;
                // otherwise acceptImage stays false and the file list is used.
                if(MyApplication.isCompatible(Build.VERSION_CODES.LOLLIPOP))
                {
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                    if(acceptTypes != null){
                        for (String type : fileChooserParams.getAcceptTypes()) {
                            // Matching is case-insensitive and stops at the first image type. For
                            // example, accept types {"application/pdf", "IMAGE/PNG"} set
                            // acceptImage on the second entry, while {"application/pdf"} alone
                            // falls through to the file list.
                            if("image/*".equalsIgnoreCase(type) || "image/jpg".equalsIgnoreCase(type)
                                    || "image/jpeg".equalsIgnoreCase(type) || "image/png".equalsIgnoreCase(type))
                            {
                                acceptImage = true;
                                break;
                            }
                        }
                    }
                }

                if(acceptImage)
                {
                    openFileChooserImplForAndroid5(filePathCallback);
                }
                else
                {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File startDir = new File(Environment
                                .getExternalStorageDirectory().getAbsolutePath());
                        DialogFileList dialogFileList = new DialogFileList(ActivityContentAd.this, startDir, null, new DialogFileList.IDialogChooseFile() {
                            @Override
                            public void onFileSelected(File file) {
                                // Only an existing regular file is returned, as a file: URI built
                                // from its absolute path.
                                if(file != null && file.exists() && !file.isDirectory())
                                {
                                    filePathCallback.onReceiveValue(new Uri[]{Uri.parse("file:" + file.getAbsolutePath())});
                                }
                            }
                        },null);
                        dialogFileList.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the dialog reports null to the page's file input.
                                filePathCallback.onReceiveValue(null);
                            }
                        });
                        dialogFileList.show();
                    }
                    else
                    {
                        // Without mounted external storage the file list cannot be shown, so the
                        // request is answered with null at once.
                        Toast.makeText(ActivityContentAd.this, "找不到存储！", Toast.LENGTH_LONG).show();
                        filePathCallback.onReceiveValue(null);
                    }
                }
                return true;
            }

            // These openFileChooser overloads all end in openFileChooserImpl. The accept type and
            // capture arguments are not used, and the picker always asks for images.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

        });

        //监听下载事件
        webView.setDownloadListener(new DownloadListener() {
            // The WebView does not fetch the download itself. The user confirms in a dialog that
            // shows the URL, and on OK the URL is handed to openUrl so another app can handle it.
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                TalvimexDialog dialog = new TalvimexDialog(ActivityContentAd.this, new TalvimexDialog.TalvimexDialogListener() {
                    @Override
                    public void onOkClick() {
                        openUrl(ActivityContentAd.this, url);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                }, "提示", "确定要下载" + url + "的内容吗？", true, false, true);
                dialog.show();
                // The button labels are set after show is called.
                dialog.setOKString("是的");
                dialog.setCancelString("取消");
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the waiting overlay once a page finishes loading.
                findViewById(R.id.layout_web_waiting).setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page with a certificate error is not loaded: the handler is cancelled and only
                // a log line is written.
                handler.cancel();
                Log.i("onReceivedSslError", "处理完毕");
            }
        });
    }

    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Clears FLAG_FULLSCREEN from the window attributes and also clears FLAG_LAYOUT_NO_LIMITS,
     * undoing setFullScreen.
     */
    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Request codes for the two picker paths; onActivityResult uses them to choose which stored
     * callback receives the result.
     */
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    public final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Pending single-Uri callback from openFileChooserImpl; cleared after its result is delivered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending Uri-array callback from openFileChooserImplForAndroid5; cleared after its result is
     * delivered.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * Stores the callback and opens a chooser for openable image content; the answer comes back in
     * onActivityResult under FILECHOOSER_RESULTCODE.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "选择图片"), FILECHOOSER_RESULTCODE);
    }

    /**
     * Works like openFileChooserImpl, but wraps the image request in an ACTION_CHOOSER intent with
     * a title and stores the array-based callback.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择图片");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result whose callback has already been cleared is ignored, so each callback is
        // answered at most once.
        if(requestCode == FILECHOOSER_RESULTCODE)
        {
            if (null == mUploadMessage) return;
            // A cancelled pick or a missing intent yields null.
            Uri result = intent == null || resultCode != RESULT_OK ? null: intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        else if(requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5)
        {
            if (null == mUploadMessageForAndroid5) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null: intent.getData();
            // The array callback gets one URI on success and an empty array otherwise;
            // RESULT_CANCELED, for example, yields new Uri[]{}.
            if(result != null)
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            else
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            mUploadMessageForAndroid5 = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and leaves the activity only when there is
        // no history left.
        if(webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Opens url in any app that handles ACTION_VIEW. On failure the exception message is shown in
     * a toast, replaced by a message naming the URL when no activity can handle it.
     */
    public static void openUrl(Context context, String url)
    {
        try
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            String msg = e.getMessage();
            if(msg.contains("No Activity found"))
                msg = "没有找到程序可打开" + url + "！";
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
