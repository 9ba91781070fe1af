/*
 * Lets the user pay for a recharge package that arrives as JSON in the "data.id" intent extra, by
 * Alipay or WeChat, with Alipay selected at start. Pressing pay records an analytics event and
 * then makes two server requests in sequence: genOrder creates an order, and a second call fetches
 * the payment parameters for the chosen provider. Each response is handled on the UI thread. For
 * Alipay, PayTask runs on a worker thread and its result comes back through the handle Handler.
 * For WeChat, a PayReq goes to the WeChat SDK, and the activity closes when an EventBus
 * DataChangeEvent named "wx_pay_success" arrives; registration happens in onCreate and is undone
 * in onDestroy.
 */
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
import cn.solreren.hidecall.models.RechargeItem;
import cn.solreren.services.CallApiService;
import cn.solreren.services.DataChangeEvent;
import cn.solreren.services.GsonTools;
import cn.solreren.services.HttpThirdApiResponseCallback;
import cn.solreren.services.LogTools;
import cn.solreren.services.ReturnData;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.StringTools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityRecharge extends MyBaseActivity implements View.OnClickListener{
	/**
	 * Payment method codes stored in payType and also sent as the "payType" analytics value.
	 */
	private static final int PAY_ALIPAY = 1;
	private static final int PAY_WX     = 2;
	
	private View vAlipay;
	private View vWx;
	
	private ImageView ivAlipay;
	private ImageView ivWx;
	
	/**
	 * Boxed so that null can mean no selection; onCreate sets it to PAY_ALIPAY before any click
	 * can reach onClick.
	 */
	private Integer payType = null; 
	
	private CallApiService mCallApiService = new CallApiService();
	
	/**
	 * The what code of the message that the Alipay worker thread posts to handle, matched in
	 * handleMessage.
	 */
	private static final int SDK_PAY_FLAG = 1;
	
	/**
	 * Created without an app id; the id is registered later from the WeChat order response, just
	 * before sendReq.
	 */
	private IWXAPI api;
	
	/**
	 * Raw JSON taken from the intent; rechargeItem is parsed from it and supplies id, money and
	 * the analytics fields.
	 */
	private String info = null;
	private RechargeItem rechargeItem = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info = getIntent().getStringExtra("data.id");
		rechargeItem = GsonTools.fromJson(info, RechargeItem.class);
		// A missing or unparseable extra, or an item without money, ends the activity before
		// setContentView, so viewInit and EventBus registration never run on this path.
		if(rechargeItem == null || rechargeItem.getMoney()==null){
			Toast.makeText(this, "请选择套餐", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// The layout must be set before viewInit, whose findViewById calls need it.
		setContentView(R.layout.activity_recharge);
		
		viewInit();
		
		api = WXAPIFactory.createWXAPI(this, null);
		
		// The isRegistered check stops a second register call from throwing if this subscriber is
		// already registered.
		if(!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
		
		// Defaults the selection to Alipay and makes the checkbox images match it.
		payType = PAY_ALIPAY;
		ivAlipay.setImageResource(R.drawable.checkbox_on);
		ivWx.setImageResource(R.drawable.checkbox_off);
	}
	
	@Override
	protected void onDestroy() {
		// Needed because the early finish in onCreate returns before register is called.
		if(EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}
	
	@Override
	protected void viewInit() {
		super.viewInit();
		showBackButton();
		setMyTitle("话费充值");
		
		vAlipay = findViewById(R.id.layout_alipay);
		vWx = findViewById(R.id.layout_wx);
		ivAlipay = (ImageView)findViewById(R.id.iv_alipay);
		ivWx = (ImageView)findViewById(R.id.iv_wx);
		
		vAlipay.setOnClickListener(this);
		vWx.setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each branch sets one checkbox on and the other off, so the images always show exactly
		// one method.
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
			if(payType == null){
				Toast.makeText(this, "请选择支付方式", Toast.LENGTH_LONG).show();
			}else {
				// The "order" analytics event is sent before any server request, so it is counted
				// even when order creation later fails.
				Map<String,Object> eventParams = new HashMap<String,Object>();
				eventParams.put("svprpagentid", rechargeItem.getAgentId());
				eventParams.put("svprpname", rechargeItem.getName());
				eventParams.put("svprpmoney", rechargeItem.getMoney());
				eventParams.put("svprprealmoney", rechargeItem.getRealMoney());
				eventParams.put("payType", payType);
				MobclickAgent.onEventObject(this, "order", eventParams);
				
				if(payType.equals(PAY_ALIPAY)){
					aliPayV2(rechargeItem.getRealMoney());
				}else if(payType.equals(PAY_WX)){
					// Converts the price to integer cents by multiplying by 100 and casting, which
					// truncates toward zero; for example, 12.5 becomes 1250.
					wxPay((int)(rechargeItem.getRealMoney()*100));
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void aliPayV2(double payment) {
		// Creates the order with the phone number, "6", the item id as a string and a null amount,
		// where wxPay passes cents instead.
		mCallApiService.genOrder(CallBackPreferencesWrapper.getInstance().getPhoneNumber(), "6", null, ""+rechargeItem.getId(), new HttpThirdApiResponseCallback() {
			@Override
			public void apiResponse(String tag, final String result) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						JsonObject json = GsonTools.fromJson(result, JsonObject.class);
						Integer status = GsonTools.parseJsonNodeAsInt(json, "status");
						String msg = GsonTools.parseJsonNodeAsString(json, "msg");
						// A status of 1 counts as success, and "datas" then holds the order id
						// used for the Alipay order-info request.
						if(status!=null && status.equals(1)){
							String orderId = GsonTools.parseJsonNodeAsString(json, "datas");
							mCallApiService.getAlipayOrderInfo(orderId, new HttpThirdApiResponseCallback() {
								
								@Override
								public void apiResponse(String tag, final String result) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											JsonObject json = GsonTools.fromJson(result, JsonObject.class);
											// Falls back to the raw response when it is not a JSON
											// object. For JSON, it takes "datas" on status 1;
											// otherwise it shows a toast and sets the string to
											// empty, and PayTask is still launched with that
											// value.
											String orderInfo = result;
											if(json!=null){
												orderInfo = GsonTools.parseJsonNodeAsString(json, "datas");
												Integer status = GsonTools.parseJsonNodeAsInt(json, "status");
												String msg = GsonTools.parseJsonNodeAsString(json, "msg");
												if(status!=null && status.equals(1)){
													
												}else{
													orderInfo = "";
													Toast.makeText(ActivityRecharge.this, "获取订单失败："+msg, Toast.LENGTH_SHORT).show();
												}
											}
											
											try {
												final String orderInfo1 = orderInfo;
												
												// PayTask.payV2 waits for the Alipay flow to end, so
												// it runs on a new thread, and its result map is
												// sent to handle for processing on the UI thread.
												Runnable payRunnable = new Runnable() {
													@Override
													public void run() {
														PayTask alipay = new PayTask(ActivityRecharge.this);
														Map<String, String> result = alipay.payV2(orderInfo1, true);
														Message msg = new Message();
														msg.what = SDK_PAY_FLAG;
														msg.obj = result;
														handle.sendMessage(msg);
													}
												};

												Thread payThread = new Thread(payRunnable);
												payThread.start();
											} catch (Exception ex) {
												Toast.makeText(ActivityRecharge.this, "您还未安装支付宝，请先安装支付宝！", Toast.LENGTH_LONG).show();
											}
										}
									});
								}
								
								@Override
								public void apiResponse(String tag, ReturnData returnData) {}
							});
						}else{
							Toast.makeText(ActivityRecharge.this, "生成订单失败："+msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			@Override 
			public void apiResponse(String tag, ReturnData returnData) {}
		});
	}
	
	public void wxPay(int payment){
		// Same order request as aliPayV2, except that the amount in cents is passed.
		mCallApiService.genOrder(CallBackPreferencesWrapper.getInstance().getPhoneNumber(), "6", payment, ""+rechargeItem.getId(), new HttpThirdApiResponseCallback() {
			@Override
			public void apiResponse(String tag, final String result) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						JsonObject json = GsonTools.fromJson(result, JsonObject.class);
						Integer status = GsonTools.parseJsonNodeAsInt(json, "status");
						String msg = GsonTools.parseJsonNodeAsString(json, "msg");
						if(status!=null && status.equals(1)){
							String orderId = GsonTools.parseJsonNodeAsString(json, "datas");
							mCallApiService.getWxOrderInfo(orderId, new HttpThirdApiResponseCallback() {
								
								@Override
								public void apiResponse(String tag, final String result) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											JsonObject json = GsonTools.fromJson(result, JsonObject.class);
											// "datas" is a nested object that carries the WeChat
											// prepay fields read below.
											JsonObject datas = GsonTools.parseJsonNodeAsObject(json, "datas");
											Integer status = GsonTools.parseJsonNodeAsInt(json, "status");
											String msg = GsonTools.parseJsonNodeAsString(json, "msg");
											if(status!=null && status.equals(1)){
												String appid = GsonTools.parseJsonNodeAsString(datas, "appid");
												String partnerid = GsonTools.parseJsonNodeAsString(datas, "partnerid");
												String prepayid = GsonTools.parseJsonNodeAsString(datas, "prepayid");
												String noncestr = GsonTools.parseJsonNodeAsString(datas, "noncestr");
												String timestamp = GsonTools.parseJsonNodeAsString(datas, "timestamp");
												String pkg = GsonTools.parseJsonNodeAsString(datas, "package");
												String sign = GsonTools.parseJsonNodeAsString(datas, "sign");
												// When the server sends no package value, the fixed
												// "Sign=WXPay" is used.
												pkg = StringTools.isNull(pkg)?"Sign=WXPay":pkg;
												
												// The app id is stored in preferences and registered
												// with api before the request, because api was
												// created without one.
												CallBackPreferencesWrapper.getInstance().setPreferenceStringValue("PREF_WX_APP_ID", appid);
												api.registerApp(appid);
												PayReq req = new PayReq();
												req.appId = appid;
												req.partnerId = partnerid;
												req.prepayId = prepayid;
												req.nonceStr = noncestr;
												req.timeStamp = timestamp;
												req.packageValue = pkg;
												req.sign = sign;
												LogTools.info(ActivityRechargeWxpay.class, "req:" + GsonTools.toJson(req));
												// The outcome does not come back to this method;
												// success closes the activity through the
												// "wx_pay_success" event handled in
												// onEventMainThread.
												api.sendReq(req);
											}else{
												Toast.makeText(ActivityRecharge.this, "统一下单失败："+msg, Toast.LENGTH_SHORT).show();
											}
										}
									});
								}
								
								@Override
								public void apiResponse(String tag, ReturnData returnData) {}
							});
						}else{
							Toast.makeText(ActivityRecharge.this, "生成订单失败："+msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			@Override
			public void apiResponse(String tag, ReturnData returnData) {}
		});
	}
	
	/**
	 * The Handler is built while the activity is constructed on the UI thread, so handleMessage
	 * runs there and can show toasts and call finish.
	 */
	private Handler handle =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);

				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Map<String,Object> eventParams = new HashMap<String,Object>();
					eventParams.put("pay_method", "alipay");
					MobclickAgent.onEventObject(ActivityRecharge.this, "order_success", eventParams);
					Toast.makeText(ActivityRecharge.this, "支付宝支付成功", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(ActivityRecharge.this, "支付宝支付失败："+payResult.getMemo(), Toast.LENGTH_LONG).show();
				}
				break;
			}
			default:
				break;
			}
		}
	};
	
	@Subscribe
	public void onEventMainThread(DataChangeEvent event){
		if(event==null){
			return;
		}
		// The Thread object is used only as a Runnable; the handler calls its run method directly,
		// and no new thread is started.
		handle.post(new Thread(){
			public void run() {
				super.run();
				// Only the "wx_pay_success" event closes the activity; every other DataChangeEvent
				// is ignored.
				if("wx_pay_success".equals(event.getDataName())){
					finish();
				}
			};
		});
	}
}
