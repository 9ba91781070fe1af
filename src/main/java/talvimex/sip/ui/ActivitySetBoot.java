/*
 * Edits the boolean pref_autostart_key through an on/off radio pair. The choice is kept in bBoot
 * and saved only when OK is tapped, while Cancel just closes the screen.
 */
package talvimex.sip.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import cn.solreren.hidecall.R;

import talvimex.sip.utils.CallBackPreferencesWrapper;

public class ActivitySetBoot extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
	private RadioGroup rgBoot;
	private boolean bBoot;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_boot);
		initView();
	}

	private void initView()
	{
		rgBoot = (RadioGroup) this.findViewById(R.id.rg_boot);
		// 读取配置参数
		bBoot = CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue("pref_autostart_key");
		if (bBoot)
			rgBoot.check(R.id.rb_on);
		else
			rgBoot.check(R.id.rb_off);

		rgBoot.setOnCheckedChangeListener(this);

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
			CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue("pref_autostart_key", bBoot);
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
		if (group == rgBoot)
		{
			switch (checkedId)
			{
			case R.id.rb_on:
				bBoot = true;
				break;
			case R.id.rb_off:
				bBoot = false;
				break;
			}
		}
	}
}
