package talvimex.sip.models;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;

import talvimex.sip.contacts.ContactsWrapper;
import talvimex.sip.db.DBAdapter;
import talvimex.sip.ui.MyApplication;

public class MyCallLogInfo {
    private Context context;
    private String cached_name, cached_number_label;
    private int cached_number_type, duration, calls_new;
    private long date;
    private String number;
    private long _id;
    private int type;

    public MyCallLogInfo(Context context) {
        this.context = context;
        this.cached_name = "";
        this.cached_number_label = "";
        this.cached_number_type = 0;
        this.date = System.currentTimeMillis();
        this.duration = 0;
        this.calls_new = 0;
        this.number = "";
        this.type = CallLog.Calls.OUTGOING_TYPE;
    }

    public MyCallLogInfo(Context context,
                         String cached_name,
                         String cached_number_label,
                         int cached_number_type,
                         long date,
                         int duration,
                         int calls_new,
                         String number,
                         int type){
        this.context = context;
        this.cached_name = cached_name;
        this.cached_number_label = cached_number_label;
        this.cached_number_type = cached_number_type;
        this.date = date;
        this.duration = duration;
        this.calls_new = calls_new;
        this.number = number;
        this.type = type;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getCached_name() {
        return cached_name;
    }

    public void setCached_name(String cached_name) {
        this.cached_name = cached_name;
    }

    public String getCached_number_label() {
        return cached_number_label;
    }

    public void setCached_number_label(String cached_number_label) {
        this.cached_number_label = cached_number_label;
    }

    public int getCached_number_type() {
        return cached_number_type;
    }

    public void setCached_number_type(int cached_number_type) {
        this.cached_number_type = cached_number_type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCalls_new() {
        return calls_new;
    }

    public void setCalls_new(int calls_new) {
        this.calls_new = calls_new;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 需要权限 READ_CALL_LOG
     * WRITE_CALL_LOG
     * @param isSysCalllog
     */
    public void insertCallLog(boolean isSysCalllog){
    	insertMyCallLog();
		if(isSysCalllog){
			insertSystemCallLog();
		}
    }
    private void insertMyCallLog() {
    	try {
    		cached_name = ContactsWrapper.getInstance().getContactNameByNumber(MyApplication.getContext(), number);
            DBAdapter dbAdapter = new DBAdapter(context);
            ContentValues values = new ContentValues();
            dbAdapter.open();
            values.put("name", cached_name);
            values.put("numberlabel", cached_number_label);
            values.put("numbertype",cached_number_type);
            values.put("date", date);
            values.put("duration", duration);
            values.put("new", calls_new);
            values.put("number", number);
            values.put("type", type);
            dbAdapter.insertCallLog(values);
            dbAdapter.close();
        } catch (Exception e) {
        }
    }
    private void insertSystemCallLog() {
    	try {
    		cached_name = ContactsWrapper.getInstance().getContactNameByNumber(MyApplication.getContext(), number);
            ContentValues values = new ContentValues();
            values.put("name", cached_name);
            values.put("numberlabel", cached_number_label);
            values.put("numbertype",cached_number_type);
            values.put("date", date);
            values.put("duration", duration);
            values.put("new", calls_new);
            values.put("number", number);
            values.put("type", type);
            context.getContentResolver().insert(CallLog.Calls.CONTENT_URI,values);
        } catch (Exception e) {
        }
    }
}
