/*
 * Reads and deletes rows of the Android call log provider and turns query cursors into lists of
 * maps for a SimpleAdapter bound to the call_log_entry2 layout. The query methods share one
 * seven-column projection, and its order matters because the list builders read the call type by
 * position 5. A cursor from a query goes to createSimpleAdapter, which picks either one merged row
 * per number (createListSort) or one row per call (createList). Every builder closes the cursor it
 * is given. Numbers starting with '-' are kept out of getAllCallLog and getCallLog(int), and
 * deletePrivateCallLog removes them as a group.
 */
package talvimex.sip.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.text.format.DateUtils;
import android.widget.SimpleAdapter;

import cn.solreren.hidecall.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import talvimex.sip.contacts.ContactsWrapper;

public class CallLogManager {
	/**
	 * Map keys of each list row; createSimpleAdapter binds them in this order to the name, number,
	 * type icon, date and duration views.
	 */
	public static final String LIST_ITEM_NAME = "item_name";
	public static final String LIST_ITEM_NUMBER = "item_number";
	public static final String LIST_ITEM_TYPE = "item_type";
	public static final String LIST_ITEM_DATE = "item_date";
	public static final String LIST_ITEM_DURATION = "item_duration";

	private static final Uri CALLLOG_URL = CallLog.Calls.CONTENT_URI;

	/**
	 * Returns every row in the provider's default order except numbers starting with '-' and, when
	 * the incoming-number preference is set, rows whose number equals it exactly. The caller owns
	 * the returned cursor, which ContentResolver.query may return as null.
	 */
	public static Cursor getAllCallLog(Context context) {
		String[] projection = new String[] { CallLog.Calls._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.DATE, CallLog.Calls.NUMBER,
		        CallLog.Calls.TYPE, CallLog.Calls.DURATION };
		//排除指定的号码
		String onlyNumber = CallBackPreferencesWrapper.getInstance().getPreferenceStringValue(
		        CallBackPreferencesWrapper.PREF_INCOMING_NUMBER);
		String selection="";
		String[] selectionArgs = null;
		// The selection gains a second placeholder only when a number is set, so the number of '?'
		// marks always matches selectionArgs, which stays null in the first branch.
		if(StringTools.isNull(onlyNumber)){
			selection=CallLog.Calls.NUMBER + " NOT LIKE '-%' ";
		}else{
			selection=CallLog.Calls.NUMBER + " NOT LIKE '-%' AND "+CallLog.Calls.NUMBER+" != ?";
			selectionArgs = new String[] { onlyNumber };
		}
		Cursor cursor = context.getContentResolver().query(CALLLOG_URL, projection, selection, selectionArgs, CallLog.Calls.DEFAULT_SORT_ORDER);
		return cursor;

	}

	/**
	 * 删除WAP网关的记录
	 */
	public static void deleteWapCallLogs(Context context) {
		// The LIKE pattern has wildcards on both sides, so any row whose number contains this
		// digit sequence anywhere is removed, not only exact matches.
		context.getContentResolver().delete(CALLLOG_URL, CallLog.Calls.NUMBER + " LIKE '%9613979%'", null);
	}
	
	/**
	 * 查询通话记录
	 */
	public static Cursor getCallLog(Context context, int calltype) {
		// calltype is compared with the TYPE column; for example, CallLog.Calls.MISSED_TYPE gives
		// only missed calls. Numbers starting with '-' are still excluded.
		String[] projection = new String[] { CallLog.Calls._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.DATE, CallLog.Calls.NUMBER,
		        CallLog.Calls.TYPE, CallLog.Calls.DURATION };
		Cursor cursor = context.getContentResolver().query(CALLLOG_URL, projection,
		        CallLog.Calls.NUMBER + " NOT LIKE '-%' AND " + CallLog.Calls.TYPE + "=" + calltype, null, CallLog.Calls.DEFAULT_SORT_ORDER);
		return cursor;

	}
	
	/**
	 * 查询通话记录
	 */
	public static Cursor getCallLog(Context context, String where) {
		String[] projection = new String[] { CallLog.Calls._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.DATE, CallLog.Calls.NUMBER,
		        CallLog.Calls.TYPE, CallLog.Calls.DURATION };
		// The caller's clause is used unchanged and no '-' filter is added, so private-number rows
		// come back unless the clause excludes them; a null clause returns every row.
		Cursor cursor = context.getContentResolver().query(CALLLOG_URL, projection,where, null, CallLog.Calls.DEFAULT_SORT_ORDER);
		return cursor;

	}
	
	/*
	 * 删除条件
	 */
	public static void deleteCallLog(Context context,String where,String[] selectionArgs){
		// A null where deletes the whole call log, the same as deleteAllCallLogs.
		context.getContentResolver().delete(CALLLOG_URL, where, selectionArgs);
	}
	
	/*
	 * 删除联系人记录
	 */
	public static void deleteContactCallLogs(Context context,Long contactId){
		// Any failure, including a null contactId or a failed phone lookup, is caught and ignored,
		// so the caller gets no sign that nothing was deleted.
		try {
			String selection = "";
			ArrayList<String> selectionArgs = new ArrayList<String>();
			ArrayList<ContactsWrapper.PhoneInfo> contactNumber = ContactsWrapper.getInstance().getPhoneNumbers(context,
			        contactId.toString());
			for (ContactsWrapper.PhoneInfo phoneInfo : contactNumber) {
				// Each phone number adds one OR term; for two numbers the clause becomes number =
				// ? OR number = ? OR  1 != 1.
				selection += CallLog.Calls.NUMBER + " = ? OR ";
				selectionArgs.add(String.valueOf(phoneInfo.getNumber()));
			}
			// The always-false tail closes the trailing OR, and when the contact has no numbers it
			// leaves a clause that deletes nothing. Matching is exact, so a log entry stored in a
			// different format of the same number stays.
			selection += " 1 != 1";
			context.getContentResolver().delete(CALLLOG_URL, selection, selectionArgs.toArray(new String[0]));
		} catch (Exception e) {
		}
	}
	
	/*
	 * 删除私密记录
	 */
	public static void deletePrivateCallLog(Context context){
		// Deletes exactly the rows that the filtered queries hide, those whose number begins with
		// '-'.
		String selection = CallLog.Calls.NUMBER + " LIKE '-%'";
		context.getContentResolver().delete(CALLLOG_URL, selection, null);
	}
	
	/*
	 * 删除通话记录
	 */
	public static void deleteCallLog(Context context,String number){
		String selection = CallLog.Calls.NUMBER + " = ?";
		// Exact match on the whole number; String.valueOf turns a null number into the text "null"
		// rather than failing.
		context.getContentResolver().delete(CALLLOG_URL, selection, new String[] { String.valueOf(number) });
	}
	
	/*
	 * 删除全部记录
	 */
	public static void deleteAllCallLogs(Context context){
		String selection = null;
		// A null selection makes the provider delete every row, private '-' numbers included.
		context.getContentResolver().delete(CALLLOG_URL, selection, null);
	}

	/**
	 * 根据查询的结果进行列表适配器创建
	 * 
	 * @param context
	 *            context
	 * @param cursor
	 *            查询游标
	 * @return SimpleAdapter
	 */
	public static SimpleAdapter createSimpleAdapter(Context context, Cursor cursor, boolean isSort) {
		// 把游标 row_id number type date duration 转换成列表
		List<Map<String, Object>> items;
		// isSort chooses one merged row per number carrying a call count, otherwise one row per
		// call. Both paths close the cursor, so the caller must not use it after this call.
		if (isSort) {
			items = createListSort(context, cursor);
		} else {
			items = createList(context, cursor);
		}
		// The key array and the view id array are matched by position, so a new field must be
		// added to both at the same index. LIST_ITEM_TYPE holds a drawable resource id for the
		// icon view.
		SimpleAdapter entries = new SimpleAdapter(context, items, R.layout.call_log_entry2, new String[] { LIST_ITEM_NAME, LIST_ITEM_NUMBER, LIST_ITEM_TYPE, LIST_ITEM_DATE,
		        LIST_ITEM_DURATION }, new int[] { R.id.call_log_name, R.id.call_log_number, R.id.call_log_type_icon, R.id.call_log_date, R.id.call_log_duration });
		return entries;
	}

	/**
	 * 根据查询的结果进行列表适配器创建
	 * 
	 * @param context
	 *            context
	 * @param cursor
	 *            查询游标
	 * @return SimpleAdapter
	 */
	public static SimpleAdapter createSimpleAdapter(Context context, Cursor cursor, boolean isSort, int topcount) {
		// 把游标 row_id number type date duration 转换成列表
		List<Map<String, Object>> items;
		// Works like the three-argument version, except that topcount limits how many cursor rows
		// the merged list reads; the unsorted path ignores it.
		if (isSort) {
			items = createListSort(context, cursor, topcount);
		} else {
			items = createList(context, cursor);
		}
		SimpleAdapter entries = new SimpleAdapter(context, items, R.layout.call_log_entry2, new String[] { LIST_ITEM_NAME, LIST_ITEM_NUMBER, LIST_ITEM_TYPE, LIST_ITEM_DATE,
		        LIST_ITEM_DURATION }, new int[] { R.id.call_log_name, R.id.call_log_number, R.id.call_log_type_icon, R.id.call_log_date, R.id.call_log_duration });
		return entries;
	}

	/**
	 * 根据数据库查询结果集创建
	 * 
	 * @param context
	 * @param cursor
	 * @return 列表
	 */
	public static ArrayList<Map<String, Object>> createListSort(Context context, Cursor cursor) {
		// Rows are taken in cursor order, newest first with the default sort used by the queries
		// above. Each number's entry therefore takes its name, type, date and duration from its
		// first row, and later rows only raise the count in the name.
		ArrayList<Map<String, Object>> arrListCall = new ArrayList<Map<String, Object>>();
		// Numbers already seen are compared as trimmed strings; a repeated number finds its
		// earlier map by comparing StringTools.Remove0ToPhoneNumber of both values.
		ArrayList<String> nums = new ArrayList<String>();

		if (cursor != null && (cursor.moveToFirst())) {
			do {
				String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)).trim();
				if (nums.contains(number)) {
					// 同一号码只保留一条，名称后追加次数
					for (Map<String, Object> map : arrListCall) {
						if (StringTools.Remove0ToPhoneNumber(map.get(LIST_ITEM_NUMBER).toString().trim()).equals(
								StringTools.Remove0ToPhoneNumber(number))) {
							String name = map.get(LIST_ITEM_NAME).toString();
							// A trailing (n) is read and raised: Alice becomes Alice(2), then
							// Alice(3). If the text in the last brackets is not an integer, (2) is
							// appended instead, so Bob(x) becomes Bob(x)(2) and then Bob(x)(3).
							if (name.indexOf("(") > -1 && name.indexOf(")") > -1 && name.lastIndexOf("(") < name.lastIndexOf(")")) {
								String sub = name.substring(name.lastIndexOf("(") + 1, name.lastIndexOf(")"));
								try {
									int num = Integer.parseInt(sub);
									name = name.substring(0, name.lastIndexOf("(")) + "(" + (num + 1) + ")";
									map.put(LIST_ITEM_NAME, name);
								} catch (Exception ex) {
									map.put(LIST_ITEM_NAME, name + "(2)");
								}
							} else {
								map.put(LIST_ITEM_NAME, name + "(2)");
							}
							// Only the first matching entry is updated.
							break;
						}
					}
				} else {
					nums.add(number);
					Map<String, Object> map = new HashMap<String, Object>();
					// With no cached contact name, the number itself is shown as the name.
					String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
					if (StringTools.isNull(name)) {
						name = number;
					}
					map.put(LIST_ITEM_NAME, name);
					map.put(LIST_ITEM_NUMBER, number);
					String text;
					int icon;
					int type;
					// Column 5 is TYPE only because of the projection order used by the query
					// methods; a cursor with another projection gives a wrong or unparsable value
					// here.
					String call_type = cursor.getString(5);

					type = Integer.parseInt(call_type);

					// Missed calls and any unknown type share the incoming icon and the missed
					// label; only outgoing calls get their own icon.
					switch (type) {
					case CallLog.Calls.INCOMING_TYPE:
						icon = R.drawable.incall;
						text = context.getString(R.string.text_incoming_call);
						break;
					case CallLog.Calls.OUTGOING_TYPE:
						icon = R.drawable.tocall;
						text = context.getString(R.string.text_outgoing_call);
						break;
					case CallLog.Calls.MISSED_TYPE:
						icon = R.drawable.incall;
						text = context.getString(R.string.text_missed_call);
						break;
					default:
						icon = R.drawable.incall;
						text = context.getString(R.string.text_missed_call);
						break;
					}
					map.put(LIST_ITEM_TYPE, icon);

					long dateTimeMillis = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
					map.put(LIST_ITEM_DATE, DateUtils.getRelativeTimeSpanString(context, dateTimeMillis, false));

					long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));

					// Seconds are split by size: 3725 gives 1 h 2 min 5 s (3725/3600, 125/60,
					// 125%60). Exactly 3600 falls to the minute branch as 60 min 0 s, and exactly
					// 60 falls to the seconds branch.
					if (duration > 3600) {
						text += context.getString(R.string.text_time_hour, duration / 3600, duration % 3600 / 60, duration % 3600 % 60);
					} else if (duration > 60) {
						text += context.getString(R.string.text_time_minute, duration / 60, duration % 60);
					} else if (duration > 0) {
						text += context.getString(R.string.text_time_second, duration);
					} else if (!text.equals(context.getString(R.string.text_missed_call))) {
						text = context.getString(R.string.text_time_no_second);
					}
					map.put(LIST_ITEM_DURATION, text);
					arrListCall.add(map);
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			// The cursor is closed here, including when it had no rows, so the caller has nothing
			// left to close.
			cursor.close();
		}
		return arrListCall;
	}

	/**
	 * 根据数据库查询结果集创建
	 * 
	 * @param context
	 * @param cursor
	 * @return 列表
	 */
	public static ArrayList<Map<String, Object>> createListSort(Context context, Cursor cursor, int topcount) {
		// Uses the same merge as the two-argument version, but stops after topcount cursor rows.
		ArrayList<Map<String, Object>> arrListCall = new ArrayList<Map<String, Object>>();
		ArrayList<String> nums = new ArrayList<String>();

		if (cursor != null && (cursor.moveToFirst())) {
			int count=0;
			do {
				// count includes duplicate rows, so a topcount of 10 over ten rows with three
				// repeat calls yields seven entries. A topcount of 0 or 1 still reads one row,
				// because the check follows the first pass of the loop.
				count++;
				String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)).trim();
				if (nums.contains(number)) {
					// 同一号码只保留一条，名称后追加次数
					for (Map<String, Object> map : arrListCall) {
						if (StringTools.Remove0ToPhoneNumber(map.get(LIST_ITEM_NUMBER).toString().trim()).equals(
								StringTools.Remove0ToPhoneNumber(number))) {
							String name = map.get(LIST_ITEM_NAME).toString();
							if (name.indexOf("(") > -1 && name.indexOf(")") > -1 && name.lastIndexOf("(") < name.lastIndexOf(")")) {
								String sub = name.substring(name.lastIndexOf("(") + 1, name.lastIndexOf(")"));
								try {
									int num = Integer.parseInt(sub);
									name = name.substring(0, name.lastIndexOf("(")) + "(" + (num + 1) + ")";
									map.put(LIST_ITEM_NAME, name);
								} catch (Exception ex) {
									map.put(LIST_ITEM_NAME, name + "(2)");
								}
							} else {
								map.put(LIST_ITEM_NAME, name + "(2)");
							}
							break;
						}
					}
				} else {
					nums.add(number);
					Map<String, Object> map = new HashMap<String, Object>();
					String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
					if (StringTools.isNull(name)) {
						name = number;
					}
					map.put(LIST_ITEM_NAME, name);
					map.put(LIST_ITEM_NUMBER, number);
					String text;
					int icon;
					int type;
					String call_type = cursor.getString(5);
					type = Integer.parseInt(call_type);

					switch (type) {
					case CallLog.Calls.INCOMING_TYPE:
						icon = R.drawable.incall;
						text = context.getString(R.string.text_incoming_call);
						break;
					case CallLog.Calls.OUTGOING_TYPE:
						icon = R.drawable.tocall;
						text = context.getString(R.string.text_outgoing_call);
						break;
					case CallLog.Calls.MISSED_TYPE:
						icon = R.drawable.incall;
						text = context.getString(R.string.text_missed_call);
						break;
					default:
						icon = R.drawable.incall;
						text = context.getString(R.string.text_missed_call);
						break;
					}
					map.put(LIST_ITEM_TYPE, icon);
					
					long dateTimeMillis = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
					map.put(LIST_ITEM_DATE, DateUtils.getRelativeTimeSpanString(context, dateTimeMillis, false));

					long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
					if (duration > 3600) {
						text += context.getString(R.string.text_time_hour, duration / 3600, duration % 3600 / 60, duration % 3600 % 60);
					} else if (duration > 60) {
						text += context.getString(R.string.text_time_minute, duration / 60, duration % 60);
					} else if (duration > 0) {
						text += context.getString(R.string.text_time_second, duration);
					} else if (!text.equals(context.getString(R.string.text_missed_call))) {
						text = context.getString(R.string.text_time_no_second);
					}
					map.put(LIST_ITEM_DURATION, text);
					arrListCall.add(map);
				}
			} while (cursor.moveToNext() && count<topcount);
		}
		if (cursor != null) {
			cursor.close();
		}
		return arrListCall;
	}

	/**
	 * 根据数据库查询结果集创建
	 * 
	 * @param context
	 * @param cursor
	 * @return 列表
	 */
	private static ArrayList<Map<String, Object>> createList(Context context, Cursor cursor) {
		// Builds one row per call with no merging and, unlike createListSort, keeps the number
		// untrimmed and shows a named contact as name(number), for example Alice(555).
		ArrayList<Map<String, Object>> arrListCall = new ArrayList<Map<String, Object>>();

		if (cursor != null && (cursor.moveToFirst())) {
			do {
				String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
				Map<String, Object> map = new HashMap<String, Object>();
				String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
				if (StringTools.isNull(name)) {
					name = number;
				} else {
					name = name + "(" + number + ")";
				}
				map.put(LIST_ITEM_NAME, name);
				map.put(LIST_ITEM_NUMBER, number);
				String text;
				int icon;
				int type;
				// As in createListSort, TYPE is read by position 5 and Integer.parseInt throws if
				// the value is not a number.
				String call_type = cursor.getString(5);
				type = Integer.parseInt(call_type);

				switch (type) {
				case CallLog.Calls.INCOMING_TYPE:
					icon = R.drawable.incall;
					text = context.getString(R.string.text_incoming_call);
					break;
				case CallLog.Calls.OUTGOING_TYPE:
					icon = R.drawable.tocall;
					text = context.getString(R.string.text_outgoing_call);
					break;
				case CallLog.Calls.MISSED_TYPE:
					icon = R.drawable.incall;
					text = context.getString(R.string.text_missed_call);
					break;
				default:
					icon = R.drawable.incall;
					text = context.getString(R.string.text_missed_call);
					break;
				}
				map.put(LIST_ITEM_TYPE, icon);
				long dateTimeMillis = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
				map.put(LIST_ITEM_DATE, DateUtils.getRelativeTimeSpanString(context, dateTimeMillis, false));

				long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
				if (duration > 3600L) {
					text += context.getString(R.string.text_time_hour, duration / 3600, duration % 3600 / 60, duration % 3600 % 60);
				} else if (duration > 60L) {
					text += context.getString(R.string.text_time_minute, duration / 60, duration % 60);
				} else if (duration > 0L) {
					text += context.getString(R.string.text_time_second, duration);
				} else if (!text.equals(context.getString(R.string.text_missed_call))) {
					text = context.getString(R.string.text_time_no_second);
				}
				map.put(LIST_ITEM_DURATION, text);

				arrListCall.add(map);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return arrListCall;

	}
}
