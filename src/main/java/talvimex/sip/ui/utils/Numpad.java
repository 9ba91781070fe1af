package talvimex.sip.ui.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import talvimex.sip.utils.CallBackPreferencesWrapper;

/**
 * 拨号盘：子视图中 tag 为 0-9、*、# 的按键把字符输入到 AddressText
 * 按键音和振动按设置（dialPressTone / dialPressVibrate）
 */
public class Numpad extends LinearLayout implements AddressAware, View.OnClickListener {
	private static final String DIGITS = "0123456789*#";
	private AddressText address;
	private ToneGenerator toneGenerator;

	public Numpad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The keys are wired after inflation, once the child views exist.
		initKeys(this);
	}

	/**
	 * This recurses into nested groups. A view whose tag matches is wired itself, and its children
	 * are not searched.
	 */
	private void initKeys(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Tags must be single characters, since contains would also accept a run such as "12".
			if (child.getTag() != null && DIGITS.contains(child.getTag().toString())) {
				child.setOnClickListener(this);
			} else if (child instanceof ViewGroup) {
				initKeys((ViewGroup) child);
			}
		}
	}

	@Override
	public void setAddressWidget(AddressText text) {
		this.address = text;
	}

	@Override
	public void onClick(View v) {
		String key = v.getTag().toString();
		if (CallBackPreferencesWrapper.getInstance().dialPressTone()) {
			if (toneGenerator == null) {
				// The generator is created on the first press that plays a tone, at volume 80 on
				// the DTMF stream, and released on detach.
				toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
			}
			// TONE_DTMF_0..9 为 0..9，TONE_DTMF_S(*) 为 10，TONE_DTMF_P(#) 为 11
			toneGenerator.startTone(DIGITS.indexOf(key), 150);
		}
		if (CallBackPreferencesWrapper.getInstance().dialPressVibrate()) {
			((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
		}
		if (address != null) {
			int selStart = address.getSelectionStart();
			// A value of -1 means there is no cursor, so the key is appended at the end.
			if (selStart == -1) {
				selStart = address.getText().length();
			}
			address.getEditableText().insert(selStart, key);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A later press after reattaching creates a new generator.
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
	}
}
