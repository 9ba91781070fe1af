/*
 * Shows recharge log entries as list rows, each with its creation date and money amount. getView
 * reuses a recycled row through the ViewHolder in its tag, or inflates a new one. When a callback
 * is set, getView makes the whole row clickable and passes the row's item to that callback.
 */
package talvimex.sip.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solreren.hidecall.R;
import cn.solreren.hidecall.models.RechargeLogItem;

import java.util.List;

public class RechargeLogListAdapter extends BaseUserAdapter<RechargeLogItem> {
	
	private static final String TAG = RechargeLogListAdapter.class.getSimpleName();
	private IOnItemClick iItemClick = null;

	public void setItemClick(IOnItemClick iItemClick) {
		this.iItemClick = iItemClick;
	}
	
	public RechargeLogListAdapter(Context context, List<RechargeLogItem> list, IOnItemClick iItemClick) {
		super(context, list);
		this.iItemClick = iItemClick;
	}
	
	public interface IOnItemClick extends IItemClick<RechargeLogItem> {
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read before the row is set up and may be null, in which case the row keeps
		// the cleared text.
		final RechargeLogItem rechargeLogItem = list.get(position);
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = null;
		}
		if (holder == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_recharge_log_item, null);
			holder = new RechargeLogListAdapter.ViewHolder();
			holder.viewInit(convertView);
			convertView.setTag(holder);
		} else {
			holder.clear();
		}
		if (rechargeLogItem != null) {
			holder.tvCreateTime.setText(rechargeLogItem.getCreatedate());
			// Concatenating with an empty string displays the amount as returned by getMoney, with
			// no extra formatting.
			holder.tvFee.setText(rechargeLogItem.getMoney()+"");
		}
		// The row-wide listener is only attached if a callback exists at bind time.
		if (iItemClick != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iItemClick.onItemClicked(rechargeLogItem);
				}
			});
		}
		return convertView;
	}
	
	public static class ViewHolder {
		public View layoutRoot;
		public ImageView ivHeader;
		public TextView tvName, tvFee, tvCreateTime;
		
		public void viewInit(View v) {
			layoutRoot = v.findViewById(R.id.layout_root);
			ivHeader = (ImageView) v.findViewById(R.id.iv_header);
			tvName = (TextView)v.findViewById(R.id.tv_name);
			tvFee = (TextView)v.findViewById(R.id.tv_fee);
			tvCreateTime = (TextView) v.findViewById(R.id.create_time);
		}
		
		/**
		 * tvName is cleared too, though getView never sets it.
		 */
		public void clear() {
			tvName.setText("");
			tvFee.setText("");
			tvCreateTime.setText("");
		}
	}
}
