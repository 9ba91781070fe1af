/*
 * Drives a phone-number sign-up screen: the user requests an SMS verification code, fills in
 * number, password, confirmation and code, accepts two agreements and submits. Both server calls
 * go through CallApiService with callbacks whose string replies are turned into dialogs. The code
 * request also starts a background countdown thread that locks the request button for about 60
 * seconds. The countdown ticks and the registration reply both reach the UI through the shared
 * handler, keyed by message what codes. A broadcast receiver, live only between onResume and
 * onPause, fills the code field, and on success the credentials are saved to preferences and the
 * activity finishes with RESULT_OK.
 */
package talvimex.sip.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import cn.solreren.hidecall.R;
import cn.solreren.services.CallApiService;
import cn.solreren.services.HttpThirdApiResponseCallback;
import cn.solreren.services.ReturnData;

import com.umeng.analytics.MobclickAgent;

import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.ConstValues;
import talvimex.sip.utils.StringTools;

public class ActivityRegister extends MyBaseActivity implements View.OnClickListener
{
	private CallApiService mCallApiService = new CallApiService();
	private EditText etNumber;
	private EditText etPwd;
	private EditText etPwdCfm;
	private EditText etSmsCode;
	private Button btnGetSmsCode;
	private CheckBox cbReg;// 是否同意用户注册协议
	private CheckBox cbProv;// 是否同意隐私协议
	private View vClearNumber;
	private ImageView vClearPwd;
	private View vClearPwdCfm;
	private View vClearCode;
	/**
	 * These are message what codes for handle, not durations; they must differ from each other and
	 * from REGISTER_RESULT because a single switch dispatches all three.
	 */
	private static final int CUT_DOWN_SECONDS = 1;
	private static final int RESUME = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		viewInit();
	}

	// 短信里解析出的注册验证码（SmsParseBroadcastReceiver）
	private BroadcastReceiver codeReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Registered without a scheduler Handler, so onReceive runs on the main thread and may
			// touch the view directly; the received code replaces whatever the user had typed.
			etSmsCode.setText(intent.getStringExtra(ConstValues.ACTION_REGISTER_CODE_DATA));
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registration here is paired with unregistration in onPause, so codes broadcast while the
		// screen is not in the foreground are not delivered to it.
		IntentFilter filter = new IntentFilter(ConstValues.ACTION_REGISTER_CODE);
		// From Android 13 (TIRAMISU) a context-registered receiver takes an export flag;
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(codeReceiver, filter, RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(codeReceiver, filter);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Must stay balanced with onResume, since unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(codeReceiver);
	}

	@Override
	protected void viewInit()
	{
		super.viewInit();
		showBackButton();
		etNumber = (EditText) this.findViewById(R.id.et_number);
		etPwd = (EditText) this.findViewById(R.id.et_pwd);
		etPwdCfm = (EditText) this.findViewById(R.id.et_pwd_cfm);
		etSmsCode = (EditText) this.findViewById(R.id.et_sms_code);
		btnGetSmsCode = (Button) this.findViewById(R.id.btn_get_sms_code);
		btnGetSmsCode.setOnClickListener(this);
		cbReg = (CheckBox) this.findViewById(R.id.cb_protocol);
		cbProv = (CheckBox) this.findViewById(R.id.cb_provicy);

		StringTools.isNull(etNumber.getText().toString());
		this.findViewById(R.id.btn_login).setOnClickListener(this);
		this.findViewById(R.id.btn_ok).setOnClickListener(this);
		this.findViewById(R.id.tv_protocol).setOnClickListener(this);
		this.findViewById(R.id.tv_provicy).setOnClickListener(this);

		vClearNumber = this.findViewById(R.id.iv_clear_number);
		// Unlike the other clear views this one is held as an ImageView, because onClick swaps its
		// drawable to show whether the password is visible.
		vClearPwd = (ImageView) this.findViewById(R.id.iv_clear_pwd);
		vClearPwdCfm = this.findViewById(R.id.iv_clear_pwd_cfm);
		vClearCode = this.findViewById(R.id.iv_clear_code);

		vClearNumber.setOnClickListener(this);
		vClearPwd.setOnClickListener(this);
		vClearPwdCfm.setOnClickListener(this);
		vClearCode.setOnClickListener(this);

		this.findViewById(R.id.tv_forget_pwd).setOnClickListener(this);

		// Each watcher shows its clear button only while the field holds at least one character;
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		etNumber.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s != null && s.length() >= 1)
					vClearNumber.setVisibility(View.VISIBLE);
				else
					vClearNumber.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		etPwd.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		etPwdCfm.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s != null && s.length() >= 1)
					vClearPwdCfm.setVisibility(View.VISIBLE);
				else
					vClearPwdCfm.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		etSmsCode.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s != null && s.length() >= 1)
					vClearCode.setVisibility(View.VISIBLE);
				else
					vClearCode.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
		case R.id.iv_clear_number:
			etNumber.setText("");
			break;
		case R.id.iv_clear_pwd:
			// toggles the numeric password field between hidden and visible
			if ((etPwd.getInputType() & InputType.TYPE_NUMBER_VARIATION_PASSWORD) == 0)
			{
				// The variation bit only takes effect inside TYPE_CLASS_NUMBER, so both flags are
				// set together to hide the digits; ic_see2 marks the hidden state.
				etPwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				vClearPwd.setImageResource(R.drawable.ic_see2);
			}
			else
			{
				// Plain TYPE_CLASS_NUMBER clears the variation bit, so the digits show and the
				// next tap takes the other branch.
				etPwd.setInputType(InputType.TYPE_CLASS_NUMBER);
				vClearPwd.setImageResource(R.drawable.ic_see);
			}
			break;
		case R.id.iv_clear_pwd_cfm:
			etPwdCfm.setText("");
			break;
		case R.id.iv_clear_code:
			etSmsCode.setText("");
			break;
		case R.id.btn_ok:
			doOk();
			break;
		case R.id.btn_get_sms_code:
			getSmsCode();
			break;
		case R.id.btn_login:
			// finish() only schedules closing, so startActivity still runs and the login screen
			// replaces this one rather than stacking above it.
			finish();
			startActivity(new Intent(this, ActivityLogin.class));
			break;
		case R.id.tv_protocol:
			intent = new Intent(this, ActivityProtocol.class);
			// The id is passed as a String under data.id; the privacy link below uses the same key
			// with its own value.
			intent.putExtra("data.id", "24");
			startActivity(intent);
			break;

		case R.id.tv_provicy:
			intent = new Intent(this, ActivityProvicy.class);
			intent.putExtra("data.id", "23");
			startActivity(intent);
			break;
		case R.id.tv_forget_pwd:
			finish();
			startActivity(new Intent(this, ActivityFindPwd.class));
			break;
		}
	}

	private void getSmsCode()
	{
		String number = etNumber.getText().toString();// 手机号码
		// These checks match the first phone checks in doOk, so no request is sent with an empty
		// or malformed number; each failure refocuses the field and returns before any progress
		// dialog exists.
		if (StringTools.isNull(number))
		{
			new TalvimexDialog(this, null, "获取验证码结果", getString(R.string.register_number_null), true, false, false).show();
			etNumber.requestFocus();
			return;
		}
		if (!StringTools.isChinaMobilePhoneNumber(number))
		{
			new TalvimexDialog(this, null, "获取验证码结果", "请输入11位手机号码！", true, false, false).show();
			etNumber.requestFocus();
			return;
		}
		// Held in a final local so the callback can dismiss it when the reply arrives.
		final TalvimexDialog mGetCodeDialog = new TalvimexDialog(this, null, getString(R.string.title_warning), "正在获取验证码...", false, true);
		mGetCodeDialog.show();
		mCallApiService.getCode(number, new HttpThirdApiResponseCallback()
		{

			@Override
			public void apiResponse(String tag, final String response)
			{
				// The reply is a status string: null or empty means no network answer, "0" means
				// the code was generated, "-1" to "-4" map to the listed errors, and anything else
				// is shown after the unknown-error prefix.
				String resultMsg = "";
				if (StringTools.isNull(response))
					resultMsg = "网络不通畅！";
				else if (response.equals("0"))
					resultMsg = "平台已经生成验证码，稍后会以短信或语音短信的方式发送出去！";
				else if (response.equals("-1"))
					resultMsg = "参数不对！";
				else if (response.equals("-2"))
					resultMsg = "非法手机号码！";
				else if (response.equals("-3"))
					resultMsg = "用户已经存在！";
				else if (response.equals("-4"))
					resultMsg = "太快操作！";
				else
					resultMsg = "未知错误：" + response;

				final String result = resultMsg;
				// Dialogs are built inside runOnUiThread; the chosen message is copied into the
				// final result so the Runnable can read it.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (mGetCodeDialog != null)
							mGetCodeDialog.dismiss();

						// Only a "0" reply gets the fixed code-sent dialog; its listener methods
						// are empty, so OK just closes it.
						if (StringTools.isNull(response) || !response.equals("0"))
							new TalvimexDialog(ActivityRegister.this, null, "获取验证码结果", result, true, false, false).show();
						else
							new TalvimexDialog(ActivityRegister.this, new TalvimexDialog.TalvimexDialogListener()
							{

								@Override
								public void onOkClick()
								{

								}

								@Override
								public void onCancelClick()
								{

								}
							}, "获取验证码结果", "验证码已发送到您的手机，请注意查收！", true, false, false).show();
					}
				});

				// The countdown starts only after a "0" reply, so a failed request leaves the
				// button enabled for an immediate retry.
				if (!StringTools.isNull(response) && response.equals("0"))
				{
					// 获取成功60秒后才可以继续获取
					Runnable runnable = new Runnable()
					{
						public void run()
						{
							// Post-decrement makes the first tick send 59 and the last send 0:
							// sixty messages one second apart, then RESUME restores the button.
							int timeout = 60;
							while (timeout-- > 0)
							{
								Message msg = new Message();
								msg.what = CUT_DOWN_SECONDS;
								msg.arg1 = timeout;
								// The countdown thread cannot touch views, so each tick goes
								// through handle, which updates the button on the main thread.
								handle.sendMessage(msg);
								try
								{
									Thread.sleep(1000);
								}
								catch (InterruptedException e)
								{
									// An interrupt is only logged and the loop carries on, so the
									// countdown still runs to its end.
									e.printStackTrace();
								}
							}
							Message msg = new Message();
							msg.what = RESUME;
							handle.sendMessage(msg);
						}
					};
					new Thread(runnable).start();

				}
			}

			@Override
			public void apiResponse(String tag, ReturnData retData)
			{

			}
		});
	}

	private void doOk()
	{
		// Checks run in order: both agreements, number presence and format, password presence,
		// match with the confirmation, then code presence; the first failure shows one dialog,
		// focuses the field at fault if any, and stops.
		if (!cbReg.isChecked())
		{
			new TalvimexDialog(ActivityRegister.this, null, getString(R.string.register_dg_title), "请先同意注册协议！", true, false, false).show();
			return;
		}
		if (!cbProv.isChecked())
		{
			new TalvimexDialog(ActivityRegister.this, null, getString(R.string.register_dg_title), "请先同意隐私协议！", true, false, false).show();
			return;
		}
		String number = etNumber.getText().toString();
		String pwd = etPwd.getText().toString();
		String pwd_confirm = etPwdCfm.getText().toString();
		String smsCode = etSmsCode.getText().toString();

		if (StringTools.isNull(number))
		{
			new TalvimexDialog(this, null, getString(R.string.register_dg_title), getString(R.string.register_number_null), true, false, false).show();
			etNumber.requestFocus();
			return;
		}
		if (!StringTools.isChinaMobilePhoneNumber(number))
		{
			new TalvimexDialog(this, null, getString(R.string.register_dg_title), "请输入11位手机号码！", true, false, false).show();
			etNumber.requestFocus();
			return;
		}
		if (StringTools.isNull(pwd))
		{
			new TalvimexDialog(this, null, getString(R.string.register_dg_title), getString(R.string.register_pwd_null), true, false, false).show();
			etPwd.requestFocus();
			return;
		}
		// Since pwd is already known to be non-empty, an empty confirmation cannot pass this
		// equality test.
		if (!pwd.equals(pwd_confirm))
		{
			new TalvimexDialog(this, null, getString(R.string.register_dg_title), "两次输入的密码不一致！", true, false, false).show();
			etPwdCfm.requestFocus();
			return;
		}

		if (StringTools.isNull(smsCode))
		{
			new TalvimexDialog(this, null, getString(R.string.register_dg_title), "验证码不能为空！", true, false, false).show();
			etSmsCode.requestFocus();
			return;
		}

		final TalvimexDialog mRegisterDialog = new TalvimexDialog(this, null, getString(R.string.title_warning), getString(R.string.register_registering), false, true);
		mRegisterDialog.show();
		// The raw reply string is forwarded unchanged to handle as REGISTER_RESULT, where it is
		// interpreted.
		mCallApiService.register(number, pwd, "", smsCode, new HttpThirdApiResponseCallback()
		{

			@Override
			public void apiResponse(String tag, ReturnData retData)
			{
			}

			@Override
			public void apiResponse(String tag, final String response)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// The progress dialog is dismissed on the UI thread here; the reply
						// travels in the Bundle under DATA_REGISTER_RESULT and is parsed in
						// handleMessage.
						Message msg = Message.obtain();
						msg.what = REGISTER_RESULT;
						Bundle data = new Bundle();
						data.putString(DATA_REGISTER_RESULT, response);
						msg.setData(data);
						if (mRegisterDialog != null)
							mRegisterDialog.dismiss();
						handle.sendMessage(msg);
					}
				});
			}
		});

	}

	/**
	 * REGISTER_RESULT is a what code kept apart from CUT_DOWN_SECONDS and RESUME;
	 * DATA_REGISTER_RESULT is the Bundle key for the raw reply.
	 */
	private final int REGISTER_RESULT = 1000;
	private final String DATA_REGISTER_RESULT = "data.register.result";
	/**
	 * Created while the activity is constructed on the main thread, so this Handler uses the main
	 * looper and handleMessage may update views whichever thread sends.
	 */
	private Handler handle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			int what = msg.what;
			switch (what)
			{
			case CUT_DOWN_SECONDS:
				int arg1 = msg.arg1;
				// Each tick disables the button again and shows the remaining seconds, for example
				// "42s".
				btnGetSmsCode.setEnabled(false);
				btnGetSmsCode.setText(arg1 + "s");
				break;
			case RESUME:
				btnGetSmsCode.setEnabled(true);
				btnGetSmsCode.setText("获取验证码");
				break;
			case REGISTER_RESULT:
				String result = msg.getData().getString(DATA_REGISTER_RESULT);
				// Any reply that parses as a non-negative number counts as success; null or
				// non-numeric text makes parseDouble throw and is forced to -1. For example "0" or
				// "15" succeed, while "-4" and "abc" fail.
				Double rsd = 0.00;
				try
				{
					rsd = Double.parseDouble(result);
				}
				catch (Exception ex)
				{
					rsd = -1.00;
				}
				if (rsd >= 0)
				{
					// 加入以下代码，通过自定义账号，或注册账号统计分析
					MobclickAgent.onProfileSignIn(etNumber.getText().toString());
					new TalvimexDialog(ActivityRegister.this, new TalvimexDialog.TalvimexDialogListener()
					{
						@Override
						public void onOkClick()
						{
							// Credentials are written only when the user taps OK on the success
							// dialog, with the phone number stored as both phone number and
							// username; RESULT_OK then tells the caller that registration
							// completed.
							CallBackPreferencesWrapper.getInstance().setPhoneNumber(etNumber.getText().toString());
							CallBackPreferencesWrapper.getInstance().setUsername(etNumber.getText().toString());
							CallBackPreferencesWrapper.getInstance().setPassword(etPwd.getText().toString());
							CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue("first_launch_suceeded_once_key", true);
							setResult(RESULT_OK);
							finish();
						}

						@Override
						public void onCancelClick()
						{

						}
					}, getString(R.string.register_dg_title), "注册成功！", true, false, false).show();
					return;
				}
				// Reached only for negative or unparseable replies: "-4" shows the code-error
				// text, and "-9" falls through to the unknown-error message with the raw reply
				// appended.
				String msg1 = "";
				if (StringTools.isNull(result))
					msg1 = "网络不通畅！";
				else if (result.equals("0"))
					msg1 = "注册成功！";
				else if (result.equals("-1"))
					msg1 = "归属代理ID 没找到！";
				else if (result.equals("-2"))
					msg1 = "用户已经存在！";
				else if (result.equals("-3"))
					msg1 = "参数不对！";
				else if (result.equals("-4"))
					msg1 = "验证码错误！";
				else if (result.equals("-5"))
					msg1 = "手机格式不对！";
				else if (result.equals("-6"))
					msg1 = "注册太快！";
				else
					msg1 = "未知错误：" + result;

				// The screen stays open after a failure so the user can correct the fields and
				// submit again.
				new TalvimexDialog(ActivityRegister.this, null, getString(R.string.register_dg_title), msg1, true, false, false).show();
				break;
			default:
				break;
			}

		}
	};

}
