/*
 * Runs the dialer screen. The user builds a number in an AddressText through the keypad and erase
 * button. An empty number shows the sorted call log, and a non-empty one shows an asynchronous
 * contact search and the call bar. A call goes either to ActivityWaiting with the typed number or
 * to a system call to MyConfig.get96Number, depending on connection and preference checks. A
 * phone-state receiver, registered from onStart to onStop, starts an auto-answer service once
 * after such a system call and clears call-log entries through CallLogManager.deleteWapCallLogs.
 * Many steps reach TabHomeActivity.getInstance(), so that activity must exist while this one runs.
 */
package talvimex.sip.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalretro.adsuyi.ad.ADSuyiNativeAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.entity.ADSuyiAdSize;
import cn.zalretro.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.solreren.hidecall.R;
import cn.solreren.hidecall.models.NativeAdSampleData;
import cn.solreren.services.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import talvimex.sip.contacts.ContactsWrapper;
import talvimex.sip.contacts.ContactsWrapper.OnPhoneNumberSelected;
import talvimex.sip.models.MyCallLogInfo;
import talvimex.sip.services.AutoAnswerIntentService;
import talvimex.sip.services.AutoAnswerIntentService2;
import talvimex.sip.ui.ContactsAdapter.ViewHolder;
import talvimex.sip.ui.utils.AddressAware;
import talvimex.sip.ui.utils.AddressText;
import talvimex.sip.ui.utils.AddressText.InputNumberChangedListener;
import talvimex.sip.ui.utils.EraseButton;
import talvimex.sip.ui.utils.QuickAlphabeticBar;
import talvimex.sip.utils.AdTools;
import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.CallLogManager;
import talvimex.sip.utils.ConstValues;
import talvimex.sip.utils.MyConfig;
import talvimex.sip.utils.StringTools;

/**
 * Acts as the click handler for its own buttons, the listener for AddressText number changes and
 * the item-click handler for the contact panel's personList.
 */
public class ActivityDialer extends MyBaseActivity implements OnClickListener,
		InputNumberChangedListener, OnItemClickListener {
	private static final String TAG = "ActivityDialer";
	public static final int MENU_ITEM_ADD = Menu.FIRST;
	public static final int MENU_ITEM_DELETE_CALL = Menu.FIRST + 1;
	private static final String LIST_ITEM_NAME = "name";
	private static final String LIST_ITEM_NUMBER = "number";
	private static final String CURRENT_ADDRESS = "talvimex.lr.current-address";
	private static final String PREVENT_DOUBLE_CALL = "prevent_call_on_phone_rotation";
	private AddressText mAddress;
	private EraseButton erase;
	private EditText search_view;
	/**
	 * Set in onCreate only after viewInit and intent handling, and reset in onDestroy, so
	 * getInstance returns null outside that window.
	 */
	private static ActivityDialer instance = null;
	private BaseAdapter adapter;
	private QuickAlphabeticBar alpha;
	private ListView contactList;
	private ListView callLogList;
	/**
	 * Compared in onRequestPermissionsResult; only results with this code can show the denial
	 * toast.
	 */
	private int REQUEST_CODE_CONTACT = 1002;

	/**
	 * Becomes true once newOutgoingCall has used an incoming call intent, and is saved in
	 * onSaveInstanceState. A recreated activity that restores true skips
	 * checkIfOutgoingCallIntentReceived, so rotation does not dial the same number twice.
	 */
	private boolean mPreventDoubleCallOnRotation;
	/**
	 * Set by start96Call and cleared by the first RINGING broadcast, so auto-answer fires at most
	 * once per system call placed from here.
	 */
	private boolean bAutoAnswer = false;
	private View vCallLogs, vContacts;
	private TextView tvCallLogs, tvContacts;
	private ListView personList;
	private NativeAdAdapter nativeAdAdapter;
	private ADSuyiNativeAd adSuyiNativeAd;
	private MySmartRefreshLayout refreshLayout;
	/**
	 * Passed unchanged to refreshLayout.finish in both the receive and the failure ad callbacks.
	 */
	private int refreshType;

	/**
	 * On API 23 and later this delegates the permission check to TabHomeActivity; the returned
	 * boolean does not depend on that check.
	 */
	private boolean checkPermission() {

		// 检查权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			TabHomeActivity.getInstance().checkPermission();
		}

		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CODE_CONTACT) {
			// Starts true, so a null or empty grant array counts as granted and shows no toast;
			// for {GRANTED, DENIED} the loop breaks at index 1 with false.
			boolean result = true;
			if (grantResults != null && grantResults.length > 0) {
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						result = false;
						break;
					}
				}
			}
			if (!result) {
				Toast.makeText(ActivityDialer.getInstance(),
						"您拒绝了应用获取联系人", Toast.LENGTH_SHORT).show();
			}
		}
		// The superclass is called for every request code, not only REQUEST_CODE_CONTACT.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public AddressText getAddress() {
		return mAddress;
	}

	public String getAddressNumber() {
		return mAddress.getText().toString();
	}

	public static ActivityDialer getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dialer);

		viewInit();

		// The flag is reset first and only turns true when the saved bundle says the previous
		// instance already used its call intent.
		mPreventDoubleCallOnRotation = false;
		if (savedInstanceState != null && savedInstanceState.getBoolean(PREVENT_DOUBLE_CALL)) {
			Log.i(TAG, "Prevent launching a new call on rotation");
			mPreventDoubleCallOnRotation = true;
		} else {
			checkIfOutgoingCallIntentReceived();
		}
		instance = this;

		// Runs after instance is set; the ad views and the adapter are created only when AdTools
		// allows an ad.
		showAd();

	}

	/**
	 * Returns the AdTools decision. refreshLayout and nativeAdAdapter are assigned only inside
	 * loadAd, so the ad callbacks that use them exist only after it has run.
	 */
	private boolean showAd() {
		boolean bShow = AdTools.canShowAd();
		if (bShow) {
			loadAd();
		}
		return bShow;
	}

	private void loadAd() {
		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		refreshLayout = findViewById(R.id.refreshLayout);
		nativeAdAdapter = new NativeAdAdapter(this);
		recyclerView.setAdapter(nativeAdAdapter);

		adSuyiNativeAd = new ADSuyiNativeAd(this);

		// The ad width is the full screen width in pixels; the ad size is given a height of 0 and
		// the media view gets only the width.
		int width = getResources().getDisplayMetrics().widthPixels;
		ADSuyiExtraParams extraParams = new ADSuyiExtraParams.Builder()
				.adSize(new ADSuyiAdSize(width, 0))
				.nativeAdMediaViewSize(new ADSuyiAdSize(width))
				.nativeAdPlayWithMute(ApiConfig.NATIVE_AD_PLAY_WITH_MUTE).build();
		adSuyiNativeAd.setLocalExtraParams(extraParams);

		adSuyiNativeAd.setListener(new ADSuyiNativeAdListener() {
			@Override
			public void onAdReceive(List<ADSuyiNativeAdInfo> adInfoList) {
				Log.d(TAG, "onAdReceive: " + adInfoList.size());
				// Wraps each received ad in a NativeAdSampleData in list order before a single
				// addData call, then ends the refresh as successful.
				List<NativeAdSampleData> nativeAdSampleDataList = new ArrayList<>();
				for (int i = 0; i < adInfoList.size(); i++) {
					ADSuyiNativeAdInfo adInfo = adInfoList.get(i);
					NativeAdSampleData sampleData = new NativeAdSampleData(adInfo);
					nativeAdSampleDataList.add(sampleData);
				}
				nativeAdAdapter.addData(nativeAdSampleDataList);
				refreshLayout.finish(refreshType, true, false);
			}

			@Override
			public void onAdFailed(ADSuyiError adSuyiError) {
				if (adSuyiError != null) {
					Log.d(TAG, "onAdFailed: " + adSuyiError.toString());
				}
				// A failed load still finishes the refresh, with the success argument false, so
				// the refresh indicator does not stay active.
				refreshLayout.finish(refreshType, false, false);
			}

			@Override
			public void onAdExpose(ADSuyiNativeAdInfo adSuyiNativeAdInfo) {
				Log.d(TAG, "onAdExpose: " + adSuyiNativeAdInfo.hashCode());
			}

			@Override
			public void onAdClick(ADSuyiNativeAdInfo adSuyiNativeAdInfo) {
				Log.d(TAG, "onAdClick: " + adSuyiNativeAdInfo.hashCode());
			}

			@Override
			public void onAdClose(ADSuyiNativeAdInfo adSuyiNativeAdInfo) {
				Log.d(TAG, "onAdClose: " + adSuyiNativeAdInfo.hashCode());
				// Closed ads and ads that fail to render are both removed from the adapter, so no
				// empty slot is left in the list.
				nativeAdAdapter.removeData(adSuyiNativeAdInfo);
			}

			@Override
			public void onRenderFailed(ADSuyiNativeAdInfo adSuyiNativeAdInfo, ADSuyiError adSuyiError) {
				Log.d("ActivityContentAd", "onRenderFailed: " + adSuyiError.toString());
				nativeAdAdapter.removeData(adSuyiNativeAdInfo);
			}
		});

		adSuyiNativeAd.setSceneId(ApiConfig.NATIVE_AD_SCENE_ID_DIALER);
		// The load starts only after the listener and scene id are set, so no callback can arrive
		// before its handler exists.
		adSuyiNativeAd.loadAd(ApiConfig.NATIVE_AD_POS_ID_DIALER, ApiConfig.NATIVE_AD_COUNT_DIALER);
	}

	@Override
	protected void onPostResume() {
		// Hides the keyboard on every resume and reloads the call log only while that list is
		// visible, so calls made elsewhere show up on return.
		hideSoftPad();
		if (callLogList.getVisibility() == View.VISIBLE) {
			getAllCallLog();
			callLogList.requestFocus();
		} else {
			contactList.requestFocus();
		}
		super.onPostResume();
	}

	/**
	 * Binds every dialer view. The erase button and keypad must get the same AddressText before
	 * its change listener is set, because their edits are what trigger onInputNumberChanged.
	 */
	protected void viewInit() {
		super.viewInit();
		setSwipeBackEnable(false);

		vCallLogs = findViewById(R.id.layout_calllogs);
		vContacts = findViewById(R.id.layout_contacts);

		tvCallLogs = findViewById(R.id.tv_calllogs);
		tvContacts = findViewById(R.id.tv_contacts);
		tvCallLogs.setOnClickListener(this);
		tvContacts.setOnClickListener(this);

		mAddress = findViewById(R.id.SipUri);
		erase = findViewById(R.id.Erase);
		erase.setAddressWidget(mAddress);
		AddressAware numpad = findViewById(R.id.Dialer);
		// The keypad is bound only if the layout has one; switchNumberpad and
		// setNumberpadVisibility look it up again by id.
		if (numpad != null) {
			numpad.setAddressWidget(mAddress);
		}
		callLogList = findViewById(R.id.dialoldcalllist);
		// Registering the call log list is what makes a long press open the menu built in
		// onCreateContextMenu.
		registerForContextMenu(callLogList);
		callLogList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the number from the row's call_log_number view, not from the adapter data,
				// and hands it to TabHomeActivity.
				String number = (String) ((TextView) view.findViewById(R.id.call_log_number)).getText();
				TabHomeActivity.getInstance().setAddressAndGoToDialer(number);
			}
		});
		// Any touch on the list hides the keypad and brings back the main bar. Both paths return
		// false, so scrolling and item clicks still work.
		callLogList.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setNumberpadVisibility(false);

				int n = TabHomeActivity.getInstance().getMainBarVisibility();
				if (n != View.VISIBLE) {
					TabHomeActivity.getInstance().setMainBarVisibility(true);
					return false;
				}

				return false;
			}
		});

		contactList = findViewById(R.id.dial_contactlist);
		// Hidden at start; onInputNumberChanged shows it in place of the call log once a number is
		// typed.
		contactList.setVisibility(View.GONE);
		contactList.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setNumberpadVisibility(false);

				int n = TabHomeActivity.getInstance().getMainBarVisibility();
				if (n != View.VISIBLE) {
					TabHomeActivity.getInstance().setMainBarVisibility(true);
					return false;
				}

				return false;
			}
		});

		View callButton = findViewById(R.id.layout_wap_call);
		callButton.setOnClickListener(this);
		// The call bar stays hidden until the typed number is non-empty.
		this.setNumberpadCallVisibility(false);

		mAddress.setInputNumberChangedListener(this);

		findViewById(R.id.switch_dialpad).setOnClickListener(this);
		findViewById(R.id.add_contact_button).setOnClickListener(this);

		// Builds the contacts panel, which calls super.viewInit a second time before its own
		// setup.
		viewContactInit();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		menu.add(0, MENU_ITEM_ADD, 0, R.string.text_calllog_menu_add_contact);
		menu.add(0, MENU_ITEM_DELETE_CALL, 0, R.string.callLog_delete_entry);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			return false;
		}
		// Each call-log row is a map from CallLogManager.createListSort with the keys item_name
		// and item_number.
		Map<String, Object> itemInfo = (Map<String, Object>) callLogList.getAdapter().getItem(info.position);
		if (itemInfo == null) {
			return false;
		}

		int id = item.getItemId();
		switch (id) {
			case MENU_ITEM_ADD: {
				try {
					String name = itemInfo.get("item_name").toString();
					String number = itemInfo.get("item_number").toString();

					// A name that contains the number is taken to mean the entry has no saved
					// contact, so the add-contact flow opens; for example, name "13800000000" and
					// number "13800000000" leads to addContact.
					if (name.contains(number)) {
						// 不在通讯录里,新建
						ContactsWrapper.getInstance().addContact(this, number);
					} else {
						Toast.makeText(this,
								getString(R.string.text_calllog_menu_add_contact_no), Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception ex) {
				}
			}
			return true;

			case MENU_ITEM_DELETE_CALL: {
				try {
					CallLogManager
							.deleteCallLog(this, CallLog.Calls.NUMBER + " = ?", new String[]{itemInfo.get("item_number").toString()});
					getAllCallLog();
				} catch (Exception ex) {
				}
			}
			return true;

			default: {
				return false;
			}
		}
	}

	/**
	 * Routes clicks by view id. Contact-adding errors are swallowed, and unknown ids do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_contact_button: {
				try {
					// Starts a new contact prefilled with the typed number; btn_add_contact below
					// starts one with an empty number.
					ContactsWrapper.getInstance().addContact(this, mAddress.getText().toString());
				} catch (Exception ex) {
				}
			}
			break;

			case R.id.tv_calllogs:
				setTitleBtn(0);
				break;
			case R.id.tv_contacts:
				setTitleBtn(1);
				break;
			case R.id.layout_wap_call:
				chooseDialer();
				break;
			case R.id.switch_dialpad:
				switchNumberpad();
				break;
			case R.id.btn_add_contact: {

				try {
					ContactsWrapper.getInstance().addContact(this, "");
				} catch (Exception ex) {
				}

			}
			break;

			case R.id.layout_menu:
				new DialogChooseContact(this, new DialogChooseContact.DialogChooseContactListener() {
					@Override
					public void onItemClick(String number) {
						TabHomeActivity.getInstance().setAddressAndGoToDialer(number);
					}
				}).show();
				break;
			case R.id.search_del:
				String text = search_view.getText().toString();
				// substring(0, length - 1) needs at least one character; "abc" becomes "ab", and
				// setTextKeepState keeps the widget's text state.
				if (!StringTools.isNull(text)) {
					search_view.setTextKeepState(text.substring(0,
							text.length() - 1));
				}
				break;
			default:

				break;
		}
	}

	/**
	 * 0 selects the call-log panel and 1 the contacts panel, swapping the red and white
	 * backgrounds; any other value changes nothing.
	 */
	public void setTitleBtn(int i) {
		if (i == 0) {// 通话记录
			tvCallLogs.setBackgroundResource(R.drawable.radius_left_btn_red);
			tvCallLogs.setTextColor(getResources().getColor(R.color.tabColor));
			tvContacts.setBackgroundResource(R.drawable.radius_right_btn_white);
			tvContacts.setTextColor(getResources()
					.getColor(R.color.tabColor2));

			vCallLogs.setVisibility(View.VISIBLE);
			vContacts.setVisibility(View.GONE);

		} else if (i == 1) {// 联系人
			tvCallLogs.setBackgroundResource(R.drawable.radius_left_btn_white);
			tvCallLogs.setTextColor(getResources()
					.getColor(R.color.tabColor2));
			tvContacts.setBackgroundResource(R.drawable.radius_right_btn_red);
			tvContacts.setTextColor(getResources().getColor(R.color.tabColor));

			vCallLogs.setVisibility(View.GONE);
			vContacts.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Passes the typed number to ActivityWaiting under ConstValues.DATA_CONTACT_NUMBER, then
	 * clears the field for the next number.
	 */
	public void startWapWait() {

		String sipUri = mAddress.getText().toString();

		Intent anIntent = new Intent(ActivityDialer.this,
				ActivityWaiting.class);
		Bundle aBundle = new Bundle();
		aBundle.putString(ConstValues.DATA_CONTACT_NUMBER, sipUri);
		anIntent.putExtras(aBundle);
		startActivity(anIntent);
		mAddress.setText("");

	}

	// 网络状况不好时，发普通电话
	public void start96Call() {
		String sipUri = mAddress.getText().toString();
		// Nothing is dialed and no flag is set when the field is empty.
		if (StringTools.isNull(sipUri)) {
			return;
		}

		DialogCallChooser.SystemCall(ActivityDialer.this,
				MyConfig.get96Number(sipUri));

		// Set after the system call starts, so the next RINGING broadcast may start the
		// auto-answer service chosen in preferences.
		bAutoAnswer = true;

		if (CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue(
				"integrate_with_native_calllogs")) {
			// 添加通话记录
			MyCallLogInfo callLog = new MyCallLogInfo(MyApplication.getContext());

			// The log entry records the typed number, not the number given by
			// MyConfig.get96Number, and is written only when integrate_with_native_calllogs is on.
			callLog.setNumber(sipUri);
			callLog.setType(CallLog.Calls.OUTGOING_TYPE);
			callLog.insertCallLog(true);
		}

		mAddress.setText("");
	}

	/**
	 * Every branch calls deleteWapCallLogs, including a missing state extra, as with a
	 * NEW_OUTGOING_CALL broadcast. Only RINGING does more: it stores the incoming number under
	 * pref_incoming_key, and if bAutoAnswer is set it clears it and starts service 1 or 2 from
	 * pref_choose_dialcallback_answer_key; other answer values start nothing. Exceptions are
	 * swallowed.
	 */
	private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String status = intent.getStringExtra("state");
			Log.i("CALL", "state:" + status);
			try {
				if (StringTools.isNull(status)) {
					CallLogManager.deleteWapCallLogs(context);
				} else if (status.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
					// 自动接听电话
					String sipUri = intent.getStringExtra("incoming_number");
					CallBackPreferencesWrapper.getInstance().setPreferenceStringValue("pref_incoming_key", sipUri);
					String answerType = CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(
							"pref_choose_dialcallback_answer_key");
					if (bAutoAnswer) {
						bAutoAnswer = false;
						if (answerType.equals("1")) {
							context.startService(new Intent(context, AutoAnswerIntentService.class));
						} else if (answerType.equals("2")) {
							context.startService(new Intent(context, AutoAnswerIntentService2.class));
						}

					}
					CallLogManager.deleteWapCallLogs(context);
				} else if (status.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

					CallLogManager.deleteWapCallLogs(context);
				} else if (status.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {

					CallLogManager.deleteWapCallLogs(context);
				}

			} catch (Exception e) {

			}

		}
	};

	protected void onStart() {
		IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		filter.setPriority(1000);
		// Paired with unregisterReceiver in onStop; the two must stay balanced, because Android
		// throws when unregistering a receiver that is not registered.
		registerReceiver(phoneStateReceiver, filter);
		super.onStart();
	}

	public void onPause() {
		// Hides the alphabet bar's letter overlay so it does not stay on screen after the activity
		// loses focus.
		hideAlphaIndex();
		super.onPause();
	}

	protected void onStop() {
		unregisterReceiver(phoneStateReceiver);
		super.onStop();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because getIntent would otherwise still return the intent that first
		// started the activity.
		setIntent(intent);
		checkIfOutgoingCallIntentReceived();
	}

	private void checkIfOutgoingCallIntentReceived() {
		Intent intent = getIntent();
		// Intents without data, including ones already used, do nothing, which keeps repeated
		// calls from dialing again.
		if (intent.getData() == null) {
			return;
		}
		// Any data with a scheme-specific part is treated as a call request before dispatch.
		if (intent.getData().getSchemeSpecificPart() != null) {
			intent.setAction(Intent.ACTION_CALL);
		}
		newOutgoingCall(intent);
		/*
		 * Consume this intent
		 */
		intent.setData(null);
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the typed number and the double-call flag; onCreate reads the flag and
		// onRestoreInstanceState puts the number back.
		outState.putCharSequence(CURRENT_ADDRESS, mAddress.getText());
		outState.putBoolean(PREVENT_DOUBLE_CALL, mPreventDoubleCallOnRotation);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		CharSequence addr = savedInstanceState.getCharSequence(CURRENT_ADDRESS);
		// mAddress is checked in case restore runs before the view exists.
		if (addr != null && null != mAddress) {
			mAddress.setText(addr);
		}
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	/**
	 * The scheme is matched by prefix, so "sips" also takes the call/sip branch and only fills the
	 * field. "tel:10086" fills "10086" and dials at once through chooseSystemDialer. Any other
	 * scheme shows a toast and still fills the field. Every branch clears the data, sets the
	 * double-call flag and stores the intent.
	 */
	public void newOutgoingCall(Intent intent) {
		String number;
		String scheme;
		scheme = intent.getData().getScheme();
		if (scheme.startsWith("call") || scheme.startsWith("sip")) {
			number = intent.getData().getSchemeSpecificPart();
			mAddress.setText(number);

		} else if (scheme.startsWith("tel")) { // receive tel: resource
			number = intent.getData().getSchemeSpecificPart();
			mAddress.setText(number);

			chooseSystemDialer();
			intent.setData(null);
			mPreventDoubleCallOnRotation = true;
			setIntent(intent);
			return;
		} else {
			Log.e("Unknown scheme: ", scheme);
			Toast.makeText(this, "Unknown scheme: ", Toast.LENGTH_SHORT).show();
			mAddress.setText(intent.getData().getSchemeSpecificPart());
		}

		intent.setData(null);
		mPreventDoubleCallOnRotation = true;
		setIntent(intent);
	}

	/**
	 * Switches TabHomeActivity to the dialer tab. A valid outgoing connection uses the waiting
	 * screen; otherwise start96Call places a system call.
	 */
	public void chooseDialer() {
		TabHomeActivity.getInstance().selectDialerTab();
		boolean isSuccess = CallBackPreferencesWrapper.getInstance().isValidConnectionForOutgoing();
		if (isSuccess) {

			startWapWait();
		} else {
			start96Call();
		}
	}

	public void chooseSystemDialer() {
		TabHomeActivity.getInstance().selectDialerTab();

		// Preference "1" opens the waiting screen, "3" opens DialogCallChooser, and "4" decides by
		// network type. Every other value, including "2", falls to the waiting screen.
		String ch = CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(CallBackPreferencesWrapper.PREF_CHOOSE_DIAL_KEY);
		if (ch.equals("1")) {
			startWapWait();
		} else if (ch.equals("3")) {
			new DialogCallChooser(this).show();
		} else if (ch.equals("4")) {
			if (CallBackPreferencesWrapper.getInstance() != null) {
				int state = CallBackPreferencesWrapper.getInstance().getNetWorkType();
				// With no network the raw typed number goes to a system call; the listed network
				// types open the waiting screen, and any other state does nothing.
				if (state == CallBackPreferencesWrapper.NETWORK_NO) {
					DialogCallChooser.SystemCall(ActivityDialer.this,
							mAddress.getText().toString());
				} else if (state == CallBackPreferencesWrapper.NETWORK_MOBILE || state == CallBackPreferencesWrapper.NETWORK_WIFI
						|| state == CallBackPreferencesWrapper.NETWORK_3G || state == CallBackPreferencesWrapper.NETWORK_4G
						|| state == CallBackPreferencesWrapper.NETWORK_OTHER) {
					startWapWait();
				}
			}
		} else {
			startWapWait();
		}
	}

	public void setContactAddress(String number) {
		mAddress.setText(number);
	}

	/**
	 * Showing the keypad always hides the main bar, and also hides the call bar when no number is
	 * typed; hiding the keypad brings the main bar back.
	 */
	public void switchNumberpad() {
		final LinearLayout numpad = findViewById(R.id.Dialer);
		if (numpad.getVisibility() == View.GONE) {
			numpad.setVisibility(View.VISIBLE);
			String address = mAddress.getText().toString();
			if (StringTools.isNull(address)) {
				setNumberpadCallVisibility(false);
				TabHomeActivity.getInstance().setMainBarVisibility(false);
			} else {
				TabHomeActivity.getInstance().setMainBarVisibility(false);
			}
		} else {
			numpad.setVisibility(View.GONE);

			TabHomeActivity.getInstance().setMainBarVisibility(true);
		}
	}

	public void setNumberpadVisibility(boolean visible) {
		final LinearLayout numpad = findViewById(R.id.Dialer);
		if (visible) {
			numpad.setVisibility(View.VISIBLE);
		} else {
			numpad.setVisibility(View.GONE);
		}
	}

	public void setNumberpadCallVisibility(boolean visible) {
		if (visible) {
			View callbar = findViewById(R.id.layout_call);
			callbar.setVisibility(View.VISIBLE);
		} else {
			View callbar = findViewById(R.id.layout_call);
			callbar.setVisibility(View.GONE);
		}
	}

	/**
	 * Moves the cursor to the end of a non-empty number so further key presses append.
	 */
	public void setAddressCursorIndex() {
		String temp = mAddress.getText().toString();
		if (!StringTools.isNull(temp)) {
			mAddress.setSelection(temp.length());
		}
	}

	/**
	 * invoked when the input number is changed
	 *
	 * @param number new input number
	 */
	@Override
	public void onInputNumberChanged(String number) {
		hideSoftPad();

		if (StringTools.isNull(number)) {
			getAllCallLog();
			callLogList.setVisibility(View.VISIBLE);
			contactList.setVisibility(View.GONE);

			mAddress.setTextSize(18);

			setNumberpadCallVisibility(false);

		} else {
			mAddress.setTextSize(28);
			// The search runs on an AsyncTask; its onPostExecute replaces contactList's adapter on
			// the UI thread.
			searchContact(number);
			callLogList.setVisibility(View.GONE);
			contactList.setVisibility(View.VISIBLE);

			setNumberpadVisibility(true);
			setNumberpadCallVisibility(true);
		}
	}

	private void hideSoftPad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mAddress.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Sets up the contacts panel. Its search box refilters through ContactsWrapper, and the
	 * initial load sets the hint to the contact count even when the count is zero.
	 */
	protected void viewContactInit() {
		super.viewInit();
		showBackButton();

		personList = findViewById(R.id.listView);
		alpha = findViewById(R.id.fast_scroller);
		search_view = findViewById(R.id.edit_input_number);
		search_view.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String temp = search_view.getText().toString();
					List<ContentValues> alist;
					// An empty search reloads all contacts but replaces the adapter only if any
					// exist; a non-empty search replaces it even with an empty result.
					if (StringTools.isNull(temp)) {
						alist = ContactsWrapper.getInstance().getAllContactsList(ActivityDialer.this);
						if (alist.size() > 0) {
							setAdapter(alist);
							personList.setOnItemClickListener(ActivityDialer.this);
						}
					} else {
						alist = ContactsWrapper.getInstance().getContactsList(ActivityDialer.this, temp);
						setAdapter(alist);
						personList.setOnItemClickListener(ActivityDialer.this);
					}
				} catch (Exception e) {

				}
			}
		});
		findViewById(R.id.search_del).setOnClickListener(this);
		findViewById(R.id.btn_add_contact).setOnClickListener(this);
		setMyCustomerMenu(null, getString(R.string.dialer_choose_contact));
		// layoutMenu comes from the base class; its clicks reach onClick's R.id.layout_menu case,
		// which opens DialogChooseContact.
		layoutMenu.setOnClickListener(this);

		try {
			List<ContentValues> alist = ContactsWrapper.getInstance().getAllContactsList(ActivityDialer.this);
			if (alist.size() > 0) {

				setAdapter(alist);
				personList.setOnItemClickListener(ActivityDialer.this);
				search_view.setHint(getString(R.string.contacts_num, alist.size() + ""));
			} else {
				search_view.setHint(getString(R.string.contacts_num, alist.size() + ""));
			}
		} catch (Exception e) {

		}
	}

	public void hideAlphaIndex() {
		if (alpha != null) {
			alpha.setDialogTextVisibile(false);
		}
	}

	/**
	 * Builds a new ContactsAdapter on each call and reconnects the alphabet bar to personList.
	 */
	private void setAdapter(List<ContentValues> contacts) {
		adapter = new ContactsAdapter(this, contacts, alpha, search_view);
		personList.setAdapter(adapter);
		alpha.init(findViewById(R.id.v_list));
		alpha.setListView(personList);
		alpha.setVisibility(View.VISIBLE);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The row's tag is the ViewHolder set by ContactsAdapter, which supplies the contact id,
		// name and number.
		ViewHolder holder = (ViewHolder) view.getTag();
		String contactId = holder.contactId;
		String number = holder.number.getText().toString();
		if (!StringTools.isNull(number)) {
			// A row named "客服" dials the fixed number 10086 instead of its own number.
			if (holder.name.getText().toString().equals("客服")) {
				TabHomeActivity.setNumberToDial("10086");
			} else {
				TabHomeActivity.setNumberToDial(number);
			}
		} else {
			// With no number on the row, the number is resolved from the contact id and the chosen
			// one is sent to the dialer.
			try {
				Context mContext = view.getContext();
				ContactsWrapper.getInstance().treatContactPickerPositiveResult(
						mContext, contactId,
						new OnPhoneNumberSelected() {

							@Override
							public void onTrigger(String number) {

								TabHomeActivity.getInstance()
										.setAddressAndGoToDialer(number);

							}

						});

			} catch (Exception e) {

			}

		}
	}

	/**
	 * Each row produced by this adapter gets a click handler that reads friend_number and hands it
	 * to TabHomeActivity for dialing.
	 */
	class MySimpleAdapter extends SimpleAdapter {

		public MySimpleAdapter(Context context,
							   List<? extends Map<String, ?>> data, int resource, String[] from,
							   int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView,
							final ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TextView tv = (TextView) view
							.findViewById(R.id.friend_number);
					String number = tv.getText().toString();
					TabHomeActivity.getInstance().setAddressAndGoToDialer(
							number);
				}
			});
			return view;
		}

	}

	/**
	 * Queries matching contacts off the UI thread and turns any failure into an empty list, so
	 * onPostExecute always gets a non-null list.
	 */
	class AsyncGetContacts extends
			AsyncTask<String, String, List<ContentValues>> {
		@Override
		protected List<ContentValues> doInBackground(String... params) {
			try {
				String input = params[0];
				return ContactsWrapper.getInstance().getContactsList(ActivityDialer.this, input);
			} catch (Exception e) {

			}
			return new ArrayList<ContentValues>();
		}

		@Override
		protected void onPostExecute(List<ContentValues> result) {
			super.onPostExecute(result);
			List<Map<String, Object>> clist = new ArrayList<Map<String, Object>>();

			// Copies ContentValues keys "name" and "number" into the LIST_ITEM_* keys that the
			// SimpleAdapter binds to friend_name and friend_number.
			for (ContentValues contact : result) {
				Map<String, Object> map = new HashMap<String, Object>();
				String name = contact.getAsString("name");
				String number = contact.getAsString("number");
				map.put(LIST_ITEM_NAME, name);
				map.put(LIST_ITEM_NUMBER, number);
				clist.add(map);
			}

			MySimpleAdapter adapter = new MySimpleAdapter(ActivityDialer.this,
					clist, R.layout.contacts_list_item3, new String[]{
					LIST_ITEM_NAME, LIST_ITEM_NUMBER}, new int[]{
					R.id.friend_name, R.id.friend_number});
			contactList.setAdapter(adapter);
		}
	}

	private void searchContact(String input) {
		new AsyncGetContacts().execute(input);
	}

	/**
	 * Builds a new sorted call-log adapter each time. Tapping dial on a row fills the number and
	 * runs chooseDialer, and a failure keeps the previous adapter.
	 */
	private void getAllCallLog() {
		try {
			ArrayList<Map<String, Object>> list = CallLogManager.createListSort(this, CallLogManager.getAllCallLog(this));
			callLogList.setAdapter(new ContactsCallLogAdapter(this, list, new ContactsCallLogAdapter.IItemClick() {
				@Override
				public void onDial(String number) {
					mAddress.setText(number);
					chooseDialer();
				}
			}));
		} catch (Exception e) {
		}
	}

}
