/*
 * Hosts a WebView that shows either a URL passed in the intent or, when an item id is given, a
 * page whose address is fetched from the content API for that id. query parses the reply on the UI
 * thread, sets the title from the item and loads its text field as the URL. The clients set the
 * title from each loaded page, open ActivityPay for URLs containing shop/, and fall back to the
 * shop cart URL for non-http addresses and SSL errors. The back button walks the WebView history
 * before closing the screen.
 */
package talvimex.sip.ui;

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

public class ActivityWeb extends MyBaseActivity implements View.OnClickListener {
    /**
     * The static loadUrl reaches the current screen through this field, so that method works only
     * after onCreate has run.
     */
    private static ActivityWeb instance = null;
	private CallApiService mCallApiService = new CallApiService();
    private WebView mWebView;
    private String title;
    private String serverUrl;
    private String adId;
    
    /**
     * Stores the URL on the current screen before loading it, so serverUrl always matches the last
     * requested page.
     */
    public static void loadUrl(String url) { // static method
    	instance.serverUrl = url;
    	instance.loadUrl();
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        instance = this;
        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			title = extras.getString(ConstValues.DATA_WEB_TITLE);
			serverUrl = extras.getString(ConstValues.DATA_WEB_URL);
			// The id is read under the key data.id; when it is present the page address comes from
			// query and any serverUrl extra is not loaded.
			adId = getIntent().getStringExtra("data.id");
		}
		
		viewInit();
		
		if(StringTools.isNull(adId)) {
			loadUrl();
		} else {
			query();
		}
    }

    private void loadUrl() {
    	mWebView.loadUrl(serverUrl);
    }
    
    /**
     * Fetches the content entry for adId. Only status 1 counts as success; any other or missing
     * status shows a toast with the server msg and loads nothing. On success the datas object is
     * mapped to AdItem, a non-empty title replaces the screen title, and the item's text becomes
     * serverUrl and is loaded.
     */
    private void query() {
		mCallApiService.get(ApiConfig.getContentUrl(adId),
				new HttpThirdApiResponseCallback() {

					@Override
					public void apiResponse(String tag, final String result) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								JsonObject jRoot = GsonTools.fromJson(result,
										JsonObject.class);
								Integer status = GsonTools.parseJsonNodeAsInt(jRoot, "status");
								String msg = GsonTools.parseJsonNodeAsString(jRoot, "msg");

								if (status == null || !status.equals(1)) {
									Toast.makeText(ActivityWeb.this,
											"获取数据失败：" + msg, Toast.LENGTH_SHORT).show();
									return;
								}

								JsonObject jData = GsonTools.parseJsonNodeAsObject(jRoot, "datas");
								AdItem item = GsonTools.fromJson(GsonTools.toJson(jData), AdItem.class);
								if (item == null) {
									return;
								}
								String strTitel = item.getTitle();
								if(!StringTools.isNull(strTitel)) {
									setMyTitle(strTitel);
								}
								serverUrl = item.getText();
								loadUrl(); // load web url
							}
						});
					}

					@Override
					public void apiResponse(String tag, ReturnData returnData) {
					}

				});
    }

	@Override
	protected void viewInit() {
		super.viewInit();
		
		setSwipeBackEnable(false);
		showBackButton();
		if(!StringTools.isNull(title)) {
			setMyTitle(title);
		}

		findViewById(R.id.iv_back).setOnClickListener(this);
		mWebView = findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true); // 启用JS功能

		// The screen starts with no cached pages or history, so back closes it until the user has
		// navigated.
		mWebView.clearCache(true);
		mWebView.clearHistory();

		// Geolocation data is kept in the app's private database directory.
		mWebView.getSettings().setGeolocationEnabled(true);// 启用地理定位
		mWebView.getSettings().setDatabaseEnabled(true);
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		// 设置定位的数据库路径
		mWebView.getSettings().setGeolocationDatabasePath(dir);

		mWebView.getSettings().setDomStorageEnabled(true);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// 把当前加载页面的标题设置为activity的标题。
				ActivityWeb.this.setMyTitle(title);
			}

			// Returning false leaves the confirm dialog to the WebView's default handling.
			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					final JsResult result) {

				super.onJsConfirm(view, url, message, result);

				return false;
			}

			// 配置权限（同样在WebChromeClient中实现）
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// askGeolocationPermission handles the request, and the base method is still
				// called afterwards.
				askGeolocationPermission(origin, callback);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A URL containing shop/ opens ActivityPay with the id StringTools.getValue takes
				// from it at that marker, while the WebView goes on loading.
				if (url.contains("shop/")) {
					String cId = StringTools.getValue(url, "shop/", "");
					Intent intent = new Intent(ActivityWeb.this,
							ActivityPay.class);
					intent.putExtra("data.id", cId);// 传递购物车编号
					ActivityWeb.this.startActivity(intent);
				}
				// Null or non-http URLs are replaced by the shop cart page; this call resolves to
				// the static loadUrl, which also stores the cart URL in serverUrl.
				if (StringTools.isNull(url) || !url.startsWith("http")) {
					loadUrl(ApiConfig.getShopCartUrl());
					return;
				}
			};

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// The waiting layout is hidden once any page finishes, whatever the result.
				findViewById(R.id.layout_web_waiting).setVisibility(View.GONE);

				if (StringTools.isNull(url) || !url.startsWith("http")) {
					loadUrl(ApiConfig.getShopCartUrl());
				}
			};

			/**  @description: 重写 WebViewClient 类的 onReceivedSslError 方法 **/
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// The failed load is cancelled and the shop cart page is shown instead.
				handler.cancel();
				loadUrl(ApiConfig.getShopCartUrl());
				return;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.iv_back:
        	// Back steps through WebView history and closes the screen only when no earlier page
        	// is left.
        	if (mWebView.canGoBack()) {
        		mWebView.goBack();
        	} else {
        		finish();
        	}
        	break;
        default:
        	break;
        }
    }
}
