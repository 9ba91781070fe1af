/*
 * Shows a dialog-style screen with a title and message taken from the intent extras; OK opens
 * ActivityWeb with that title and the extra URL, and Cancel just closes.
 */
package talvimex.sip.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.solreren.hidecall.R;

import talvimex.sip.utils.ConstValues;
import talvimex.sip.utils.StringTools;

public class ActivityDialog extends Activity implements View.OnClickListener {
	private TextView tvTitle, tvMessage;
	/**
	 * Target URL for the OK button; it stays empty when the intent has no extras.
	 */
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除activity标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog);
		
		String title = "", message = "";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString(ConstValues.DATA_NEWS_TITLE);
			message = bundle.getString(ConstValues.DATA_NEWS_CONTENT);
			url = bundle.getString(ConstValues.DATA_NEWS_URL);
		}
		
		initView();
		// The title and message replace the layout's text only when they are non-empty.
		if (!StringTools.isNull(title)) {
			tvTitle.setText(title);
		}
		if (!StringTools.isNull(message)) {
			tvMessage.setText(message);
		}
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.dialog_textview_title);
		tvMessage = (TextView) findViewById(R.id.dialog_textview_message);

		findViewById(R.id.dialog_btn_ok).setOnClickListener(this);
		findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
	}
	
	/**
	 * These setters do nothing until initView has assigned the text views.
	 */
	public void setDialogTitle(String s) {
		if (tvTitle != null) {
			tvTitle.setText(s);
		}
	}

	public void setDialogTitle(int strId) {
		if (tvTitle != null) {
			tvTitle.setText(getString(strId));
		}
	}

	public void setDialogMessage(String s) {
		if (tvMessage != null) {
			tvMessage.setText(s);
		}
	}

	public void setDialogMessage(int strId) {
		if (tvMessage != null) {
			tvMessage.setText(getString(strId));
		}
	}
	
	/**
	 * Makes the tips text view visible.
	 */
	public void showTips()
	{
		findViewById(R.id.dialog_textview_tips).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_btn_cancel:
			finish();
			break;
		case R.id.dialog_btn_ok:
			// The title passed on is whatever the title view shows, so a missing title extra sends
			// the layout's default text.
			String title = tvTitle.getText().toString();
			startActivity(new Intent(this, ActivityWeb.class).putExtra(ConstValues.DATA_WEB_TITLE, title).putExtra(ConstValues.DATA_WEB_URL, url));
			finish();
			break;

		default:
			break;
		}
	}

}
