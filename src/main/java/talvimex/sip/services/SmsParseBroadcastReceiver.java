package talvimex.sip.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import talvimex.sip.utils.ConstValues;

public class SmsParseBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		StringBuilder sb = new StringBuilder();
		StringBuilder sbTel = new StringBuilder();
		String str = "";
		String strTel = "";
		Bundle bundle = intent.getExtras();
		boolean isAbortBroadcast = false;
		if (bundle != null) {
			Object[] pdus = (Object[]) bundle.get("pdus");
			SmsMessage[] msgs = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			}
			for (SmsMessage msg : msgs) {
				sb.append(msg.getDisplayMessageBody()); // 短信内容
				sbTel.append(msg.getDisplayOriginatingAddress());// 短信发送者号码
			}
			str = sb.toString();
			strTel = sbTel.toString();
			if (strTel.contains("+86")) {
				strTel = strTel.substring(3);
			}

			int first = str.indexOf("注册验证码是:");
			if (first >= 0) {// 包含注册验证码字样
				String regCode = str.substring(first + 7).substring(0, 3);
				Intent sendIntent = new Intent(ConstValues.ACTION_REGISTER_CODE);
				sendIntent.setPackage(context.getPackageName());
				sendIntent.putExtra(ConstValues.ACTION_REGISTER_CODE_DATA,regCode);
				context.sendBroadcast(sendIntent);// 发送注册验证码
				isAbortBroadcast = true;
			}
			if (isAbortBroadcast) {
				abortBroadcast();
			}
		}
	}

}
