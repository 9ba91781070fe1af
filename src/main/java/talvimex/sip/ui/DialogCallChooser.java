/*
 * Shows a chooser dialog with two call options and two checkbox settings that are stored in
 * preferences. The static instance refers to the latest dialog built, and dismiss clears it.
 * Tapping an option hands off to ActivityDialer. If no phone number is stored, the dialog closes
 * and a warning dialog opens on TabHomeActivity, and its OK button logs out. The static helpers
 * place a call through an ACTION_CALL pending intent or through reflection, and probe for a
 * dual-SIM method.
 */
package talvimex.sip.ui;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.solreren.hidecall.R;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.StringTools;

public class DialogCallChooser extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener {
	private TextView tvTitle;
	private ListView itemList;
	private CheckBox cbIntercept;
	private CheckBox cbTc;
	String title;
	/**
	 * Each constructor sets this and dismiss clears it, so getInstance returns the latest dialog
	 * not yet dismissed, or null.
	 */
	private static DialogCallChooser instance;

	/**
	 * Map keys shared by initList and onItemClick: the adapter binds them to the row views, and
	 * onItemClick reads the name back to tell which option was tapped.
	 */
	private final String LIST_ITEM_IMAGE = "item_image";
	private final String LIST_ITEM_NAME = "item_name";

	public DialogCallChooser(Context context) {
		super(context, R.style.MyDialog);
		// Android requires window features to be requested before the content view is set, which
		// happens later in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
	}

	public DialogCallChooser(Context context, String title) {
		super(context, R.style.MyDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.title = title;
		instance = this;
	}

	/**
	 * Returns null before any dialog is built or once the latest one has been dismissed.
	 */
	public static DialogCallChooser getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_call_chooser_list);
		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.dialog_textview_title);
		// With the one-argument constructor, title is null and the layout's default title text
		// stays.
		if (!StringTools.isNull(title)) {
			tvTitle.setText(title);
		}
		itemList = (ListView) findViewById(R.id.customItemList);
		
		this.initList();
		
		itemList.setOnItemClickListener(this);
		
		cbIntercept = (CheckBox) findViewById(R.id.checkbox_settings_intercept);
		// The intercept checkbox mirrors the boolean preference "pre_is_enable", and its button
		// drawable is swapped by hand to match the state.
		boolean isIntercepted = CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue(
				"pre_is_enable");
		if (!isIntercepted) {
			cbIntercept.setButtonDrawable(R.drawable.checkbox_off);// 设置图片
		} else {
			cbIntercept.setButtonDrawable(R.drawable.checkbox_on);// 设置图片
		}
		// The state is restored before the listener is attached, so loading it does not fire
		// onCheckedChanged and write the preference back.
		cbIntercept.setChecked(isIntercepted);

		cbIntercept.setOnCheckedChangeListener(this);
		
		cbTc = (CheckBox) findViewById(R.id.checkbox_settings_tc);
		// String preference in which "0" shows the box checked; "1" or any other value shows it
		// unchecked.
		String isTc = CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(
				"pref_choose_tc_key");
		if(isTc.equals("0")){
			cbTc.setButtonDrawable(R.drawable.checkbox_on);// 设置图片
		} else if(isTc.equals("1")){
			cbTc.setButtonDrawable(R.drawable.checkbox_off);// 设置图片
		} else {
			cbTc.setButtonDrawable(R.drawable.checkbox_off);// 设置图片
		}
		cbTc.setChecked(isTc.equals("0"));
		cbTc.setOnCheckedChangeListener(this);
		
		findViewById(R.id.layout_settings_intercept).setOnClickListener(this);
		findViewById(R.id.layout_settings_tc).setOnClickListener(this);
		
		// The intercept row is hidden along with the image layout, so its checkbox is still set up
		// but cannot be reached by the user.
		findViewById(R.id.layout_iv).setVisibility(View.GONE);
		findViewById(R.id.layout_settings_intercept).setVisibility(View.GONE);

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initList() {

		// The labels come from string resources, and onItemClick compares the tapped label with
		// the same resources, so the two must stay in step; both rows use the same icon.
		String[] itemContent = { this.getContext().getString(R.string.text_sip_callback), this.getContext().getString(R.string.text_set_dail_96) };
		int[] itemImages = { R.drawable.call_icon, R.drawable.call_icon };

		ArrayList list = new ArrayList();

		// The loop indexes both arrays, so itemContent and itemImages must have the same length;
		// each row is a map of drawable id and label.
		for (int i = 0; i < itemContent.length; i++) {
			HashMap map = new HashMap();
			map.put(LIST_ITEM_IMAGE, itemImages[i]);
			map.put(LIST_ITEM_NAME, itemContent[i]);
			list.add(map);
		}

		// SimpleAdapter binds the keys in order: the image key to the picture view and the name
		// key to the text view.
		SimpleAdapter saImageItems = new SimpleAdapter(this.getContext(), list, R.layout.dialog_list_item,
				new String[] { LIST_ITEM_IMAGE, LIST_ITEM_NAME }, new int[] { R.id.custome_item_picture, R.id.custome_item_name });// 添加并且显示
		itemList.setAdapter(saImageItems);
		
	}
	


	public void setDialogTitle(String title) {
		// tvTitle stays null until onCreate runs, so a call made before the dialog is shown
		// changes nothing.
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	public void setDialogTitle(int title) {
		if (tvTitle != null) {
			tvTitle.setText(this.getContext().getString(title));
		}
	}

	@Override
	public void dismiss() {
		// Clearing the instance first means getInstance stops returning this dialog; a second call
		// leaves it null.
		instance  = null;
		super.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
		
		// When the dialer activity is not running, the tap is ignored and the dialog stays open.
		if(ActivityDialer.getInstance() == null){
			return;
		}
		
		@SuppressWarnings("rawtypes")
		HashMap item = (HashMap) parent.getItemAtPosition(which);
		String itemName = (String) item.get(LIST_ITEM_NAME);
		
		if(!StringTools.isNull(itemName)){
			// The option is picked by matching the label text, not the position.
			if (itemName.equals(this.getContext().getString(R.string.text_sip_callback))) {//sip回拨
					// With no stored phone number, the chooser closes and a warning dialog opens
					// whose OK logs out and whose cancel does nothing; otherwise the dialer's
					// startWapWait is called.
					if(StringTools.isNull(CallBackPreferencesWrapper.getInstance().getPhoneNumber())){
						
						this.dismiss();
						
						new TalvimexDialog(TabHomeActivity.getInstance(), new TalvimexDialog.TalvimexDialogListener() {
							
							@Override
							public void onOkClick() {
								TabHomeActivity.getInstance().logout();
							}
							
							@Override
							public void onCancelClick() {
								
							}
						}, MyApplication.getContext().getString(R.string.title_warning), MyApplication.getContext().getString(R.string.set_number), true, false, true).show();
						
					} else if(ActivityDialer.getInstance() != null){
						ActivityDialer.getInstance().startWapWait();
					}
			} else if (itemName.equals(this.getContext().getString(R.string.text_set_dail_96))) {//96回拨
				if(ActivityDialer.getInstance() != null){
					ActivityDialer.getInstance().start96Call();
				}
			}
		}
		
		// Runs on every path past the activity check, including the missing-number path that
		// already dismissed.
		dismiss();
	}

	/**
	 * 通过api进行拨打电话的实现方法
	 * @param activity
	 * @param phoneNumber
	 * @throws Exception
	 */
	private static void CallPhoneAidl(Context activity, String phoneNumber) throws Exception {

		// getITelephony is looked up by reflection on the runtime class of the TelephonyManager
		// and made accessible; any reflection failure is thrown on to the caller.
		TelephonyManager mTelephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);

		// getITelephony 是隐藏方法，需通过反射调用
		Method methodGetITelephony = Class
				.forName(mTelephonyManager.getClass().getName())
				.getDeclaredMethod("getITelephony");

		methodGetITelephony.setAccessible(true);

		((ITelephony) methodGetITelephony.invoke(mTelephonyManager)).call(activity.getPackageName(), phoneNumber);
	}

	/**
	 * 原生态的拨打电话方式，没有提示。
	 * @param context
	 * @param number
	 */
	private static void callNumber(Context context, String number) {
		// Copies the boolean "intercept_set_key" into "first_intercept_key" before dialing.
		if(CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue("intercept_set_key")){
			CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue(
					"first_intercept_key", true);
		} else {
			CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue(
					"first_intercept_key", false);
		}
		try{
			Intent action = new Intent(Intent.ACTION_CALL);
			// Uri.fromParts encodes the number as the scheme-specific part of a tel URI, so
			// characters such as '#' are escaped instead of being read as a fragment.
			action.setData(Uri.fromParts("tel", number, null));
			// From API 31 on, a PendingIntent must state its mutability, hence FLAG_IMMUTABLE
			// there; any exception from building or sending the intent is caught and ignored, so
			// the caller gets no result.
			PendingIntent.getActivity(context, 0, action, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0).send();
		} catch (Exception e){
			
		}
		
	}

	/**
	 * 通过系统自带的方式进行电话的拨打
	 * 
	 * @param context
	 * @param number
	 */
	public static void SystemCall(final Context context, final String number) {
		
		callNumber(context, number);
	}
	
	/**
	 * Returns true only if TelephonyManager has a public getSimStateGemini(int) and calls for
	 * slots 0 and 1 both succeed; any exception prints its stack trace and yields false.
	 */
	public static boolean initIsDoubleTelephone(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		
		try {
			Method method1 = TelephonyManager.class.getMethod("getSimStateGemini" ,int.class);

			// The returned states are ignored; only whether both calls succeed matters.
			method1.invoke(tm, 0);
			method1.invoke(tm, 1);
			
			return true;
			
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		
		// Tapping a row flips its checkbox, and the change reaches onCheckedChanged, which stores
		// it.
		switch (v.getId()) {
		
		case R.id.layout_settings_intercept:
			cbIntercept.setChecked(!cbIntercept.isChecked());
			break;
			
		case R.id.layout_settings_tc:
			cbTc.setChecked(!cbTc.isChecked());
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stores the new state and then swaps the drawable, using the same mapping as initView.
		if (buttonView == cbIntercept) {
			CallBackPreferencesWrapper.getInstance().setPreferenceBooleanValue(
					"pre_is_enable", isChecked);

			if (!isChecked) {
				cbIntercept.setButtonDrawable(R.drawable.checkbox_off);// 设置图片
			} else {
				cbIntercept.setButtonDrawable(R.drawable.checkbox_on);// 设置图片
			}
		} else if (buttonView == cbTc) {
			
			// Checked stores "0" and unchecked stores "1", which is the mapping initView reads
			// back.
			if(isChecked){
				CallBackPreferencesWrapper.getInstance().setPreferenceStringValue(
						"pref_choose_tc_key", "0");
			} else {
				CallBackPreferencesWrapper.getInstance().setPreferenceStringValue(
						"pref_choose_tc_key", "1");
			}
			
			if (!isChecked) {
				cbTc.setButtonDrawable(R.drawable.checkbox_off);// 设置图片
			} else {
				cbTc.setButtonDrawable(R.drawable.checkbox_on);// 设置图片
			}
		}
	}
}
