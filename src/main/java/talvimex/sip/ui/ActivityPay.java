package talvimex.sip.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.solreren.alipay.PayResult;
import cn.solreren.hidecall.R;
import cn.solreren.services.CallApiService;
import cn.solreren.services.DataChangeEvent;
import cn.solreren.services.GsonTools;
import cn.solreren.services.HttpThirdApiResponseCallback;
import cn.solreren.services.ReturnData;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.StringTools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商城订单支付，data.id 为商城订单号
 */
public class ActivityPay extends MyBaseActivity implements View.OnClickListener {
	private static final int PAY_ALIPAY = 1;
	private static final int PAY_WX     = 2;
	private static final int SDK_PAY_FLAG = 1;

	private ImageView ivAlipay;
	private ImageView ivWx;
	private int payType = PAY_ALIPAY;

	private CallApiService mCallApiService = new CallApiService();
	private IWXAPI api;
	private String orderId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderId = getIntent().getStringExtra("data.id");
		if(StringTools.isNull(orderId)){
			Toast.makeText(this, "订单不存在", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		setContentView(R.layout.activity_recharge);
		viewInit();

		api = WXAPIFactory.createWXAPI(this, null);
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@Override
	protected void viewInit() {
		super.viewInit();
		showBackButton();
		setMyTitle("订单支付");

		ivAlipay = (ImageView)findViewById(R.id.iv_alipay);
		ivWx = (ImageView)findViewById(R.id.iv_wx);
		ivAlipay.setImageResource(R.drawable.checkbox_on);
		ivWx.setImageResource(R.drawable.checkbox_off);
		findViewById(R.id.layout_alipay).setOnClickListener(this);
		findViewById(R.id.layout_wx).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_alipay:
			payType = PAY_ALIPAY;
			ivAlipay.setImageResource(R.drawable.checkbox_on);
			ivWx.setImageResource(R.drawable.checkbox_off);
			break;
		case R.id.layout_wx:
			payType = PAY_WX;
			ivAlipay.setImageResource(R.drawable.checkbox_off);
			ivWx.setImageResource(R.drawable.checkbox_on);
			break;
		case R.id.btn_pay:
			if(payType == PAY_ALIPAY){
				mCallApiService.getShopAlipayOrderInfo(orderId, new OrderInfoCallback());
			}else{
				mCallApiService.getShopWxOrderInfo(orderId, new OrderInfoCallback());
			}
			break;
		default:
			break;
		}
	}

	/** 订单信息返回后按支付方式调起支付 */
	private class OrderInfoCallback implements HttpThirdApiResponseCallback {
		@Override
		public void apiResponse(String tag, final String result) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JsonObject json = GsonTools.fromJson(result, JsonObject.class);
					Integer status = GsonTools.parseJsonNodeAsInt(json, "status");
					String msg = GsonTools.parseJsonNodeAsString(json, "msg");
					if(status == null || !status.equals(1)){
						Toast.makeText(ActivityPay.this, "获取订单失败："+(msg == null ? result : msg), Toast.LENGTH_SHORT).show();
					}else if(payType == PAY_ALIPAY){
						aliPay(GsonTools.parseJsonNodeAsString(json, "datas"));
					}else{
						wxPay(GsonTools.parseJsonNodeAsObject(json, "datas"));
					}
				}
			});
		}

		@Override
		public void apiResponse(String tag, ReturnData returnData) {}
	}

	private void aliPay(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(ActivityPay.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handle.sendMessage(msg);
			}
		}).start();
	}

	private void wxPay(JsonObject datas) {
		String appid = GsonTools.parseJsonNodeAsString(datas, "appid");
		String pkg = GsonTools.parseJsonNodeAsString(datas, "package");
		CallBackPreferencesWrapper.getInstance().setPreferenceStringValue(CallBackPreferencesWrapper.PREF_WX_APP_ID, appid);
		api.registerApp(appid);
		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = GsonTools.parseJsonNodeAsString(datas, "partnerid");
		req.prepayId = GsonTools.parseJsonNodeAsString(datas, "prepayid");
		req.nonceStr = GsonTools.parseJsonNodeAsString(datas, "noncestr");
		req.timeStamp = GsonTools.parseJsonNodeAsString(datas, "timestamp");
		req.packageValue = StringTools.isNull(pkg) ? "Sign=WXPay" : pkg;
		req.sign = GsonTools.parseJsonNodeAsString(datas, "sign");
		api.sendReq(req);
	}

	private Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SDK_PAY_FLAG) {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
					Toast.makeText(ActivityPay.this, "支付宝支付成功", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(ActivityPay.this, "支付宝支付失败："+payResult.getMemo(), Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	@Subscribe
	public void onEventMainThread(final DataChangeEvent event){
		if(event != null && "wx_pay_success".equals(event.getDataName())){
			handle.post(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
	}
}
