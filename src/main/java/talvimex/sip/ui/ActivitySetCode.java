/*
 * Edits a stored area code under PREF_AREA_CODE_KEY. The field is prefilled from preferences, and
 * OK validates the input, then saves or clears it, shows a toast and closes the screen. The left
 * navigation button closes without saving.
 */
package talvimex.sip.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.solreren.hidecall.R;

import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.StringTools;

public class ActivitySetCode extends Activity implements View.OnClickListener
{
	private EditText etAreaCode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_areacode);
		initView();
	}

	private void initView()
	{
		findViewById(R.id.btn_nav_left).setVisibility(View.VISIBLE);
		TextView txt = (TextView) findViewById(R.id.sys_title_txt);
		txt.setText(getString(R.string.fun_areacode));
		etAreaCode = (EditText) this.findViewById(R.id.et_area_code);
		// 读取配置参数
		etAreaCode.setText(CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(
		        "PREF_AREA_CODE_KEY"));
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_ok:
			String acode = etAreaCode.getText().toString();
			if (!StringTools.isNull(acode))
			{
				// A non-empty code must start with "0" and be at most five characters: "0755" is
				// saved, while "755" and "012345" are rejected with a toast and the screen stays
				// open.
				if (acode.length() > 5 || !acode.startsWith("0"))
				{
					Toast.makeText(this, "区号输入错误，请重新输入！", Toast.LENGTH_LONG).show();
					return;
				}
				// 写入配置参数
				CallBackPreferencesWrapper.getInstance().setPreferenceStringValue("PREF_AREA_CODE_KEY", acode);
				Toast.makeText(this, "保存成功！", Toast.LENGTH_LONG).show();
			}
			else
			{
				// 写入配置参数
				CallBackPreferencesWrapper.getInstance().setPreferenceStringValue("PREF_AREA_CODE_KEY", "");
				Toast.makeText(this, "区号设置已取消！", Toast.LENGTH_LONG).show();
			}

			finish();
			break;
		case R.id.btn_nav_left:
			finish();
			break;
		}
	}
}
