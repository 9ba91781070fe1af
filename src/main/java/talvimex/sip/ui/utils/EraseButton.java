/*
 * Deletes characters from a linked AddressText: a tap removes the character before the cursor, and
 * a long press empties the whole field. setAddressWidget must be called before either touch
 * arrives.
 */
package talvimex.sip.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A simple imageview that manage auto generate remove char from a AddressText
 * 一个简单的 imageview 用于生成删除地址文本的字符
 */
public class EraseButton extends ImageView implements AddressAware, View.OnClickListener, View.OnLongClickListener {
	private AddressText address;

	public EraseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(address.getText().length() > 0) {
			int selStart = address.getSelectionStart();
			// A selection start of -1 means there is no cursor, so it falls back to the end and
			// the last character is removed.
			if(selStart == -1) {
				selStart = address.getEditableText().length();
			}
			// At position 0 there is nothing before the cursor to delete.
			if(selStart > 0) {
				address.getEditableText().delete(selStart -1, selStart); 
			}
		}
		
	}

	@Override
	public boolean onLongClick(View view) {
		address.getEditableText().clear();
		// Returning true consumes the long press, so the click handler does not also run.
		return true;
	}
	
	@Override
	public void setAddressWidget(AddressText text) {
		this.address = text;
	}

}
