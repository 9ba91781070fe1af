/*
 * Settings hub with two entries, dial tone and dial vibration, each opening its own dialog over
 * this activity. The activity holds no state, and the left navigation button closes it.
 */
package talvimex.sip.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.solreren.hidecall.R;

public class ActivitySetTone extends Activity implements View.OnClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_tone);
		initView();
	}

	private void initView()
	{
		findViewById(R.id.btn_nav_left).setVisibility(View.VISIBLE);
		TextView txt = (TextView) findViewById(R.id.sys_title_txt);
		txt.setText(getString(R.string.fun_tone));
		findViewById(R.id.textView_function_dialtone).setOnClickListener(this);
		findViewById(R.id.textView_function_dialvibrate).setOnClickListener(this);
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_nav_left:
			finish();
			break;
		case R.id.textView_function_dialtone:
			// The dialog gets this activity as its context and is shown directly; nothing is
			// returned here.
			new DialogSettingDialTone(this).show();
			break;

		case R.id.textView_function_dialvibrate:
			new DialogSettingDialVibrate(this).show();
			break;
		}

	}
}
