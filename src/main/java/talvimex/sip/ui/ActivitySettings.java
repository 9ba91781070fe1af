/*
 * Shows the dial settings screen and sends taps on its rows to their targets. The activity
 * registers itself as the one click listener for four setting rows and the back button, and its
 * click handler picks the destination from the tapped view's id.
 */
package talvimex.sip.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.solreren.hidecall.R;

public class ActivitySettings extends Activity implements View.OnClickListener
{

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initView();
	}

	private void initView(){
		// top navigation initialization
		findViewById(R.id.btn_nav_left).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.sys_title_txt)).setText(getString(R.string.fun_dial_setting));

		findViewById(R.id.layout_set_callanswer).setOnClickListener(this);
		findViewById(R.id.layout_set_callshow).setOnClickListener(this);
		findViewById(R.id.layout_choose_dial).setOnClickListener(this);
		findViewById(R.id.layout_areacode).setOnClickListener(this);
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Two rows start full activities and two open dialogs over this screen. The back button
		// closes the screen, and an id with no case here is ignored.
		switch (v.getId()) {
			case R.id.layout_set_callanswer:
				intent = new Intent(this, ActivitySetAnswer.class);
				startActivity(intent);
				break;
			case R.id.layout_set_callshow:
				new DialogSettingTC(this).show();
				break;
			case R.id.layout_choose_dial:
				new DialogSettingDial(this).show();
				break;

			case R.id.layout_areacode:
				intent = new Intent(this, ActivitySetCode.class);
				startActivity(intent);
				break;
			case R.id.btn_nav_left:
				finish();
				break;
		}
	}
}
