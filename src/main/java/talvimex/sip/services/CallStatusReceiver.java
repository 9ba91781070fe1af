package talvimex.sip.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

import talvimex.sip.ui.ActivityLauncher;
import talvimex.sip.ui.MyApplication;
import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.CallLogManager;

public class CallStatusReceiver extends BroadcastReceiver{
	public static boolean bListen = false;
	@Override
	public void onReceive(final Context context, Intent intent) {
		if(!bListen)
			return;
		try {
			String extra_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if(extra_state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)){
				String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				CallBackPreferencesWrapper.getInstance().setPreferenceStringValue(CallBackPreferencesWrapper.PREF_INCOMING_NUMBER, phoneNumber);
				if(observers!=null){
					for(CallStateReceiverObserver observer : observers){
						observer.incomingDo(phoneNumber);
					}
				}
			}
			else if(extra_state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)){
				if(observers!=null){
					for(CallStateReceiverObserver observer : observers){
						observer.offHookDo();
					}
				}
				CallLogManager.deletePrivateCallLog(context);
			}
			else if(extra_state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)){
				if(observers!=null){
					for(CallStateReceiverObserver observer : observers){
						observer.idleDo();
					}
				}
				
				bListen = false;
				//跳到主界面
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		         homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		         homeIntent.addCategory(Intent.CATEGORY_HOME);
		         context.startActivity(homeIntent);
		        if (MyApplication.getInstance() != null) 
					context.startActivity(new Intent(MyApplication.getInstance(), ActivityLauncher.class).
							setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		        CallLogManager.deletePrivateCallLog(context);
		        new Thread("deletecalllog") {
		        	public void run() {
		        		try {
		        			sleep(10000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}finally{
							//删除私有通话记录
		        			CallLogManager.deletePrivateCallLog(context);
		        			//删除该来电号码的通话记录
		        			CallLogManager.deleteCallLog(context, CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(CallBackPreferencesWrapper.PREF_INCOMING_NUMBER));
						}
		        	};
				}.start();
			}
		} catch (Exception e) {
		}
	}
	
	public interface CallStateReceiverObserver {
		public void incomingDo(String num);
		public void offHookDo();
		public void idleDo();
	}
	
	static ArrayList<CallStateReceiverObserver> observers;
	public static void addObserver(CallStateReceiverObserver observer){
		if(observers == null)
			observers = new ArrayList<CallStateReceiverObserver>();
		observers.add(observer);
	}
	public static void removeObserver(CallStateReceiverObserver observer){
		if(observers == null)
			return;
		observers.remove(observer);
	}
	
}
