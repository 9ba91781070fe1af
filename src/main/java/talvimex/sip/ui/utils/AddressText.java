package talvimex.sip.ui.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 拨号盘上方的号码输入框，号码改变时通知监听者
 */
public class AddressText extends EditText implements TextWatcher {
	private InputNumberChangedListener listener;

	public AddressText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view watches its own text, so every change, including setText and numpad inserts,
		// reaches the listener.
		addTextChangedListener(this);
	}

	/**
	 * 填入号码后光标放在末尾，删除键才能从最后一位删起
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		setSelection(length());
	}

	public void setInputNumberChangedListener(InputNumberChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Changes made before a listener is set are not reported.
		if (listener != null) {
			listener.onInputNumberChanged(s.toString());
		}
	}

	public static interface InputNumberChangedListener {
		public void onInputNumberChanged(String number);
	}
}
