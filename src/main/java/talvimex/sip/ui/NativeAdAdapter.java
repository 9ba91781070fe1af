package talvimex.sip.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.solreren.hidecall.R;
import cn.solreren.hidecall.models.NativeAdSampleData;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告列表
 */
public class NativeAdAdapter extends RecyclerView.Adapter<NativeAdAdapter.ViewHolder> {

	private Context mContext;
	private List<NativeAdSampleData> mData = new ArrayList<>();

	public NativeAdAdapter(Context context) {
		mContext = context;
	}

	public void addData(List<NativeAdSampleData> data) {
		int start = mData.size();
		mData.addAll(data);
		notifyItemRangeInserted(start, data.size());
	}

	public void removeData(ADSuyiNativeAdInfo adInfo) {
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).getNativeAdInfo() == adInfo) {
				mData.remove(i);
				notifyItemRemoved(i);
				return;
			}
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_native_ad, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		mData.get(position).getNativeAdInfo().render(holder.flContainer);
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		FrameLayout flContainer;

		ViewHolder(View itemView) {
			super(itemView);
			flContainer = (FrameLayout) itemView.findViewById(R.id.fl_ad_container);
		}
	}
}
