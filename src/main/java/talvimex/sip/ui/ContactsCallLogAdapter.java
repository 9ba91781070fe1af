/*
 * Fills call-log rows from maps with "item_type", "item_name", "item_number", "item_duration" and
 * "item_date". The type value is used directly as the icon's drawable resource id. Each row's call
 * button passes the row's number to IItemClick.onDial. The place label comes first from a local
 * database lookup on the number's prefix. If that finds nothing, an AsyncTask asks
 * AbstractCallBack for it and fills the label afterwards.
 */
package talvimex.sip.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solreren.hidecall.R;

import java.util.ArrayList;
import java.util.Map;

import talvimex.sip.db.DBAdapter;
import talvimex.sip.utils.AbstractCallBack;
import talvimex.sip.utils.StringTools;

public class ContactsCallLogAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Each map must hold "item_type" as an Integer and the other keys as Strings, because getView
     * casts them.
     */
    private ArrayList<Map<String, Object>> list;
    /**
     * May be null, in which case tapping the call button does nothing.
     */
    private IItemClick iItemClick;

    public ContactsCallLogAdapter(Context context, ArrayList<Map<String, Object>> list, IItemClick iItemClick) {
        this.mContext = context;
        this.list = list;
        this.iItemClick = iItemClick;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row, so each row gets its own holder and its own LoadLocal
        // task.
        View calllogEntry = LayoutInflater.from(mContext).inflate(R.layout.call_log_entry2, null);
        CallLogViewHolder callLogViewHolder = new CallLogViewHolder();
        callLogViewHolder.ivCallLogType = (ImageView) calllogEntry.findViewById(R.id.call_log_type_icon);
        callLogViewHolder.tvName = (TextView) calllogEntry.findViewById(R.id.call_log_name);
        callLogViewHolder.tvNumber = (TextView) calllogEntry.findViewById(R.id.call_log_number);
        callLogViewHolder.tvLocal = (TextView) calllogEntry.findViewById(R.id.tv_local);
        callLogViewHolder.tvDuration = (TextView) calllogEntry.findViewById(R.id.call_log_duration);
        callLogViewHolder.tvTime = (TextView) calllogEntry.findViewById(R.id.call_log_date);

        calllogEntry.setTag(callLogViewHolder);
        Map<String, Object> itemMap = list.get(position);
        int type = (Integer) itemMap.get("item_type");
        String name = (String) itemMap.get("item_name");
        String number = (String) itemMap.get("item_number");
        String duration = (String) itemMap.get("item_duration");
        String datetime = (String) itemMap.get("item_date");

        // 呼叫类型
        callLogViewHolder.ivCallLogType.setImageResource(type);
        // 姓名
        callLogViewHolder.tvName.setText(name);
        // 号码
        callLogViewHolder.tvNumber.setText(number);
        // 通话持续时间
        callLogViewHolder.tvDuration.setText(duration);
        // 日期
        callLogViewHolder.tvTime.setText(datetime);

        // 添加点击事件
        calllogEntry.findViewById(R.id.v_call).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (iItemClick != null) {
                    iItemClick.onDial(number);
                }
            }
        });

        // The normalized number is used only for the place lookup; the raw number is what is shown
        // and dialed.
        String dialNumber = StringTools.convertToCallPhoneNumber(number);
        DBAdapter dbAdapter = new DBAdapter(mContext);
        dbAdapter.open();
        String local = "";
        // Mobile numbers are keyed by their first seven digits, so "13800001111" looks up
        // "1380000".
        if (StringTools.isChinaMobilePhoneNumber(dialNumber)) {
            String headNumber = dialNumber.substring(0, 7);
            local = dbAdapter.getLocal(headNumber);
        } else if (dialNumber.startsWith("0") && dialNumber.length() > 8) { // 固定电话
            String headNumber = dialNumber.substring(0, 4);
            local = dbAdapter.getLocal(headNumber);
            if (StringTools.isNull(local)) {
                headNumber = headNumber.substring(0, 3);
                local = dbAdapter.getLocal(headNumber);
            }
        }
        // The database is opened and closed once per row, before any label is set.
        dbAdapter.close();
        if (!StringTools.isNull(local)) {
            // Spaces are stripped from the place text before it is shown.
            callLogViewHolder.tvLocal.setText(local.replace(" ", ""));
        } else {
            // Only when the local lookup is empty does a background lookup start, and it writes
            // into this row's label.
            new LoadLocal(callLogViewHolder.tvLocal, number).execute();
        }
        return calllogEntry;
    }

    private static class CallLogViewHolder {
        ImageView ivCallLogType;
        TextView tvName;
        TextView tvNumber;
        TextView tvLocal;
        TextView tvDuration;
        TextView tvTime;
    }

    private class LoadLocal extends AsyncTask<Void, Void, String> {
        private TextView tvLocal = null;
        private String number = null;

        public LoadLocal(TextView tvLocal, String number) {
            this.tvLocal = tvLocal;
            this.number = number;
        }

        @Override
        protected String doInBackground(Void... params) {
            String local = "";
            // The lookup runs only while the label is visible; otherwise the result is an empty
            // string and the label is cleared.
            if (tvLocal != null && tvLocal.getVisibility() == View.VISIBLE) {
                local = AbstractCallBack.getInstance().getLocal(StringTools.convertToCallPhoneNumber(number));
            }
            return local;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (tvLocal != null) {
                tvLocal.setText(result.replace(" ", ""));
            }
        }
    }

    public interface IItemClick {
        public void onDial(String number);
    }
}
