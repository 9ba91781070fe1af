/*
 * Shows a web page in a WebView. It loads either the URL from the intent extras or, when a
 * "data.id" extra is given, the URL from the content record fetched for that id. Pages whose URL
 * contains "shop/" also start ActivityPay with an id taken from the URL. Non-http URLs, empty URLs
 * and certificate errors send the WebView to the shop order page through the static loadUrl, which
 * acts on the most recently created instance.
 */
package talvimex.sip.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.solreren.hidecall.R;
import cn.solreren.hidecall.models.AdItem;
import cn.solreren.services.ApiConfig;
import cn.solreren.services.CallApiService;
import cn.solreren.services.GsonTools;
import cn.solreren.services.HttpThirdApiResponseCallback;
import cn.solreren.services.ReturnData;

import com.google.gson.JsonObject;

import talvimex.sip.utils.ConstValues;
import talvimex.sip.utils.StringTools;

public class ActivityFind extends MyBaseActivity implements View.OnClickListener {
    /**
     * Most recently created ActivityFind. The static loadUrl acts on it, so it must be set before
     * that method is called.
     */
    private static ActivityFind instance;
    private WebView mWebView;
    private String title;
    private String serverUrl;
    private String adId;
    private CallApiService mCallApiService = new CallApiService();

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find);

        Bundle param = getIntent().getExtras();
        if (param != null) {
            title = param.getString(ConstValues.DATA_WEB_TITLE);
            serverUrl = param.getString(ConstValues.DATA_WEB_URL);
            // adId is read only when the intent has extras; without any, it stays null and the
            // plain URL path is taken.
            adId = getIntent().getStringExtra("data.id");
        }

        // instance is assigned before viewInit so WebView callbacks that call the static loadUrl
        // find this activity.
        instance = this;
        viewInit();

        if (StringTools.isNull(adId)) {
            loadUrl();
        } else {
            query();
        }
    }

    /**
     * Replaces serverUrl on the current instance and loads it; if no ActivityFind has been created
     * yet, instance is null and the call throws NullPointerException.
     */
    public static void loadUrl(String url) {
        instance.serverUrl = url;
        instance.loadUrl();
    }

    private void loadUrl() {
        // An empty serverUrl falls back to the shop order page from ApiConfig.
        mWebView.loadUrl(StringTools.isNull(serverUrl) ? ApiConfig.getShopOrderUrl() : serverUrl);
    }

    private void query() {
        // Fetches the content record for adId and handles it on the UI thread. Only status 1
        // succeeds, and the record's text field becomes serverUrl; any other status shows the
        // server's msg in a toast.
        mCallApiService.get(ApiConfig.getContentUrl(adId), new HttpThirdApiResponseCallback() {
            @Override
            public void apiResponse(String tag, String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JsonObject resultData = GsonTools.fromJson(result, JsonObject.class);
                        Integer status = GsonTools.parseJsonNodeAsInt(resultData, "status");
                        String msg = GsonTools.parseJsonNodeAsString(resultData, "msg");
                        if (status != null && status.equals(1)) {
                            String jsonTmp = GsonTools.toJson(GsonTools.parseJsonNodeAsObject(resultData, "datas"));
                            AdItem adItem = GsonTools.fromJson(jsonTmp, AdItem.class);
                            if (adItem != null) {
                                String title = adItem.getTitle();
                                if (!StringTools.isNull(title))
                                    setMyTitle(title);
                                serverUrl = adItem.getText();
                                loadUrl();
                            }
                        } else {
                            Toast.makeText(ActivityFind.this, "获取数据失败：" + msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void apiResponse(String tag, ReturnData returnData) {

            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void viewInit() {
        super.viewInit();
        setSwipeBackEnable(false);
        showBackButton();
        if (!StringTools.isNull(title)) {
            setMyTitle(title);
        }

        findViewById(R.id.iv_back).setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.webview);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.clearCache(true);
        mWebView.clearHistory();

        // 支持定位
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        String dir = this.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        // 设置定位的数据库路径
        mWebView.getSettings().setGeolocationDatabasePath(dir);
        // 激活DOM storage
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String mytitle) {
                // Page titles overwrite the title bar, including any title that came from the
                // extras.
                setMyTitle(mytitle);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                super.onJsConfirm(view, url, message, result);
                return false;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                askGeolocationPermission(origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A URL containing "shop/" starts ActivityPay with the id that
                // StringTools.getValue extracts after that marker; the WebView still goes on
                // loading the page.
                if (url.contains("shop/")) {
                    String shopId = StringTools.getValue(url, "shop/", "");
                    Intent nextActivity = new Intent(ActivityFind.this, ActivityPay.class);
                    nextActivity.putExtra("data.id", shopId);
                    startActivity(nextActivity);
                }
                // A URL not starting with "http", such as "about:blank", is replaced by the shop
                // order page; the same check runs again when the page finishes.
                if (StringTools.isNull(url) || !url.startsWith("http")) {
                    ActivityFind.loadUrl(ApiConfig.getShopOrderUrl());
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                findViewById(R.id.layout_web_waiting).setVisibility(View.GONE);
                if (StringTools.isNull(url) || !url.startsWith("http")) {
                    ActivityFind.loadUrl(ApiConfig.getShopOrderUrl());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On a certificate error the load is cancelled and the shop order page is loaded
                // instead.
                handler.cancel();
                ActivityFind.loadUrl(ApiConfig.getShopOrderUrl());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The back icon steps back in the web history and closes the activity only when no history
        // remains.
        if (view.getId() == R.id.iv_back) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }
}
