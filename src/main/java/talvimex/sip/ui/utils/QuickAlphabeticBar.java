package talvimex.sip.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.solreren.hidecall.R;

import java.util.HashMap;

/**
 * 联系人列表右侧的字母索引条，按住字母时列表跳到该字母
 */
public class QuickAlphabeticBar extends View {
	private static final String[] letters = new String[] { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private TextView mDialogText;
	private ListView mList;
	private HashMap<String, Integer> alphaIndexer;
	private Paint paint = new Paint();

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void init(View parent) {
		mDialogText = (TextView) parent.findViewById(R.id.fast_position);
		setDialogTextVisibile(false);
	}

	public void setListView(ListView mList) {
		this.mList = mList;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	public void setDialogTextVisibile(boolean visible) {
		if (mDialogText != null) {
			mDialogText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int idx = (int) (event.getY() / getHeight() * letters.length);
		idx = Math.max(0, Math.min(letters.length - 1, idx));
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setDialogTextVisibile(false);
			return true;
		}
		String key = letters[idx];
		if (mDialogText != null) {
			mDialogText.setText(key);
			setDialogTextVisibile(true);
		}
		if (alphaIndexer != null && mList != null && alphaIndexer.containsKey(key)) {
			mList.setSelection(alphaIndexer.get(key));
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float singleHeight = getHeight() / (float) letters.length;
		paint.setTextSize(singleHeight * 0.8f);
		for (int i = 0; i < letters.length; i++) {
			canvas.drawText(letters[i], getWidth() / 2f, singleHeight * (i + 1) - singleHeight * 0.2f, paint);
		}
	}
}
