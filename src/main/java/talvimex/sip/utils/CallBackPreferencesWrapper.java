/*
 * Stores and reads the app's settings in the default SharedPreferences through one lazily created
 * shared instance, and reports on the active network connection. Two static default maps decide
 * which string and boolean keys are known: reading a known key falls back to its map default,
 * reading an unknown key yields an empty string or false, and resetAllDefaultValues writes every
 * map entry back to storage. The instance takes its Context from MyApplication, so that context
 * must be available before the first getInstance call. The dial-press feedback helpers combine a
 * stored integer mode with the matching system setting.
 */
package talvimex.sip.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;

import talvimex.sip.ui.MyApplication;

public class CallBackPreferencesWrapper {
	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	protected static CallBackPreferencesWrapper instance;
	
	private static final String THIS_FILE = "CallBackWrapper";
	
	// Preference key constants
	public static final String PREF_USERNAME_KEY = "pref_username_key";
	public static final String PREF_PASSWD_KEY = "pref_passwd_key";
	
	public static final String PREF_CHOOSE_DIAL_KEY = "pref_choose_dial_key";
	public static final String PREF_CHOOSE_DIAL_SYSTEM_KEY = "pref_choose_dial_system_key";

	public static final String PREF_CALLBACK_ANSWER_KEY = "pref_choose_dialcallback_answer_key";
	
	// Auto-Answering modes
	public static final String AUTO_ANSWER1 = "1";
	public static final String AUTO_ANSWER2 = "2";
	public static final String ANSWER_USER = "0";
	
	public static final String PREF_AUTOSTART_KEY = "pref_autostart_key";
	
	public static final String PREF_PLAY_TIPS_KEY = "pref_play_tips_key";
	
	// Dial press feedback modes
	public static final String DIAL_PRESS_TONE_MODE = "dial_press_tone_mode";
	public static final String DIAL_PRESS_VIBRATE_MODE = "dial_press_vibrate_mode";
	
	// Dial modes
	public static final String DIAL_CALLBACK = "1";
	public static final String DIAL_96 = "2";
	public static final String DIAL_USER = "3";
	public static final String DIAL_NETWORK = "4";
	public static final String DIAL_USER_SYSTEM = "5";

	// TC prefixes
	public static final String TC_PREFIX_SHOW = "";
	public static final String TC_PREFIX_HIDE = "66";

	// Dial hidden way option
	public static final String TC_SHOW = "0";
	public static final String TC_HIDE = "1";
	public static final String TC_CHOOSE = "2";

	public static final String CHOOSE_AUTO = "0";
	public static final String CHOOSE_USER = "1";
	public static final String CHOOSE_BACK = "2";
	public static final String INTEGRATE_WITH_CALLLOGS = "integrate_with_native_calllogs";
	
	public static final int GENERIC_TYPE_AUTO = 0;
	public static final int GENERIC_TYPE_FORCE = 1;
	public static final int GENERIC_TYPE_PREVENT = 2;
	
	public static final String IS_ENABLE = "pre_is_enable";
	
	public static final String IS_FRIST_RUN = "pre_is_frist_run"; 
	
	public static final String PREF_INCOMING_NUMBER = "pref_incoming_key";
	
	public static final String PREF_CALL_KEY = "pref_call_key";

	public static final String PREF_FIRST_INTERCEPT_KEY = "first_intercept_key";
	public static final String PREF_INTERCEPT_SET_KEY = "intercept_set_key";
	
	public static final String PREF_PHONE_NUMBER_KEY = "pref_phone_number_key";
	public static final String PREF_CALL_MD5_KEY = "pref_call_md5_key";
	
	public static final String PREF_LOGIN_SUCCESS_KEY = "first_launch_suceeded_once_key";
	
	public static final String PREF_CHOOSE_TC_KEY = "pref_choose_tc_key";
	
	//获取服务端配置项
	public static final String PREF_INIT_DATA_KEY = "PREF_INIT_DATA_KEY";
	
	//获取服务端图片广告
	public static final String PREF_AD_TYPE = "PREF_AD_TYPE";
	public static final String PREF_USER_AD_TYPE = "PREF_USER_AD_TYPE";
	
	public static final String PREF_WX_APP_ID = "PREF_WX_APP_ID";
	public static final String PREF_MAIN_URL_KEY = "PREF_MAIN_URL_KEY";
	
	public static final String PREF_AREA_CODE_KEY = "PREF_AREA_CODE_KEY"; 
	public static final String PREF_AID_KEY = "PREF_AID_KEY";
	public static final String PREF_BALANCE_CMCC_KEY = "PREF_BALANCE_CMCC_KEY";
	public static final String PREF_RECHARGE_CMCC_KEY = "PREF_RECHARGE_CMCC_KEY";
	public static final String PREF_BALANCE_UNICOM_KEY = "PREF_BALANCE_UNICOM_KEY";
	public static final String PREF_RECHARGE_UNICOM_KEY = "PREF_RECHARGE_UNICOM_KEY";
	
	public static final String PREF_SHOW_LOG_KEY = "PREF_SHOW_LOG_KEY";
	public static final String PREF_CALL_PROVINCE_KEY = "PREF_CALL_PROVINCE_KEY";

	/**
	 * Default value per string key; membership in this map is also what makes gPrefStringValue
	 * read a key from storage at all.
	 */
	private static final HashMap<String, String> STRING_PREFS = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
		{
			//Account info
			put(PREF_USERNAME_KEY, "");
			put(PREF_PASSWD_KEY, "");

			// Choose Dialer and AutoAnswer mode 
			put(PREF_CHOOSE_DIAL_KEY, DIAL_USER);
			put(PREF_CHOOSE_DIAL_SYSTEM_KEY, DIAL_USER_SYSTEM);
			
			put(PREF_CALLBACK_ANSWER_KEY, AUTO_ANSWER1);
			
			//Dial pressing action
			put(DIAL_PRESS_TONE_MODE, "2");
			put(DIAL_PRESS_VIBRATE_MODE, "2");
			
			//Dialer Customization
			put(PREF_PHONE_NUMBER_KEY, "");
			put(PREF_INCOMING_NUMBER, "");
			put(PREF_CALL_KEY, "");
			put(PREF_CALL_MD5_KEY, "");
			put(PREF_CHOOSE_TC_KEY, TC_SHOW);
			
			put(PREF_AREA_CODE_KEY, "");
			put(PREF_AID_KEY, "");
			put(PREF_BALANCE_CMCC_KEY, "");
			put(PREF_RECHARGE_CMCC_KEY, "");
			put(PREF_BALANCE_UNICOM_KEY, "");
			put(PREF_RECHARGE_UNICOM_KEY, "");
			put(PREF_MAIN_URL_KEY, "");
			
			put(PREF_WX_APP_ID, "YOUR_WX_APP_ID");
			
			put(PREF_AD_TYPE, "");
			put(PREF_USER_AD_TYPE, "");
		}
	};

	/**
	 * A key missing from STRING_PREFS returns an empty string without reading storage, even if
	 * setPreferenceStringValue saved a value under it.
	 */
	private static String gPrefStringValue(SharedPreferences preferences,
			String key) {
		if (STRING_PREFS.containsKey(key)) {
			return preferences.getString(key, STRING_PREFS.get(key));
		}
		return "";
	}

	/**
	 * Default value per boolean key; as with STRING_PREFS, only keys listed here are read back
	 * from storage.
	 */
	private static final HashMap<String, Boolean> BOOLEAN_PREFS = new HashMap<String, Boolean>() {
		private static final long serialVersionUID = 1L;

		{
			put(IS_ENABLE, false); 
			put(IS_FRIST_RUN, true);
			put(INTEGRATE_WITH_CALLLOGS, true);
			put(PREF_AUTOSTART_KEY, false);
			put(PREF_PLAY_TIPS_KEY, false);
			put(PREF_LOGIN_SUCCESS_KEY, false);
			put(PREF_FIRST_INTERCEPT_KEY, true);
			put(PREF_INTERCEPT_SET_KEY, false);
			put(PREF_INIT_DATA_KEY, false); 
			
			put(PREF_SHOW_LOG_KEY, true); 
			put(PREF_CALL_PROVINCE_KEY, true);
		}
	};

	/**
	 * A key missing from BOOLEAN_PREFS returns false, whatever value may be stored under it.
	 */
	private static Boolean gPrefBooleanValue(SharedPreferences preferences,
			String key) {
		if (BOOLEAN_PREFS.containsKey(key)) {
			return preferences.getBoolean(key, BOOLEAN_PREFS.get(key));
		}
		return false;
	}

	// Context based variables
	private Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor sharedEditor;
	private ContentResolver resolver;
	private ConnectivityManager connectivityManager = null;

	/**
	 * Protected so instances come from getInstance; it pulls the context, preference store,
	 * content resolver and connectivity service once and keeps them for the instance's lifetime.
	 */
	protected CallBackPreferencesWrapper() {
		super();
		context = MyApplication.getContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		resolver = context.getContentResolver();
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * The first call builds the instance; every later call returns that same object.
	 */
	public static CallBackPreferencesWrapper getInstance() {
		if (instance == null) {
			instance = new CallBackPreferencesWrapper();
		}
		return instance;
	}

	//////
	// Helpers for common particular preference
	//////
	public String getPhoneNumber() {
		return getPreferenceStringValue(PREF_PHONE_NUMBER_KEY);
	}
	public void setPhoneNumber(String value) {
		setPreferenceStringValue(PREF_PHONE_NUMBER_KEY, value);
	}
	public String getPassword() {
		return getPreferenceStringValue(PREF_PASSWD_KEY);
	}
	public void setPassword(String value) {
		setPreferenceStringValue(PREF_PASSWD_KEY, value);
	}
	public String getUsername() {
		return getPreferenceStringValue(PREF_USERNAME_KEY);
	}
	public void setUsername(String value) {
		setPreferenceStringValue(PREF_USERNAME_KEY, value);
	}
	

	// --------------
	// Editing
	// --------------
	public void startEditing() {
		// Opens an editor kept in sharedEditor; the setters below open and commit their own
		// editors, so their writes do not go through this one.
		sharedEditor = prefs.edit();
	}

	public void endEditing() {
		// The null check lets endEditing run without a prior startEditing, or twice in a row, as a
		// no-op; commit writes synchronously.
		if (sharedEditor != null) {
			sharedEditor.commit();
			sharedEditor = null;
		}
	}

	/**
	 * Codes returned by getNetWorkType.
	 */
	public static final int NETWORK_NO = 0;
	public static final int NETWORK_MOBILE = 1;
	public static final int NETWORK_WIFI = 2;
	public static final int NETWORK_3G = 3;
	public static final int NETWORK_4G = 4;
	public static final int NETWORK_OTHER = 5;


	// Check if current connection is valid for any outgoing
	public boolean isValidConnectionForOutgoing() {
		// getActiveNetworkInfo returns null when no network is active, which falls through to
		// false.
		NetworkInfo testNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (testNetworkInfo != null) {
			int netType = testNetworkInfo.getType();
			// Connected
			if (testNetworkInfo.isConnected()) {
				// Wi-Fi and Ethernet count as valid outgoing connections.
				if (netType == ConnectivityManager.TYPE_WIFI || netType == ConnectivityManager.TYPE_ETHERNET) {
					return true;
				}
				if (testNetworkInfo.isConnected()) {
					if(netType == ConnectivityManager.TYPE_MOBILE || ((netType <= ConnectivityManager.TYPE_MOBILE_HIPRI) && (netType >= ConnectivityManager.TYPE_MOBILE_SUPL))){
						int subtype =  testNetworkInfo.getSubtype();
					}
					// Any other connected type also returns true here, so the result is true
					// whenever the active network is connected, whatever its type.
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Maps the active connection to one of the NETWORK_ codes; anything not active and connected
	 * gives NETWORK_NO.
	 */
	public int getNetWorkType(){
		NetworkInfo testNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (testNetworkInfo != null) {
			int netType = testNetworkInfo.getType();
			// Connected
			if (testNetworkInfo.isConnected()) {
				if (netType == ConnectivityManager.TYPE_WIFI || netType == ConnectivityManager.TYPE_ETHERNET) {
					return NETWORK_WIFI;
				}
				if(netType == ConnectivityManager.TYPE_MOBILE){   
					int subtype =  testNetworkInfo.getSubtype();
					// LTE has to be tested before the range check below, because its subtype
					// constant (13) is also above UMTS (3).
					if(subtype == TelephonyManager.NETWORK_TYPE_LTE){
						return NETWORK_4G;
					}else if(subtype >= TelephonyManager.NETWORK_TYPE_UMTS){
						return NETWORK_3G;
					}else if(subtype == TelephonyManager.NETWORK_TYPE_EDGE || subtype == TelephonyManager.NETWORK_TYPE_GPRS || subtype == TelephonyManager.NETWORK_TYPE_UNKNOWN){
						return NETWORK_MOBILE;
					}else{
						return NETWORK_OTHER;
					}
				}else if((netType <= ConnectivityManager.TYPE_MOBILE_HIPRI) && (netType >= ConnectivityManager.TYPE_MOBILE_SUPL)){
					int subtype =  testNetworkInfo.getSubtype();
					return NETWORK_OTHER;
				}else{
					return NETWORK_OTHER;
				}
			}
		}
		// Reached when there is no active network or it is not connected.
		return NETWORK_NO;
	}

	//  --------------------
	// Generic specific
	//  --------------------
	public void setPreferenceStringValue(String key, String value) {
		// Each call opens and commits its own editor, so the value is written at once; commit's
		// success result is not checked.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Only keys listed in STRING_PREFS yield a stored value; others give an empty string.
	 */
	public String getPreferenceStringValue(String key) {
		return gPrefStringValue(prefs, key);
	}

	public void setPreferenceBooleanValue(String key, Boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public Boolean getPreferenceBooleanValue(String key) {
		return gPrefBooleanValue(prefs, key);
	}

	/**
	 * Integer settings are stored as strings. Example: if DIAL_PRESS_TONE_MODE holds "abc",
	 * parsing fails, the error is logged and its default "2" is parsed instead, returning 2.
	 */
	public int getPreferenceIntegerValue(String key) {
		int ret = 0;
		try {
			ret = Integer.parseInt(getPreferenceStringValue(key));
		} catch (NumberFormatException e) {
			Log.e(THIS_FILE, "Invalid " + key + " format : expect a int");
			ret = Integer.parseInt(STRING_PREFS.get(key));
		}
		return ret;
	}

	/**
	 * Each entry is committed separately, one write per key, rather than as one batched edit.
	 */
	public void resetAllDefaultValues() {
		for (String key : STRING_PREFS.keySet()) {
			setPreferenceStringValue(key, STRING_PREFS.get(key));
		}
		for (String key : BOOLEAN_PREFS.keySet()) {
			setPreferenceBooleanValue(key, BOOLEAN_PREFS.get(key));
		}
	}
	
	
    /**
     * With the default mode "2" this returns false; mode 1 returns true; mode 0 defers to the
     * system dial-tone setting, treated as on when that setting is absent (default 1).
     */
    public boolean dialPressTone() {
        int mode = getPreferenceIntegerValue(CallBackPreferencesWrapper.DIAL_PRESS_TONE_MODE);
        if (mode != 0) {
            // 0 - depends on system setting, 1 - on, 2 - off
            return(mode == 1);
        }
        return(Settings.System.getInt(resolver, Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1);
    }
    
    /**
     * Same scheme as dialPressTone, but mode 0 defers to the system haptic-feedback setting.
     */
    public boolean dialPressVibrate() {
        int mode = getPreferenceIntegerValue(CallBackPreferencesWrapper.DIAL_PRESS_VIBRATE_MODE);
        if (mode != 0) {
            // 0 - depends on system setting, 1 - on, 2 - off
            return(mode == 1);
        }
        return(Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) == 1);
    }
	
}
