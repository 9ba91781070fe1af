/*
 * A ClickableSpan that hands both its click and its text styling to a listener, so the caller
 * decides what a tap does and how the span looks.
 */
package talvimex.sip.ui.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MyClickableSpan extends ClickableSpan{

	public interface OnTextViewClickListener{
		public void clickTextView();
		public void setStyle(TextPaint ds);
	}
	
	private OnTextViewClickListener mListener;
	
	public MyClickableSpan(OnTextViewClickListener listener){
		this.mListener = listener;
	}
	
	@Override
	public void onClick(View widget) {
		mListener.clickTextView();
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		mListener.setStyle(ds);
	}

}
