package talvimex.sip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talvimex.sip.AppTests.freshPrefs;
import static talvimex.sip.AppTests.idle;
import static talvimex.sip.AppTests.nextStarted;
import static talvimex.sip.AppTests.waitFor;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import cn.solreren.hidecall.R;
import talvimex.sip.db.DBAdapter;
import talvimex.sip.utils.CallBackPreferencesWrapper;
import talvimex.sip.utils.ConstValues;

/**
 * Robolectric tests of the dialer tab: keypad, call log, contacts, tel: intents and dial modes,
 * all backed by DeviceProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {

    /** The device's contacts and call log: one SQLite table per first path segment. */
    public static class DeviceProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that is dropped with the provider, so each
            // setUp starts with empty contacts and an empty call log.
            db = SQLiteDatabase.create(null);
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A table exists only after its first insert; querying a missing one, such as the call
            // log before any addCall, answers null instead of throwing.
            try {
                return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sort);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String table = uri.getPathSegments().get(0);
            // The columns come from the first insert into a table, and IF NOT EXISTS keeps them,
            // so every insert into one table must use the same keys.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + String.join(", ", values.keySet()) + ")");
            return ContentUris.withAppendedId(uri, db.insert(table, null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getPathSegments().get(0), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private ActivityDialer dialer;

    @Before
    public void setUp() {
        // freshPrefs drops stored settings; the first-launch flag is then set before any activity
        // is built.
        freshPrefs().setPreferenceBooleanValue("first_launch_suceeded_once_key", true);
        // Granted up front so that no screen stops to request a runtime permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        // One provider instance per authority: contacts and the call log each get their own
        // database.
        Robolectric.buildContentProvider(DeviceProvider.class).create(ContactsContract.AUTHORITY);
        Robolectric.buildContentProvider(DeviceProvider.class).create(CallLog.AUTHORITY);
        addContact(1, "张三", "13800138000");
        addContact(2, "李四", "02088886666");
        // Two rows with contact id 3 make one contact with two numbers: 3 contacts, but 4 numbers.
        addContact(3, "王五", "13900001111");
        addContact(3, "王五", "13900002222");
    }

    private static void addContact(int id, String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.CONTACT_ID, String.valueOf(id));
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    /**
     * age is in seconds before now and DATE is in milliseconds: an age of 10 stores now - 10000. A
     * smaller age is a newer call.
     */
    private static void addCall(String number, String name, int type, long duration, long age) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis() - age * 1000);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DURATION, duration);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** Home starts the dialer tab; the dialer is started from its intent, as Android would. */
    private void openDialer() {
        // Robolectric records the start but does not launch it, so the dialer is built from the
        // captured intent.
        Robolectric.buildActivity(TabHomeActivity.class).setup();
        Intent intent = nextStarted();
        assertEquals(ActivityDialer.class.getName(), intent.getComponent().getClassName());
        dialer = Robolectric.buildActivity(ActivityDialer.class, intent).setup().get();
        // Lets the lists that load after setup fill in.
        idle();
    }

    private <T extends View> T view(int id) {
        return dialer.findViewById(id);
    }

    private String address() {
        return ((TextView) view(R.id.SipUri)).getText().toString();
    }

    private void press(String keys) {
        ViewGroup numpad = view(R.id.Dialer);
        for (char key : keys.toCharArray()) {
            // Keys are found by a tag equal to their character, for example "#".
            numpad.findViewWithTag(String.valueOf(key)).performClick();
        }
        idle();
    }

    /** The texts of the list's rows, one string per row. */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // A list with no adapter yet yields an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView makes every row a fresh view, so no recycled text leaks between
            // rows.
            View row = list.getAdapter().getView(i, null, list);
            sb.append(texts(row)).append('\n');
        }
        return sb.toString();
    }

    /**
     * Depth-first; every TextView's text is followed by a space, giving rows like "李四 02088886666
     * ".
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private void search(String text) {
        ((TextView) view(R.id.edit_input_number)).setText(text);
        // Lets the list apply the new search text.
        idle();
    }

    @Test
    public void typingDigitsFillsTheFieldAndFiltersContactsEraseRemovesTheLastDigit() throws Exception {
        openDialer();
        // "020" is a prefix only of 李四's 02088886666 among the four numbers.
        press("020");
        assertEquals("020", address());
        ListView contacts = view(R.id.dial_contactlist);
        assertEquals(View.VISIBLE, contacts.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.layout_call).getVisibility());
        // The filtered list arrives asynchronously.
        waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 1);
        assertEquals("李四 02088886666 \n", rows(contacts));

        // A short press removes one character from the end.
        view(R.id.Erase).performClick();
        assertEquals("02", address());

        // a long press clears the number: the call log comes back and the call bar hides
        view(R.id.Erase).performLongClick();
        idle();
        assertEquals("", address());
        assertEquals(View.VISIBLE, view(R.id.dialoldcalllist).getVisibility());
        assertEquals(View.GONE, contacts.getVisibility());
        assertEquals(View.GONE, view(R.id.layout_call).getVisibility());

        // a number put in from elsewhere is erased from its end
        TabHomeActivity.getInstance().setAddressAndGoToDialer("123");
        idle();
        view(R.id.Erase).performClick();
        assertEquals("12", address());
    }

    @Test
    public void switchingTheKeypadHidesTheMainBarWhileTheKeypadIsUp() {
        openDialer();
        press("1");
        view(R.id.switch_dialpad).performClick();
        assertEquals(View.GONE, view(R.id.Dialer).getVisibility());
        assertEquals(View.VISIBLE, TabHomeActivity.getInstance().getMainBarVisibility());
        view(R.id.switch_dialpad).performClick();
        assertEquals(View.VISIBLE, view(R.id.Dialer).getVisibility());
        assertEquals(View.GONE, TabHomeActivity.getInstance().getMainBarVisibility());
    }

    @Test
    public void keyToneAndVibrationFollowTheSettings() {
        openDialer();
        // The played tones are recorded statically, so earlier presses would otherwise be counted.
        ShadowToneGenerator.reset();
        Vibrator vibrator = (Vibrator) dialer.getSystemService(Vibrator.class);
        // Under the fresh preferences, a key press neither sounds nor vibrates.
        press("5");
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(false, shadowOf(vibrator).isVibrating());

        // Both modes set to "1" take effect on the next key press, without reopening the dialer.
        CallBackPreferencesWrapper.getInstance().setPreferenceStringValue(CallBackPreferencesWrapper.DIAL_PRESS_TONE_MODE, "1");
        CallBackPreferencesWrapper.getInstance().setPreferenceStringValue(CallBackPreferencesWrapper.DIAL_PRESS_VIBRATE_MODE, "1");
        press("#");
        assertEquals("5#", address());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        // "#" sounds as TONE_DTMF_P.
        assertEquals(android.media.ToneGenerator.TONE_DTMF_P, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void callLogShowsEntriesWithFixedLineLocationAndDeletingRemovesOne() throws Exception {
        // the launcher seeds the number-location table once
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        // The location shown in the call log rows is read from this table, so it is seeded before
        // the dialer opens.
        db.open();
        db.insertData();
        db.close();
        assertTrue(CallBackPreferencesWrapper.getInstance().getPreferenceBooleanValue(CallBackPreferencesWrapper.PREF_INIT_DATA_KEY));

        // Ages 0, 10 and 20 seconds put this call first; 75 seconds shows as 1分15秒.
        addCall("075512345678", "", CallLog.Calls.OUTGOING_TYPE, 75, 0);
        addCall("01066668888", "", CallLog.Calls.INCOMING_TYPE, 0, 10);
        addCall("01066668888", "", CallLog.Calls.INCOMING_TYPE, 5, 20);
        openDialer();

        ListView calls = view(R.id.dialoldcalllist);
        String shown = rows(calls);
        // one row per number, a repeated number counts its calls; 0106 is no area code, 010 is
        assertEquals(2, calls.getAdapter().getCount());
        // An empty cached name shows the number in place of a name.
        assertTrue(shown, shown.contains("075512345678 075512345678 广东深圳"));
        assertTrue(shown, shown.contains("去电1分15秒"));
        assertTrue(shown, shown.contains("01066668888(2) 01066668888 北京"));

        // Row 1 is the 01066668888 row: after it is deleted, only 075512345678 is left.
        View row = calls.getAdapter().getView(1, null, calls);
        // The context menu info normally comes from a long press, so it is supplied here for
        // position 1.
        RoboMenuItem delete = new RoboMenuItem(ActivityDialer.MENU_ITEM_DELETE_CALL) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, 1, 1);
            }
        };
        assertTrue(dialer.onContextItemSelected(delete));
        idle();
        // The merged row is gone entirely, so deleting it removed both calls of that number, not
        // just one.
        assertEquals(1, calls.getAdapter().getCount());
        assertTrue(rows(calls).contains("075512345678"));
    }

    @Test
    public void addingACallLogNumberToContactsOnlyWhenItIsNotAContactYet() {
        addCall("02012345678", "", CallLog.Calls.OUTGOING_TYPE, 3, 0);
        addCall("13800138000", "张三", CallLog.Calls.OUTGOING_TYPE, 3, 10);
        openDialer();
        ListView calls = view(R.id.dialoldcalllist);
        // Drops the starts made while opening the dialer, so nextStarted returns the contact
        // insert.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Row 0 is the newer, unknown 02012345678; row 1 is 张三, who is already a contact and only
        // gets a toast.
        for (int position = 0; position < 2; position++) {
            final int p = position;
            dialer.onContextItemSelected(new RoboMenuItem(ActivityDialer.MENU_ITEM_ADD) {
                @Override
                public ContextMenu.ContextMenuInfo getMenuInfo() {
                    return new AdapterView.AdapterContextMenuInfo(calls, p, p);
                }
            });
        }
        Intent insert = nextStarted();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("02012345678", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals(dialer.getString(R.string.text_calllog_menu_add_contact_no), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactIsFoundByNameByPinyinInitialsAndByNumber() {
        openDialer();
        // 3 contacts are listed, not 4, because 王五's two numbers share one contact.
        view(R.id.tv_contacts).performClick();
        assertEquals(View.VISIBLE, view(R.id.layout_contacts).getVisibility());
        ListView list = view(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("共3位联系人", ((TextView) view(R.id.edit_input_number)).getHint().toString());

        // each row: its letter header where the letter changes, name, number
        search("张");
        // The letter header comes first in each row's texts.
        assertEquals("Z 张三 13800138000 \n", rows(list));
        // Pinyin initials: zs matches 张三.
        search("zs");
        assertEquals("Z 张三 13800138000 \n", rows(list));
        search("wangw");
        // A pinyin prefix matches both of 王五's numbers; only the first row has a header, since the
        // letter does not change.
        assertEquals("W 王五 13900001111 \n王五 13900002222 \n", rows(list));
        search("0208");
        assertEquals("L 李四 02088886666 \n", rows(list));
        // Removes the last character: "0208" becomes "020".
        view(R.id.search_del).performClick();
        assertEquals("020", ((TextView) view(R.id.edit_input_number)).getText().toString());
    }

    @Test
    public void alphabetBarJumpsToTheLetter() {
        for (int i = 10; i < 40; i++) {
            // ids 10 to 39 give 30 contacts, Amy10 to Amy39; i = 10 gives the number "1380000" +
            // 1010 = 13800001010.
            addContact(i, "Amy" + i, "1380000" + (1000 + i));
        }
        openDialer();
        view(R.id.tv_contacts).performClick();
        idle();
        ListView list = view(R.id.listView);
        View bar = view(R.id.fast_scroller);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // 李四 (LISI) follows the 30 Amys; "L" is the 13th of #, A..Z
        float y = bar.getHeight() * 12.5f / 27;
        long t = SystemClock.uptimeMillis();
        // 27 sections; 12.5 / 27 of the height is the middle of index 12, so the touch cannot land
        // on K or M.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        idle();
        // The 30 Amys take positions 0 to 29, so 李四 is scrolled to position 30.
        assertEquals(30, list.getFirstVisiblePosition());
        assertEquals("L", ((TextView) view(R.id.fast_position)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.fast_position).getVisibility());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        // Lifting the finger hides the letter overlay again.
        assertEquals(View.INVISIBLE, view(R.id.fast_position).getVisibility());
    }

    @Test
    public void tappingAContactWithTwoNumbersAsksWhichOneWithOneNumberDialsIt() {
        openDialer();
        view(R.id.tv_contacts).performClick();
        ListView list = view(R.id.listView);
        // sorted by pinyin: 李四, 王五, 张三
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // Row 2, 张三, has one number, which goes straight into the field without a dialog.
        idle();
        assertEquals("13800138000", address());

        // Row 1, 王五, has two numbers, so a chooser opens instead.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        DialogChooseNumber dialog = (DialogChooseNumber) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView numbers = dialog.findViewById(R.id.customItemList);
        assertEquals(2, numbers.getAdapter().getCount());
        numbers.performItemClick(numbers.getAdapter().getView(1, null, numbers), 1, 1);
        idle();
        assertEquals("13900002222", address());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void telNumberFromAnotherAppReachesTheDialerWhichFollowsTheStoredDialMode() {
        Intent tel = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:13900001111"));
        // The manifest routes tel: VIEW intents to the home screen, not to the dialer.
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(tel, 0);
        assertEquals(TabHomeActivity.class.getName(), resolved.activityInfo.name);

        // 每次询问 (stored by default), nothing running yet: the dialer asks how to call
        ActivityController<TabHomeActivity> home = Robolectric.buildActivity(TabHomeActivity.class, tel).setup();
        // Home passes the number on by starting the dialer, which is built here from that intent.
        ActivityController<ActivityDialer> tab = Robolectric.buildActivity(ActivityDialer.class, nextStarted()).setup();
        dialer = tab.get();
        assertEquals("13900001111", address());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogCallChooser);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // 回拨 picked in the dial-mode dialog, home and dialer running: the number goes to the waiting screen
        DialogSettingDial mode = new DialogSettingDial(dialer);
        // The dial mode is changed through its dialog, which stores the choice when OK is clicked.
        mode.show();
        mode.findViewById(R.id.rb_dial_callback).performClick();
        mode.findViewById(R.id.dialog_btn_ok).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Both activities are already running, so the new tel: intent arrives through newIntent,
        // first on home and then on the tab.
        home.newIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:02088886666")));
        tab.newIntent(nextStarted());
        Intent waiting = nextStarted();
        assertEquals(ActivityWaiting.class.getName(), waiting.getComponent().getClassName());
        assertEquals("02088886666", waiting.getStringExtra(ConstValues.DATA_CONTACT_NUMBER));

        // 智能 on 4G mobile data: a callback too
        mode.show();
        mode.findViewById(R.id.rb_dial_network).performClick();
        mode.findViewById(R.id.dialog_btn_ok).performClick();
        // A connected LTE mobile network is the condition this part of the test is about.
        shadowOf(dialer.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE,
                true, NetworkInfo.State.CONNECTED));
        home.newIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:13900002222")));
        tab.newIntent(nextStarted());
        assertEquals(ActivityWaiting.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void titleMenuChoosesANumberFromContacts() throws Exception {
        openDialer();
        view(R.id.layout_menu).performClick();
        DialogChooseContact dialog = (DialogChooseContact) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // One row per number, not per contact: 4 rows for 3 contacts.
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals("02088886666", address());
        assertTrue(!dialog.isShowing());
    }
}
