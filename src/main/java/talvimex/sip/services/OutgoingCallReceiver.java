package talvimex.sip.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;

import talvimex.sip.ui.ActivityChooser;
import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.ConstValues;
import talvimex.sip.utils.StringTools;

public class OutgoingCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String number = getResultData();
		if (StringTools.isNull(number))
			return;
		number = StringTools.convertToCallPhoneNumber(number);
		// 非空、非紧急号码、已开启拦截、已成功启动过且有网络时才改用网络电话
		if (!StringTools.isNull(number) && !PhoneNumberUtils.isEmergencyNumber(number)
				&& CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue(CallBackPreferencesWrapper.IS_ENABLE)
				&& (action != null) && action.equals(Intent.ACTION_NEW_OUTGOING_CALL)
				&& CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue(CallBackPreferencesWrapper.PREF_FIRST_INTERCEPT_KEY)
				&& CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue(CallBackPreferencesWrapper.PREF_LOGIN_SUCCESS_KEY)
				&& CallBackPreferencesWrapper.getInstance().getNetWorkType() != CallBackPreferencesWrapper.NETWORK_NO) {
			Intent chooserIntent = new Intent(context,ActivityChooser.class);
			chooserIntent.putExtra(ConstValues.ACTION_JCSIP_CALL_DATA, number);
			chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(chooserIntent);
			setResultData(null); // 不拨出号码，而是调用网络电话
			return;
		}
		setResultData(number); // 系统拨号
		CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue(CallBackPreferencesWrapper.PREF_FIRST_INTERCEPT_KEY, true);
	}

}
