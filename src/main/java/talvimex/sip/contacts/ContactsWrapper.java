package talvimex.sip.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.SpannableStringBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import talvimex.sip.ui.DialogChooseNumber;
import talvimex.sip.utils.StringTools;

/**
 * 通讯录的读取、查找和新建（ContactsContract）
 */
public class ContactsWrapper {
	private static ContactsWrapper instance;

	/**
	 * The column order matters: getPhones reads index 0 as the contact id, 1 as the display name
	 * and 2 as the number.
	 */
	private static final String[] PHONE_PROJECTION = new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME,
			Phone.NUMBER };

	public static ContactsWrapper getInstance() {
		if (instance == null) {
			instance = new ContactsWrapper();
		}
		return instance;
	}

	public static class PhoneInfo {
		private String number;

		public PhoneInfo(String number) {
			this.number = number;
		}

		public String getNumber() {
			return number;
		}
	}

	public static class ContactInfo {
		private String contactId;
		private String name;
		private PhoneInfo numberInfo;

		public ContactInfo(String contactId, String name, PhoneInfo numberInfo) {
			this.contactId = contactId;
			this.name = name;
			this.numberInfo = numberInfo;
		}

		public String getContactId() {
			return contactId;
		}

		public String getName() {
			return name;
		}

		public PhoneInfo getNumberInfo() {
			return numberInfo;
		}
	}

	public static interface OnPhoneNumberSelected {
		public void onTrigger(String number);
	}

	/**
	 * 读出所有电话号码，每个号码一项（id, name, number, sort_key），按拼音排序
	 */
	private List<ContentValues> getPhones(Context context, String selection, String[] selectionArgs) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, PHONE_PROJECTION, selection,
				selectionArgs, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// A contact with no display name is listed, sorted and matched under its number.
				String name = cursor.getString(1);
				if (StringTools.isNull(name)) {
					name = cursor.getString(2);
				}
				ContentValues cv = new ContentValues();
				cv.put("id", cursor.getString(0));
				cv.put("name", name);
				cv.put("number", cursor.getString(2));
				// The upper-cased pinyin is both the primary sort key and the prefix that
				// getContactsList matches against.
				cv.put("sort_key", StringTools.Chinese2Pinyin(name).toUpperCase());
				list.add(cv);
			}
			cursor.close();
		}
		// Ties on sort_key fall back to the contact id, so all numbers of one contact end up
		// adjacent, even when two contacts share a name. getAllContactsList depends on this. With
		// a null cursor the result is an empty list.
		Collections.sort(list, new Comparator<ContentValues>() {
			@Override
			public int compare(ContentValues a, ContentValues b) {
				int c = a.getAsString("sort_key").compareTo(b.getAsString("sort_key"));
				return c != 0 ? c : a.getAsString("id").compareTo(b.getAsString("id"));
			}
		});
		return list;
	}

	/**
	 * 所有联系人，每人一项；有多个号码的联系人 number 为空，点击时再选号码
	 */
	public List<ContentValues> getAllContactsList(Context context) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		for (ContentValues cv : getPhones(context, null, null)) {
			// This works only because getPhones keeps a contact's rows together. A repeated id
			// means the contact has several numbers, so its first row is kept and its number is
			// blanked.
			ContentValues last = list.isEmpty() ? null : list.get(list.size() - 1);
			if (last != null && last.getAsString("id").equals(cv.getAsString("id"))) {
				last.put("number", "");
			} else {
				list.add(cv);
			}
		}
		return list;
	}

	/**
	 * 按姓名、拼音首字母、全拼或号码查找，每个号码一项
	 */
	public List<ContentValues> getContactsList(Context context, String input) {
		StringTools.resetCache();
		StringTools.checkHanzi(input);
		// The key is the upper-cased input and is used for the initials and pinyin tests. The name
		// and number tests use the input as typed.
		String key = input.toUpperCase();
		List<ContentValues> list = new ArrayList<ContentValues>();
		for (ContentValues cv : getPhones(context, null, null)) {
			String name = cv.getAsString("name");
			StringBuilder initials = new StringBuilder();
			for (int i = 0; i < name.length(); i++) {
				String py = StringTools.getCharacterPinYin(name.charAt(i));
				// A character with no pinyin keeps itself, so Latin letters and digits in a name
				// stay as they are.
				initials.append(py == null ? name.charAt(i) : py.charAt(0));
			}
			// A row is kept if any test matches: the name contains the input, the initials contain
			// the key, the pinyin starts with the key, or the converted number contains the input.
			// Each number is its own row, so one contact can appear more than once.
			if (name.contains(input) || initials.toString().toUpperCase().contains(key)
					|| cv.getAsString("sort_key").startsWith(key)
					|| StringTools.convertToCallPhoneNumber(cv.getAsString("number")).contains(input)) {
				list.add(cv);
			}
		}
		return list;
	}

	public ArrayList<ContactInfo> getContacts(Context context) {
		ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
		for (ContentValues cv : getPhones(context, null, null)) {
			contacts.add(new ContactInfo(cv.getAsString("id"), cv.getAsString("name"),
					new PhoneInfo(cv.getAsString("number"))));
		}
		return contacts;
	}

	public ArrayList<PhoneInfo> getPhoneNumbers(Context context, String contactId) {
		ArrayList<PhoneInfo> numbers = new ArrayList<PhoneInfo>();
		// This uses the same query restricted to one contact. The placeholder keeps contactId out
		// of the selection text.
		for (ContentValues cv : getPhones(context, Phone.CONTACT_ID + " = ?", new String[] { contactId })) {
			numbers.add(new PhoneInfo(cv.getAsString("number")));
		}
		return numbers;
	}

	/**
	 * 号码对应的联系人姓名，找不到时返回号码本身
	 */
	public String getContactNameByNumber(Context context, String number) {
		// The number itself is returned when no contact matches or the query gives no cursor.
		String name = number;
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		return name;
	}

	public Bitmap getContactPhoto(Context context, Uri contactUri, boolean hiRes, int defaultResource) {
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
				contactUri, hiRes);
		// When the contact has no photo, the default resource is decoded instead.
		if (input == null) {
			return BitmapFactory.decodeResource(context.getResources(), defaultResource);
		}
		try {
			return BitmapFactory.decodeStream(input);
		} finally {
			// The stream is closed whether or not decoding succeeds; a failure to close is only
			// logged.
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 联系人只有一个号码时直接使用，有多个号码时让用户选择
	 */
	public void treatContactPickerPositiveResult(Context context, String contactId,
			final OnPhoneNumberSelected listener) {
		// With zero numbers the listener is never called.
		ArrayList<PhoneInfo> phones = getPhoneNumbers(context, contactId);
		if (phones.size() == 1) {
			listener.onTrigger(phones.get(0).getNumber());
		} else if (phones.size() > 1) {
			ArrayList<String> entries = new ArrayList<String>();
			for (PhoneInfo phone : phones) {
				entries.add(phone.getNumber());
			}
			// Here the listener runs later, and only if the user picks a number in the dialog.
			new DialogChooseNumber(context, entries, new DialogChooseNumber.DialogChooseNumberListener() {
				@Override
				public void onItemClick(String number) {
					listener.onTrigger(number);
				}
			}).show();
		}
	}

	public void addContact(Context context, String number) {
		// This expects an Activity context, since no FLAG_ACTIVITY_NEW_TASK is added.
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		context.startActivity(intent);
	}

	public SpannableStringBuilder getSpanNameString(String name, String input) {
		return StringTools.getSpanNameString(name, input);
	}

	public SpannableStringBuilder getSpanNumberString(String number, String input) {
		return StringTools.getSpanNumberString(number, input);
	}
}
