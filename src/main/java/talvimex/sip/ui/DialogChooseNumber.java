/*
 * Shows the given phone number strings as a list with a shared icon. Tapping one passes that
 * string to the listener, if there is one, and closes the dialog. The title is taken from
 * R.string.choose_phone when the dialog is built.
 */
package talvimex.sip.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.solreren.hidecall.R;

import java.util.ArrayList;
import java.util.HashMap;

import talvimex.sip.utils.StringTools;

public class DialogChooseNumber extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView tvTitle;
	private ListView itemList;

	private DialogChooseNumberListener listener;

	private ArrayList<String> entries;
	
	String title;

	private final String LIST_ITEM_IMAGE = "item_image";
	private final String LIST_ITEM_NAME = "item_name";

	public DialogChooseNumber(Context context, ArrayList<String> entries, DialogChooseNumberListener listener) {
		super(context, R.style.MyDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The title is fixed here; setDialogTitle can replace it only after onCreate.
		title = context.getString(R.string.choose_phone);
		this.entries = entries;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list);
		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.dialog_textview_title);
		if (!StringTools.isNull(title)) {
			tvTitle.setText(title);
		}
		itemList = (ListView) findViewById(R.id.customItemList);
		
		this.initList();
		
		itemList.setOnItemClickListener(this);
		

	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initList() {

		ArrayList list = new ArrayList();

		// One row per entry, in list order; an empty list gives an empty dialog.
		for (int i = 0; i < entries.size(); i++) {
			HashMap map = new HashMap();
			map.put(LIST_ITEM_IMAGE, R.drawable.call_icon);
			map.put(LIST_ITEM_NAME, entries.get(i));
			list.add(map);
		}

		// The keys map to the picture and name views of dialog_list_item.
		SimpleAdapter saImageItems = new SimpleAdapter(this.getContext(), list, R.layout.dialog_list_item,
				new String[] { LIST_ITEM_IMAGE, LIST_ITEM_NAME }, new int[] { R.id.custome_item_picture, R.id.custome_item_name });// 添加并且显示
		itemList.setAdapter(saImageItems);
		
	}
	


	public void setDialogTitle(String title) {
		// Does nothing before onCreate has looked up tvTitle.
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
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
		// Casts the row root of dialog_list_item to LinearLayout and reads the number back from
		// its displayed name view.
		LinearLayout item = (LinearLayout) view;
		TextView tvItem = (TextView) item.findViewById(R.id.custome_item_name);
		String number = tvItem.getText().toString();
		
		// A null listener is allowed; the dialog still closes.
		if(listener != null){
			listener.onItemClick(number);
		}
		
		dismiss();
		
	}

	public static interface DialogChooseNumberListener {
		public abstract void onItemClick(String number);

	}
}
