package talvimex.sip.services;

import android.app.IntentService;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.util.Log;

/**
 * 自动接听回拨来电：通过系统 TelecomManager 接听正在响铃的来电
 */
public class AutoAnswerIntentService extends IntentService {
    public static final String THIS_FILE = "AutoAnswerIntentService";

    public AutoAnswerIntentService() {
        super(THIS_FILE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
        try {
            telecomManager.acceptRingingCall();
        } catch (SecurityException e) {
            Log.e(THIS_FILE, "accept ringing call failed", e);
        }
    }
}
