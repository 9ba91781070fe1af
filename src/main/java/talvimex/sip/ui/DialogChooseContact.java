/*
 * Shows a dialog that lists the device contacts. onCreate shows a waiting layout and starts a
 * named background thread that loads contacts through ContactsWrapper. When loading ends, a
 * message is posted to a Handler, which swaps in the list. Tapping a row passes that row's
 * displayed number to the listener and closes the dialog. The OK button closes it with no choice
 * made.
 */
package talvimex.sip.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.solreren.hidecall.R;

import java.util.ArrayList;
import java.util.List;

import talvimex.sip.contacts.ContactsWrapper;
import talvimex.sip.contacts.ContactsWrapper.ContactInfo;

public class DialogChooseContact extends Dialog implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private ListView personList;
	private ArrayList<ContactInfo> contacts;


	/**
	 * The what code of the message the loader thread sends when it finishes.
	 */
	private final int MSG_LOAD_CONTACT_FINISH = 101;
	private BaseAdapter adapter;
	private DialogChooseContactListener listener;

	public DialogChooseContact(Context context, DialogChooseContactListener listener) {
		super(context, R.style.MyDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.listener = listener;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_contact_batch);
		this.initView();
		// The waiting layout shows first, and the list stays hidden until the handler reports that
		// loading is done.
		this.switchView(false);

		// CONTACT_THREAD is declared below this method, but instance field initializers run before
		// the constructor body, so the name is already set here.
		new Thread(CONTACT_THREAD) {

			public void run() {
				loadFriend();
			}
		}.start();
	}

	private final String CONTACT_THREAD = "load_contact";

	private void initView() {

		personList = (ListView) this.findViewById(android.R.id.list);
		this.findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	private void switchView(boolean loaded) {
		if (loaded) {
			this.findViewById(R.id.layout_waiting).setVisibility(View.GONE);
			personList.setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.layout_waiting).setVisibility(View.VISIBLE);
			personList.setVisibility(View.GONE);
		}
	}

	public void loadFriend() {
		// The list is reset and then replaced by the loader's result; if getContacts throws, the
		// reset list stays and the handler sees zero items.
		if (contacts == null) {
			contacts = new ArrayList<ContactsWrapper.ContactInfo>();
		} else {
			contacts.clear();
		}

		// 获得通讯录中联系人的信息：
		try {
			contacts = ContactsWrapper.getInstance().getContacts(TabHomeActivity.getInstance());
		} catch (Exception e) {
		}

		// Sent whether or not loading succeeded, so the waiting layout is hidden either way.
		handler.sendEmptyMessage(MSG_LOAD_CONTACT_FINISH);
	}

	private void setAdapter(List<ContactInfo> list, boolean showSortBar) {

			adapter = new ListAdapter(this.getContext(), list);
			personList.setAdapter(adapter);
	}

	/**
	 * The Handler is bound to the looper of the thread that builds the dialog, so handleMessage
	 * changes views there and not on the loader thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_LOAD_CONTACT_FINISH:
				switchView(true);

				// With no contacts, the list is shown with no adapter and no click listener, so it
				// is empty.
				if (contacts.size() > 0) {

					setAdapter(contacts, false);

					personList.setOnItemClickListener(DialogChooseContact.this);
				}
				break;
			}
		}

	};

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ContactInfo> list;

		public ListAdapter(Context context, List<ContactInfo> list) {

			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call, without reusing convertView; the holder
			// stored as the tag lets onItemClick read the number back.
			View view = inflater.inflate(R.layout.list_items_contact_batch,
					null);
			ViewHolder holder = new ViewHolder();
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvNumber = (TextView) view.findViewById(R.id.tv_number);
			view.setTag(holder);
			final ContactInfo info = list.get(position);
			String contactId = info.getContactId();
			String name = info.getName();
			String number = info.getNumberInfo().getNumber();
			holder.contactId = contactId;
			holder.tvName.setText(name);
			holder.tvNumber.setText(number);
			view.setTag(holder);
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The number comes from the row's displayed text through its holder, not from the contacts
		// list.
		ViewHolder holder = (ViewHolder) view.getTag();
		String number = holder.tvNumber.getText().toString();

		// The listener is called before the dialog closes; the constructor's listener is used
		// without a null check.
		listener.onItemClick(number);
		dismiss();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			dismiss();
			break;
		
		default:
			break;
		}
	}

	public static interface DialogChooseContactListener {
		public void onItemClick(String number);
	}

	private static class ViewHolder {
		TextView tvName;
		TextView tvNumber;
		String contactId;
	}
}
