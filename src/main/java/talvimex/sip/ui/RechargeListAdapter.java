/*
 * Shows purchasable recharge options as list cells, with a pay button in each cell that hands its
 * item to an optional click callback. getView reuses a recycled row through the ViewHolder stored
 * in its tag, or inflates a new one, then sets the cell margins from its position and fills in the
 * text. Each bound holder is recorded in viewHolderMap under its item id. resetStatus later walks
 * that map to restyle one option as selected and every other option as unselected.
 */
package talvimex.sip.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solreren.hidecall.R;
import cn.solreren.hidecall.models.RechargeItem;
import cn.solreren.services.DisplayTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RechargeListAdapter extends BaseUserAdapter<RechargeItem> {
	
	private static final String TAG = RechargeListAdapter.class.getSimpleName();
	/**
	 * The click callback may be null, in which case pay button taps do nothing.
	 */
	private IOnItemClick iItemClick = null;
	/**
	 * Maps an item id to the holder that last displayed that item; a later bind with the same id
	 * overwrites the entry.
	 */
	private Map<Integer, RechargeListAdapter.ViewHolder> viewHolderMap =new HashMap<Integer, ViewHolder>();

	public void setItemClick(IOnItemClick iItemClick) {
		this.iItemClick = iItemClick;
	}
	
	public RechargeListAdapter(Context context, List<RechargeItem> list, IOnItemClick iItemClick) {
		super(context, list);
		this.iItemClick = iItemClick;
	}
	
	public interface IOnItemClick extends IItemClick<RechargeItem> {
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row carries its holder in its tag; a missing view or tag leads to inflating a
		// new row below.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = null;
		}
		if (holder == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_recharge_item, null);
			holder = new RechargeListAdapter.ViewHolder();
			holder.viewInit(convertView);
			convertView.setTag(holder);
		} else {
			// Clears the old text so a null item at this position leaves the row blank.
			holder.clear();
		}
		// These layout params are changed in place, so the new margins apply to this holder's
		// inner layout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.layoutRoot1.getLayoutParams();
		// 为Item的左右边缘添加边距
		int paddingL = DisplayTools.dip2px(context, 12.0F);
		int paddingR = DisplayTools.dip2px(context, 12.0F);
		int paddingB = DisplayTools.dip2px(context, 12.0F);
		int paddingT = 0;
		// Even positions get 6dp on the right and odd positions 6dp on the left; e.g. position 3
		// ends with left 6, top 0, right 12, bottom 12 (dp converted to px).
		if (position%2 == 0)
			paddingR = DisplayTools.dip2px(context, 6.0F);
		else
			paddingL = DisplayTools.dip2px(context, 6.0F);
		// Integer division gives 0 only for positions 0 and 1, so only those two cells get a 12dp
		// top margin.
		if (position/2 == 0)
			paddingT = DisplayTools.dip2px(context, 12.0F);
		// 设置边距
		params.setMargins(paddingL, paddingT, paddingR, paddingB);
		final RechargeItem rechargeItem = list.get(position);
		if (rechargeItem != null) {
			viewHolderMap.put(rechargeItem.getId(), holder);
			holder.tvName.setText(rechargeItem.getName());
			holder.tvDesc.setText(rechargeItem.getText());
			// Formats the real money with no decimals; e.g. 30.0 shows "30".
			holder.tvFee.setText(String.format("%.0f", rechargeItem.getRealMoney()));
		}
		// The listener is replaced on every bind, so it always reports the item at this row's
		// current position, which may be null.
		holder.btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iItemClick != null)
					iItemClick.onItemClicked(rechargeItem);
			}
		});
		return convertView;
	}
	
	public static class ViewHolder {
		public View layoutRoot;
		public LinearLayout layoutRoot1;
		public TextView tvName, tvFee, tvDesc;
		public Button btnPay;
		
		public void viewInit(View v) {
			layoutRoot = v.findViewById(R.id.layout_root);
			layoutRoot1 = (LinearLayout)v.findViewById(R.id.layout_root1);
			tvName = (TextView)v.findViewById(R.id.tv_name);
			tvFee = (TextView)v.findViewById(R.id.tv_price);
			tvDesc = (TextView)v.findViewById(R.id.tv_desc);
			btnPay = (Button) v.findViewById(R.id.btn_pay);
		}
		
		public void clear() {
			tvName.setText("");
			tvFee.setText("");
			tvDesc.setText("");
		}
	}
	
	/**
	 * Only holders already bound by getView can be restyled; id must be non-null whenever the map
	 * has entries, because equals is called on it.
	 */
	public void resetStatus(Integer id){
		if(this.viewHolderMap.keySet().size()>0){
			Iterator<Integer> it = viewHolderMap.keySet().iterator();
			while(it.hasNext()){
				Integer iid = it.next();
				RechargeListAdapter.ViewHolder vh = this.viewHolderMap.get(iid);
				if(vh!=null){
					if(id.equals(iid)){
						vh.layoutRoot1.setBackgroundResource(R.drawable.radius_btn_red);
						vh.tvName.setTextColor(context.getResources().getColor(R.color.rechrageSelectedColor));
						vh.tvFee.setTextColor(context.getResources().getColor(R.color.rechrageSelectedColor2));
					}else{
						vh.layoutRoot1.setBackgroundResource(R.drawable.radius_btn_gray);
						vh.tvName.setTextColor(context.getResources().getColor(R.color.rechrageUnSelectedColor));
						vh.tvFee.setTextColor(context.getResources().getColor(R.color.rechrageUnSelectedColor));
					}
				}
			}
		}
	}
}
