/*
 * Charges a user-entered amount through Alipay without going through the server. onClick checks
 * the input, and payV2 builds and signs the order string locally with OrderInfoUtil2_0. PayTask
 * then runs on a worker thread and posts its result map to handle, which only shows a success or
 * failure toast and leaves the activity open.
 */
package talvimex.sip.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.solreren.alipay.OrderInfoUtil2_0;
import cn.solreren.alipay.PayResult;
import cn.solreren.hidecall.R;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import talvimex.sip.utils.StringTools;

public class ActivityRechargeAlipay extends MyBaseActivity implements
		View.OnClickListener {
	
	private EditText etAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_alipay);

		viewInit();
	}

	@Override
	protected void viewInit() {
		super.viewInit();
		showBackButton();
		setMyTitle("支付宝充值");
		
		etAmount = (EditText)findViewById(R.id.et_amount);
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
		{
			// Empty input shows a dialog, puts focus back on the field and stops.
			String amount = etAmount.getText().toString();
			if(StringTools.isNull(amount)){
				new TalvimexDialog(this, null, getString(R.string.recharge_dg_title), "充值金额不能为空！", true, false, false).show();
				etAmount.requestFocus();
				return;
			}
			// Text that does not parse leaves d at 0, so it is rejected by the same check as zero
			// or negative values; for example, "abc" gives 0 and "-5" gives -5, and both show the
			// dialog.
			double d = 0;
			try {
				d = Double.parseDouble(amount);
			} catch (Exception e) {}
			if(d <= 0){
				new TalvimexDialog(this, null, getString(R.string.recharge_dg_title), "充值金额不能小于1！", true, false, false).show();
				etAmount.requestFocus();
				return;
			}
			
			payV2(d);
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
	public void payV2(double payment) {
		// The order parameters use the amount, with the app name plus "充值" as both text fields.
		// buildOrderParam turns them into the order string, and the signature is appended after
		// "&".
		Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("", this.getString(com.qq.e.R.string.app_name)+"充值", this.getString(com.qq.e.R.string.app_name)+"充值", payment, false);
		String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
		try {
			String sign = OrderInfoUtil2_0.getSign(params, "", false);
			final String orderInfo = orderParam + "&" + sign;

			// payV2 runs on a separate thread because it waits for the Alipay flow; the result
			// goes to handle, tagged with SDK_PAY_FLAG.
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(ActivityRechargeAlipay.this);
					Map<String, String> result = alipay.payV2(orderInfo, true);
					Log.i("msp", result.toString());
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					handle.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception ex) {
			Toast.makeText(this, "您还未安装支付宝，请先安装支付宝！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Matched against msg.what in handleMessage to find the Alipay result message.
	 */
	private static final int SDK_PAY_FLAG = 1;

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
					Toast.makeText(ActivityRechargeAlipay.this, "支付成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ActivityRechargeAlipay.this, "支付失败："+payResult.getMemo(), Toast.LENGTH_LONG).show();
				}
				break;
			}
			default:
				break;
			}
		}
	};
}
