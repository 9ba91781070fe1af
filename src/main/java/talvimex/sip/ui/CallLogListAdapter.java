/*
 * Fills one list row per CallLogItem with callee, duration in minutes, setup time and fee, and
 * reports row clicks through an IOnItemClick. Rows are recycled, with a ViewHolder kept as the
 * view tag.
 */
package talvimex.sip.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solreren.hidecall.R;
import cn.solreren.hidecall.models.CallLogItem;

import java.util.List;

public class CallLogListAdapter extends BaseUserAdapter<CallLogItem> {
    @SuppressWarnings("unused")
	private static final String THIS_FILE = "CallLogListAdapter";
    /**
     * May be null, in which case rows get no click listener; setItemClick can replace it later.
     */
    private IOnItemClick iItemClick;

    public CallLogListAdapter(Context context, List<CallLogItem> callLogList, IOnItemClick iItemClick) {
        super(context, callLogList);
        this.iItemClick = iItemClick;
    }

    public void setItemClick(IOnItemClick iItemClick) {
        this.iItemClick = iItemClick;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// A recycled view reuses its tag holder, cleared first so a null item leaves the row blank
    	// and not showing old text; a view without a holder is replaced by a fresh inflation.
    	ViewHolder holder = null;
		if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }

		if (holder == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_call_log_item, null);
			holder.viewInit(convertView);
			convertView.setTag(holder);
		} else {
		    holder.clear();
        }

        final CallLogItem callLogItem = list.get(position);
        if (callLogItem != null) {
        	holder.tvName.setText("呼叫号码：" + callLogItem.getCallee());
        	holder.tvTimeUnit.setText("呼叫时长：" + callLogItem.getCallunit() + "分钟");
        	holder.tvCreateTime.setText("呼叫时间：" + callLogItem.getSetuptime());
        	holder.tvFee.setText(callLogItem.getFee() + "元");
        }

        // The listener captures this row's item and is reattached on every bind, so a recycled row
        // reports its current item.
        if (iItemClick != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iItemClick.onItemClicked(callLogItem);
                }
            });
        }
        return convertView;
    }

    /**
     * Keeps the row's views so findViewById runs once per inflated row and not on every bind.
     */
    public static class ViewHolder {
        public View layoutRoot;
        public ImageView ivHeader;
        public TextView tvName;
        public TextView tvTimeUnit;
        public TextView tvFee;
        public TextView tvCreateTime;

        public void viewInit(View view) {
            layoutRoot = view.findViewById(R.id.layout_root);
            ivHeader = view.findViewById(R.id.iv_header);
            tvName = view.findViewById(R.id.tv_name);
            tvTimeUnit = view.findViewById(R.id.tv_time_unit);
            tvFee = view.findViewById(R.id.tv_fee);
            tvCreateTime = view.findViewById(R.id.create_time);
        }

        /**
         * Empties only the four text fields; the image is left as it was.
         */
        public void clear() {
            tvName.setText("");
            tvTimeUnit.setText("");
            tvFee.setText("");
            tvCreateTime.setText("");
        }
    }

    /**
     * Binds the generic click interface to CallLogItem for this adapter's callers.
     */
    public interface IOnItemClick extends IItemClick<CallLogItem> {

    }
}
