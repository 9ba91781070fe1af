/*
 * Shows a waiting screen while a call is placed through a web call request to a number taken from
 * the launching intent or, failing that, from the dialer screen. onCreate resolves the number,
 * fills the views, may start a looping tip sound on a background thread, registers a phone-state
 * receiver and posts MSG_CALL. The handler checks and normalizes the number and hands it to
 * makeCall, which puts the reply in the status view and a dialog. A second thread looks up the
 * number's location and posts MSG_GET_LOCAL. The screen closes when the phone rings or goes off
 * hook, or when the end button is pressed.
 */
package talvimex.sip.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.solreren.hidecall.R;
import cn.solreren.services.CallApiService;
import cn.solreren.services.GsonTools;
import cn.solreren.services.HttpThirdApiResponseCallback;
import cn.solreren.services.ReturnData;

import com.google.gson.JsonObject;

import talvimex.sip.contacts.ContactsWrapper;
import talvimex.sip.models.MyCallLogInfo;
import talvimex.sip.services.AutoAnswerIntentService;
import talvimex.sip.services.AutoAnswerIntentService2;
import talvimex.sip.services.CallStatusReceiver;
import talvimex.sip.ui.utils.StatusBarUtil;
import talvimex.sip.utils.AbstractCallBack;
import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.CallLogManager;
import talvimex.sip.utils.ConstValues;
import talvimex.sip.utils.StringTools;

public class ActivityWaiting extends Activity implements View.OnClickListener {
	public static final String THIS_FILE = "ActivityWaiting";
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
	 */
	private static ActivityWaiting instance = null;
	public static final ActivityWaiting getInstance() {
        return instance;
    }

	public TextView tvContactName, tvContactNumber, tvLocal, tvStatus;
	private CallApiService mCallApiService = new CallApiService();

	private MediaPlayer mediaPlayer;
	private String dial_number;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		instance = this;
		
		// Extras from the intent take priority; the dialer's current address is used only when the
		// intent has no extras, and dial_number stays null if neither source exists.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			dial_number = bundle.getString(ConstValues.DATA_CONTACT_NUMBER);
		} else if(ActivityDialer.getInstance() != null) {
			dial_number = ActivityDialer.getInstance().getAddressNumber();
		}
		
		// initView reads dial_number, so the number must be resolved before this call.
		initView();
		
		mediaPlayer = new MediaPlayer();
		// The tip sound plays only when this preference is on, and play runs off the main thread
		// because prepare blocks until the raw resource is ready.
		if(CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue("pref_play_tips_key")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					play(0);
				}
			}).start();
		}
		
		// The receiver stays registered until onDestroy and, through finish, ends this screen on
		// phone state changes.
		IntentFilter intentFilter = new IntentFilter("android.intent.action.PHONE_STATE");
		intentFilter.setPriority(1000);
		registerReceiver(receiver, intentFilter);

		// Posting the message means the call starts on the main thread only after onCreate has
		// returned and the views exist.
		handler.sendEmptyMessage(MSG_CALL);
		
		new Thread("getlocal") {
			@Override
			public void run() {
				super.run();
				// The location lookup runs on its own thread and its result goes back to the
				// handler as msg.obj; a null or empty result leaves tvLocal unchanged.
				String location = AbstractCallBack.getInstance().getLocal(StringTools.convertToCallPhoneNumber(dial_number));
		        Message msg = Message.obtain();
		        msg.what = MSG_GET_LOCAL;
		        msg.obj = location;
		        handler.sendMessage(msg);
			}
		}.start();
	}
	
	private void initView() {
		StatusBarUtil.setImmersiveStatusBar(ActivityWaiting.this, true);
		
		tvContactName = (TextView) findViewById(R.id.contact_name_display_name);
		tvContactNumber = (TextView) findViewById(R.id.contact_name_sip_address);
		tvLocal = (TextView) findViewById(R.id.text_call_location);
		tvStatus = (TextView) findViewById(R.id.call_status_text);
		
		// The literal number 10086 gets a fixed display name and no contact lookup.
		if(dial_number.equals("10086")) {
			tvContactName.setText("客服");
		} else { // try to find contact's name thru contact's phone number
			try {
				String contactName = ContactsWrapper.getInstance().getContactNameByNumber(ActivityWaiting.this, dial_number);
				// The contact name is shown only when it is non-empty and differs from the number;
				// otherwise, and on any lookup exception, the number itself is shown.
				if(!StringTools.isNull(contactName) && !contactName.equals(dial_number)) {
					tvContactName.setText(contactName);
				} else {
					tvContactName.setText(dial_number);
				}
			} catch (Exception e) {
				tvContactName.setText(dial_number);
			}
		}

		tvContactNumber.setText(dial_number);
		findViewById(R.id.endButton).setOnClickListener(this);
	}
	
	/**
	 * On RINGING it starts AutoAnswerIntentService for preference value "1" or
	 * AutoAnswerIntentService2 for "2", and no service for any other value; on OFFHOOK it calls
	 * CallLogManager.deletePrivateCallLog. Whatever the state, including IDLE, the screen then
	 * finishes. A missing state extra or preference throws before finish, and the exception is
	 * caught silently, so the screen stays open in that case.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        try {
	            String action = intent.getStringExtra("state");
	            if (action.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
	            	String strAutoanswer = CallBackPreferencesWrapper.getInstance().getPreferenceStringValue("pref_choose_dialcallback_answer_key");
	                if(strAutoanswer.equals("1")) {
	                	context.startService(new Intent(context, AutoAnswerIntentService.class));
	                } else if(strAutoanswer.equals("2")) {
	                	context.startService(new Intent(context, AutoAnswerIntentService2.class));
	                }
	            } else if(action.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
	            	CallLogManager.deletePrivateCallLog(context);
	            }
	        	finish();
	        } catch (Exception e) {
	        }
	    }
	};

	/**
	 * Once released, the field is null, so the later calls from onStop and onDestroy after onPause
	 * do nothing.
	 */
	private synchronized void stopPlay() {
		if(mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
    @Override
    protected void onStop() {
    	stopPlay();
    	super.onStop();
    }
    
	@Override
	protected void onDestroy() {
		stopPlay();
		// Paired with the registerReceiver in onCreate.
		unregisterReceiver(receiver);
		instance = null;
		super.onDestroy();
	}
	
	/**
	 * Records an outgoing entry through MyCallLogInfo, passing the integrate_with_native_calllogs
	 * preference to insertCallLog, before sending the stored own phone number and dialNumber to
	 * webCall2020.
	 */
	private void makeCall(String dialNumber) {
		MyCallLogInfo callLogInfo = new MyCallLogInfo(MyApplication.getContext());
		callLogInfo.setNumber(dialNumber);
		callLogInfo.setType(CallLog.Calls.OUTGOING_TYPE);
		callLogInfo.insertCallLog(CallBackPreferencesWrapper
				.getInstance().getPreferenceBooleanValue("integrate_with_native_calllogs"));
		
		String phoneNumber = CallBackPreferencesWrapper.getInstance().getPhoneNumber();

		mCallApiService.webCall2020(phoneNumber, dialNumber, new HttpThirdApiResponseCallback() {
			@Override
			public void apiResponse(String tag, ReturnData returnData) {
			}

			@Override
			public void apiResponse(String tag, final String result) {
				// The callback may arrive on a worker thread, so the view and dialog work is moved
				// to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String strDialStatus = "";
						
						// A null reply or one not starting with { counts as a network failure.
						// Otherwise the server's msg is shown, except for status 0, which shows
						// the success string; status 0 and -4 both set CallStatusReceiver.bListen.
						if (StringTools.isNull(result) || !result.startsWith("{")) {
							strDialStatus = "网络不通畅！";
						} else {
							JsonObject jsonRoot = GsonTools.fromJson(result, JsonObject.class);
							Integer status = GsonTools.parseJsonNodeAsInt(jsonRoot, "status");
							strDialStatus = GsonTools.parseJsonNodeAsString(jsonRoot, "msg");
							if(status != null && status.equals(0)) {
								strDialStatus = getString(R.string.call_success);
								CallStatusReceiver.bListen = true;
							} else if(status != null && status.equals(-4)){
								CallStatusReceiver.bListen = true;
							}
						}
						
						tvStatus.setText(strDialStatus);
						
						// The dialog repeats the status text, and both of its listener actions do
						// nothing.
						new TalvimexCountdownDialog(ActivityWaiting.this, new TalvimexCountdownDialog.TalvimexDialogListener() {
							@Override
							public void onCancelClick() {}
							@Override
							public void onOkClick() {}
						}, "提示", strDialStatus, true, false, false).show();
					}
				});
			}
		});
	}

	@Override
	protected void onPause() {
		stopPlay();
		super.onPause();
	}
	
	/**
	 * Loads the raw waiting sound into the existing player, prepares it synchronously and turns on
	 * looping. currentPosition goes to PrepareListener, which seeks there after starting only when
	 * it is above 0. Any failure is only printed.
	 */
	private void play(int currentPosition) {
		AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(R.raw.waiting);
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			fileDescriptor.close();
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(new PrepareListener(currentPosition));
			mediaPlayer.setLooping(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts the player when preparation completes, then moves to the saved position; 0 means play
	 * from the start.
	 */
	private final class PrepareListener implements MediaPlayer.OnPreparedListener {
		private int currentPosition;

		public PrepareListener(int currentPosition) {
			this.currentPosition = currentPosition;
		}
		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.start();
			if (currentPosition > 0) {
				mp.seekTo(currentPosition);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.endButton:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * MSG_CALL starts the call and MSG_GET_LOCAL carries the location text from the lookup thread.
	 */
	private static final int MSG_CALL = 301;
	private static final int MSG_GET_LOCAL = 302;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_CALL:
				// The number 10086 skips the length check, the area code and normalization, and is
				// sent exactly as given.
				if(dial_number.equals("10086")) {
					makeCall(dial_number);
					return;
				} else if(StringTools.isNull(dial_number)
						|| StringTools.convertToCallPhoneNumber(dial_number).length() < 5
						|| StringTools.convertToCallPhoneNumber(dial_number).length() > 12) {
					// Reached when the number is empty or its normalized form is outside 5 to 12
					// characters; nothing is dialed.
					Toast.makeText(ActivityWaiting.this, "呼叫号码格式不正确！", Toast.LENGTH_LONG).show();
					return;
				}

				dial_number = StringTools.convertToCallPhoneNumber(dial_number);

				// Any normalized number under 11 characters needs a stored area code, and without
				// one the call is refused.
				if(dial_number.length() < 11
						&& CallBackPreferencesWrapper.getInstance()
						.getPreferenceStringValue("PREF_AREA_CODE_KEY").length() < 1) {
					Toast.makeText(ActivityWaiting.this, "请先设置区号后再拨打本地座机！", Toast.LENGTH_LONG).show();
					return;
				}
				
				dial_number = StringTools.convertToCallPhoneNumber(dial_number);
				// Only numbers of 5 to 8 characters get the area code prefixed, e.g. 1234567 with
				// area code 010 becomes 0101234567; numbers of 9 or 10 characters still need the
				// code but are sent without it.
				if(dial_number.length() > 4 && dial_number.length() < 9) {
					dial_number = CallBackPreferencesWrapper.getInstance().getPreferenceStringValue("PREF_AREA_CODE_KEY") + dial_number;
				}
				tvStatus.setText(R.string.text_prepare_calling);
				makeCall(dial_number);
				break;
			// Sent by the location thread started in onCreate.
			case MSG_GET_LOCAL:
				String local = (String) msg.obj;
				if(!StringTools.isNull(local)) {
					tvLocal.setText(local);
				}
				break;
			}
		}
	};
}
