package talvimex.sip.services;

import android.app.IntentService;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * 自动接听回拨来电：模拟耳机按键接听正在响铃的来电
 */
public class AutoAnswerIntentService2 extends IntentService {
    public static final String THIS_FILE = "AutoAnswerIntentService2";

    public AutoAnswerIntentService2() {
        super(THIS_FILE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
    }
}
