/*
 * Lets the user pick one of three values for the pref_choose_dialcallback_answer_key preference
 * through a radio group. The stored value picks the first checked button, and the listener only
 * updates the answer field. Only OK writes that field back, while Cancel leaves the preference as
 * it was.
 */
package talvimex.sip.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import cn.solreren.hidecall.R;

import talvimex.sip.utils.CallBackPreferencesWrapper;

public class ActivitySetAnswer extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
	private RadioGroup rgCallback;
	private String answer;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_answer);
		initView();
	}

	private void initView()
	{
		rgCallback = (RadioGroup) this.findViewById(R.id.rg_callback_answer);
		// 读取配置参数

		answer = CallBackPreferencesWrapper.getInstance().getPreferenceStringValue("pref_choose_dialcallback_answer_key");
		// "1" and "2" select their own buttons; any other stored value selects rb_answer_user.
		if (answer.equals("1"))
			rgCallback.check(R.id.rb_answer1);
		else if (answer.equals("2"))
			rgCallback.check(R.id.rb_answer2);
		else
			rgCallback.check(R.id.rb_answer_user);

		// The listener is attached after the initial check, so that check does not fire
		// onCheckedChanged, and answer keeps the raw stored value until the user picks.
		rgCallback.setOnCheckedChangeListener(this);

		findViewById(R.id.dialog_btn_ok).setOnClickListener(this);
		findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.dialog_btn_ok:
			// 写入配置参数
			CallBackPreferencesWrapper.getInstance().setPreferenceStringValue("pref_choose_dialcallback_answer_key", answer);
			finish();
			break;
		case R.id.dialog_btn_cancel:
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		if (group == rgCallback)
		{
			// An unrecognised id leaves answer unchanged.
			switch (checkedId)
			{
			case R.id.rb_answer1:
				answer = "1";
				break;
			case R.id.rb_answer2:
				answer = "2";
				break;
			case R.id.rb_answer_user:
				answer = CallBackPreferencesWrapper.ANSWER_USER;
				break;
			}
		}
	}
}
