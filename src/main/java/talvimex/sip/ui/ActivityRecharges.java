/*
 * Shows the list of recharge packages and pays for a chosen one through Alipay or WeChat Pay.
 * onResume calls onRefresh, which clears the list and calls onLoadMore to fetch the whole list in
 * one request; tapping a package opens ActivityRecharge with the item as JSON. The pay button
 * checks mRechargeItem and payType, then calls aliPayV2 or wxPay. Each of these chains genOrder
 * with a provider-specific order-info call and parses every reply on the UI thread. Alipay's
 * blocking payV2 runs on a worker thread and posts its result map to the handle Handler, which
 * shows a toast and finishes the activity on success; WeChat requests are only sent through the
 * IWXAPI.
 */
package talvimex.sip.ui;

import android.content.Intent;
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
import cn.solreren.services.TimeTools;

import com.alipay.sdk.app.PayTask;
import com.external.xlistview.XGridView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.StringTools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 充值套餐列表
 */

public class ActivityRecharges extends MyBaseActivity implements View.OnClickListener, XGridView.IXListViewListener {
    /**
     * This list backs the adapter. onRefresh clears it, and onLoadMore refills it on the UI
     * thread.
     */
    private List<RechargeItem> mRechargeItemList = new ArrayList<>();
    private RechargeListAdapter mRechargeListAdapter = null;
    private XGridView mXList;
    private View mEmptyView;
    /**
     * Time in milliseconds of the last list reply, set on any reply, success or failure. It stays
     * null until the first reply, and onRefresh shows null as "no update".
     */
    private Long lastRefreshTime = null;
    /**
     * Panel for choosing the payment method; it is hidden once the pay button starts a payment.
     */
    private View mViewChoosePay;
    private View vBtnPay;
    /**
     * Defaults to Alipay and changes only through the two choice clicks in onClick.
     */
    private int payType = PAY_ALIPAY;
    private ImageView ivAlipayCheck;
    private ImageView ivWxCheck;
    private CallApiService mCallApiService = new CallApiService();
    private IWXAPI api;
    /**
     * The package the pay button charges. While it is null, the button only shows a prompt;
     * aliPayV2 and wxPay read its id.
     */
    private RechargeItem mRechargeItem = null;

    /**
     * Tag for the Alipay result message; handleMessage ignores messages with any other what value.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * PAY_ALIPAY and PAY_WX are the only two values payType takes.
     */
    private static final int PAY_ALIPAY = 1;
    private static final int PAY_WX = 2;

    /**
     * Created during construction on the UI thread, so messages sent from the Alipay worker thread
     * are handled there and may show toasts and call finish.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SDK_PAY_FLAG) {
                // msg.obj is the result map from PayTask.payV2; PayResult wraps it to read the
                // status and memo.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // 同步返回需要验证的信息
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为 "9000" 则代表 支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(ActivityRecharges.this, "支付宝支付成功", Toast.LENGTH_LONG).show();
                    // Finishes only on the success status. Any other status leaves this screen
                    // open with its list.
                    finish();
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    String tip = "支付宝支付失败：" + payResult.getMemo();
                    Toast.makeText(ActivityRecharges.this, tip, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharges);
        viewInit();
        initData();
        // The WeChat API object has no app id yet; wxPay registers one from each prepay reply.
        api = WXAPIFactory.createWXAPI(this, null);
        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is destroyed so the bus no longer holds a reference to
        // it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads on every resume, including a return from ActivityRecharge.
        onRefresh();
    }

    @Override
    protected void viewInit() {
        super.viewInit();
        // Swipe-back and the back button are both turned off for this screen.
        setSwipeBackEnable(false);
        hideBackButton();

        mXList = (XGridView)findViewById(R.id.xlist);
        mXList.setPullRefreshEnable(true);
        mXList.setXListViewListener(this);
        mEmptyView = findViewById(R.id.tv_listview_empty);
        mViewChoosePay = findViewById(R.id.layout_choose_pay);
        ivAlipayCheck = (ImageView) findViewById(R.id.iv_alipay_check);
        ivWxCheck = (ImageView) findViewById(R.id.iv_wx_check);
        ivAlipayCheck.setOnClickListener(this);
        ivWxCheck.setOnClickListener(this);
        vBtnPay = findViewById(R.id.btn_pay);
        vBtnPay.setOnClickListener(this);
        findViewById(R.id.layout_choose_alipay).setOnClickListener(this);
        findViewById(R.id.layout_choose_wx).setOnClickListener(this);
    }

    private void initData() {
        mRechargeListAdapter = new RechargeListAdapter(this, mRechargeItemList, new RechargeListAdapter.IOnItemClick() {
            @Override
            public void onItemClicked(RechargeItem item) {
                // The tapped item is passed as a JSON string under the key "data.id".
                Intent intent = new Intent(ActivityRecharges.this, ActivityRecharge.class);
                intent.putExtra("data.id", GsonTools.toJson(item));
                startActivity(intent);
            }
        });
        mXList.setAdapter(mRechargeListAdapter);
        // A single column makes the grid show as a plain vertical list.
        mXList.setNumColumns(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_alipay_check :
            case R.id.layout_choose_alipay : {
                // Both the check icon and its row select Alipay. The two icons are swapped so that
                // only one shows as checked.
                payType = PAY_ALIPAY;
                ivAlipayCheck.setImageResource(R.drawable.ic_checked);
                ivWxCheck.setImageResource(R.drawable.ic_nocheck);
            } break;

            case R.id.iv_wx_check :
            case R.id.layout_choose_wx : {
                // Mirrors the Alipay case: both the WeChat icon and its row select WeChat and swap
                // the icons.
                payType = PAY_WX;
                ivAlipayCheck.setImageResource(R.drawable.ic_nocheck);
                ivWxCheck.setImageResource(R.drawable.ic_checked);
            } break;

            case R.id.btn_pay : {
                // With no package chosen, shows a prompt and keeps the payment panel open.
                if (mRechargeItem == null) {
                    Toast.makeText(this, "请选择套餐", Toast.LENGTH_LONG).show();
                    return;
                }
                if (payType == PAY_ALIPAY) {
                    // Alipay takes the package price as a yuan amount.
                    aliPayV2(mRechargeItem.getRealMoney());
                } else if (payType == PAY_WX) {
                    // WeChat takes whole fen. The int cast drops any fraction, so 30.0 yuan
                    // becomes 3000.
                    wxPay((int) (mRechargeItem.getRealMoney() * 100));
                }
                // Hides the panel right away, before either asynchronous order call answers.
                mViewChoosePay.setVisibility(View.GONE);
            } break;
        }
    }

    @Override
    public void onRefresh() {
        //显示上次刷新时间
        if (lastRefreshTime == null) {
            // null here means no reply has arrived yet since the activity was created.
            mXList.setRefreshTime("无更新");
        } else {
            mXList.setRefreshTime(TimeTools.generateTimeStr(lastRefreshTime));
        }
        synchronized (mRechargeItemList) {
            // Clearing before onLoadMore makes each refresh replace the list instead of appending
            // to it.
            mRechargeItemList.clear();
        }
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        // The whole package list comes back in one reply, which is why load-more is turned off
        // once a successful reply is shown.
        mCallApiService.getRechargeList(new HttpThirdApiResponseCallback() {
            @Override
            public void apiResponse(String requestTag, final String responseString) {
                // Recorded before the status check, so a failed reply also moves the time shown on
                // the next refresh.
                lastRefreshTime = System.currentTimeMillis();
                JsonObject objOrderRet = GsonTools.fromJson(responseString, JsonObject.class);
                Integer status = GsonTools.parseJsonNodeAsInt(objOrderRet, "status");
                final String msg = GsonTools.parseJsonNodeAsString(objOrderRet, "msg");
                if (status != null && status.equals(1)) {
                    // The raw array is taken here and turned into RechargeItem objects on the UI
                    // thread below.
                    final JsonArray datas = GsonTools.parseJsonNodeAsArray(objOrderRet, "datas");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<RechargeItem> newData = null;
                            String jsonArr = GsonTools.toJson(datas);
                            // Round-trips the JsonArray through a string so Gson can map it to
                            // List<RechargeItem>; a null result adds no rows.
                            newData = GsonTools.fromJson(jsonArr, new TypeToken<List<RechargeItem>>() {}.getType());
                            if (newData != null) {
                                for (RechargeItem item : newData) {
                                    mRechargeItemList.add(item);
                                }
                            }
                            // Notifies only after appending so the adapter sees all new rows, then
                            // ends both pull animations.
                            mRechargeListAdapter.notifyDataSetChanged();
                            mXList.stopRefresh();
                            mXList.stopLoadMore();
                            // After a load, only pull-to-refresh stays enabled.
                            mXList.setPullLoadEnable(false);
                            // Hides the grid whenever the list is empty after this load.
                            mXList.setVisibility((mRechargeItemList == null || mRechargeItemList.size() <= 0) ? View.GONE : View.VISIBLE);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure, the list stays as onRefresh left it, empty, and only the
                            // server's msg is shown.
                            Toast.makeText(ActivityRecharges.this, "获取充值套餐失败：" + msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void apiResponse(String requestTag, ReturnData rd) {
            }
        });

    }

    /**
     * 支付宝支付业务
     * @param amount 必须以元为单位传入
     */
    public void aliPayV2(double amount) {
        // Order type "6" is sent with a null amount and the package id converted to a string.
        mCallApiService.genOrder(CallBackPreferencesWrapper.getInstance().getPhoneNumber(), "6",
                null, "" + mRechargeItem.getId(), new HttpThirdApiResponseCallback() {
                    @Override
                    public void apiResponse(String requestTag, final String responseString) {
                        ActivityRecharges.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JsonObject objOrderRet = (JsonObject) GsonTools.fromJson(responseString, JsonObject.class);
                                Integer status = GsonTools.parseJsonNodeAsInt(objOrderRet, "status");
                                String msg = GsonTools.parseJsonNodeAsString(objOrderRet, "msg");
                                if (status != null && status == 1) { //获取订单成功
                                    // The created order id comes back as a string in "datas" and
                                    // is passed to getAlipayOrderInfo.
                                    String cOrderId = GsonTools.parseJsonNodeAsString(objOrderRet, "datas");
                                    mCallApiService.getAlipayOrderInfo(cOrderId, new HttpThirdApiResponseCallback() {
                                                @Override
                                                public void apiResponse(String rt, final String alipayOrderResponse) {
                                                    ActivityRecharges.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // If GsonTools yields null for the reply, the raw
                                                            // reply text itself is used as the order string.
                                                            String orderInfo = alipayOrderResponse;
                                                            JsonObject alipayOrderRet = (JsonObject) GsonTools.fromJson(alipayOrderResponse, JsonObject.class);
                                                            if (alipayOrderRet != null) {
                                                                // Otherwise the order string is taken from the
                                                                // reply's "datas" node.
                                                                orderInfo = GsonTools.parseJsonNodeAsString(alipayOrderRet, "datas");
                                                                Integer alipayOrderSt = GsonTools.parseJsonNodeAsInt(alipayOrderRet, "status");
                                                                String alipayOrderMsg = GsonTools.parseJsonNodeAsString(alipayOrderRet, "msg");
                                                                // A missing or non-1 status blanks the order string
                                                                // and shows the msg; execution still continues to
                                                                // the PayTask step with that empty string.
                                                                if (alipayOrderSt == null || !alipayOrderSt.equals(1)) {
                                                                    orderInfo = "";
                                                                    Toast.makeText(ActivityRecharges.this, "获取订单失败：" + alipayOrderMsg, Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                            try {
                                                                // 在子线程中调起支付宝支付
                                                                final String payInfo = orderInfo;
                                                                Runnable payRunnable = new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // PayTask.payV2 blocks until the Alipay flow ends,
                                                                        // which is why it runs off the UI thread; the true
                                                                        // argument asks the SDK to show its loading view.
                                                                        PayTask alipay = new PayTask(ActivityRecharges.this);
                                                                        final Map<String, String> result = alipay.payV2(payInfo, true);
                                                                        Message msg = new Message();
                                                                        msg.what = SDK_PAY_FLAG;
                                                                        msg.obj = result;
                                                                        // The Handler carries the result map back to the UI
                                                                        // thread, where handleMessage reads it.
                                                                        handle.sendMessage(msg);
                                                                    }
                                                                };

                                                                Thread payThread = new Thread(payRunnable);
                                                                payThread.start();
                                                            } catch (Exception ex) {
                                                                Toast.makeText(ActivityRecharges.this, "您还未安装支付宝，请先安装支付宝！", Toast.LENGTH_LONG).show();
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void apiResponse(String rt, ReturnData rd) {

                                                }
                                            }
                                    );
                                } else { //获取订单失败
                                    Toast.makeText(ActivityRecharges.this, "生成订单失败：" + msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void apiResponse(String requestTag, ReturnData rd) {

                    }
                }
        );
    }

    /////////////////// 务必注意，微信支付以“分”为单位。而阿里支付以“元”为单位。//////////////
    public void wxPay(final int amount) {
        // Uses the same order type "6" as the Alipay path, but with the amount in fen as well as
        // the package id.
        mCallApiService.genOrder(CallBackPreferencesWrapper.getInstance().getPhoneNumber(), "6",
                amount, "" + mRechargeItem.getId(), new HttpThirdApiResponseCallback() {
                    @Override
                    public void apiResponse(String requestTag, final String responseString) {
                        ActivityRecharges.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JsonObject oRet = (JsonObject) GsonTools.fromJson(responseString, JsonObject.class);
                                Integer status = GsonTools.parseJsonNodeAsInt(oRet, "status");
                                String msg = GsonTools.parseJsonNodeAsString(oRet, "msg");
                                if (status != null && status.equals(1)) {
                                    // The order id string is then exchanged with getWxOrderInfo
                                    // for WeChat prepay fields.
                                    String orderId = GsonTools.parseJsonNodeAsString(oRet, "datas");

                                    //向后台请求应用下单
                                    mCallApiService.getWxOrderInfo(orderId, new HttpThirdApiResponseCallback() {
                                                @Override
                                                public void apiResponse(String requestTag, final String responseString) {
                                                    ActivityRecharges.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            JsonObject oRet = (JsonObject) GsonTools.fromJson(responseString, JsonObject.class);
                                                            Integer status = GsonTools.parseJsonNodeAsInt(oRet, "status");
                                                            String msg = GsonTools.parseJsonNodeAsString(oRet, "msg");
                                                            if (status != null && status.equals(1)) {
                                                                // Here, datas is read only after the status check
                                                                // has passed.
                                                                JsonObject datas = GsonTools.parseJsonNodeAsObject(oRet, "datas");
                                                                String appid = GsonTools.parseJsonNodeAsString(datas, "appid");
                                                                String partnerid = GsonTools.parseJsonNodeAsString(datas, "partnerid");
                                                                String prepayid = GsonTools.parseJsonNodeAsString(datas, "prepayid");
                                                                String noncestr = GsonTools.parseJsonNodeAsString(datas, "noncestr");
                                                                String timestamp = GsonTools.parseJsonNodeAsString(datas, "timestamp");
                                                                String pkg = GsonTools.parseJsonNodeAsString(datas, "package");
                                                                String sign = GsonTools.parseJsonNodeAsString(datas, "sign");
                                                                // When the package field is missing, it falls back
                                                                // to the fixed value "Sign=WXPay".
                                                                if (StringTools.isNull(pkg)) pkg = "Sign=WXPay";

                                                                // Saves the reply's app id under PREF_WX_APP_ID,
                                                                // where ActivityRechargeWxpay reads it, then
                                                                // registers the same id before sendReq.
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

                                                                // Logs the full request, including its sign field.
                                                                LogTools.info(ActivityRechargeWxpay.class, "req:" + GsonTools.toJson(req));
                                                                // Only dispatches the request; this method does not
                                                                // read the payment outcome.
                                                                api.sendReq(req);
                                                            } else {
                                                                Toast.makeText(ActivityRecharges.this, "统一下单失败：" + msg, Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void apiResponse(String requestTag, ReturnData rd) {

                                                }
                                            }
                                    );
                                } else {
                                    Toast.makeText(ActivityRecharges.this, "生成订单失败：" + msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void apiResponse(String requestTag, ReturnData rd) {

                    }
                }
        );
    }

    /**
     * Uses EventBus's default POSTING mode, so this method runs on whichever thread posted the
     * event, whatever its name suggests.
     */
    @Subscribe
    public void onEventMainThread(final DataChangeEvent event) {
        if (event != null) {
            // Posts the work to the UI-thread Handler. The Thread object serves only as a Runnable
            // and is never started.
            handle.post(new Thread() {
                @Override
                public void run() {
                    super.run();
                    "wx_pay_success".equals(event.getDataName());
                }
            });
        }
    }
}
