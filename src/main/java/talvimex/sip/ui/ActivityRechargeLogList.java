/*
 * Shows the user's recharge history in an XListView, with an empty-state view when there is
 * nothing to show. onCreate builds the adapter over mRechargeLogItemList, which is shared with the
 * network callback, and then calls onRefresh. onRefresh clears the list and hands off to
 * onLoadMore. onLoadMore requests the log for the stored username, appends the parsed items on the
 * UI thread, stops both list indicators, turns off pull-up loading and switches between the list
 * and the empty view.
 */
package talvimex.sip.ui;

import android.os.Bundle;
import android.view.View;

import cn.solreren.hidecall.R;
import cn.solreren.hidecall.models.RechargeLogItem;
import cn.solreren.services.CallApiService;
import cn.solreren.services.GsonTools;
import cn.solreren.services.HttpThirdApiResponseCallback;
import cn.solreren.services.ReturnData;
import cn.solreren.services.TimeTools;

import com.external.xlistview.XListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import talvimex.sip.utils.CallBackPreferencesWrapper;

public class ActivityRechargeLogList extends MyBaseActivity implements XListView.IXListViewListener{
	private XListView mXList;
	private View mEmptyView;
	
	private int mStart = 0;
	private int mSize = 10;

	private List<RechargeLogItem> mRechargeLogItemList = new ArrayList<RechargeLogItem>();
	private CallApiService mCallApiService = new CallApiService();
	private RechargeLogListAdapter mRechargeLogListAdapter = null;
	/**
	 * Stays null until the first response arrives; onRefresh uses it to choose between the "无更新"
	 * label and a formatted time.
	 */
	private Long lastRefreshTime = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_log_list);

		viewInit();
		initData();
		
		onRefresh();
	}

	@Override
	protected void viewInit() {
		super.viewInit();
		showBackButton();
		setMyTitle("账单");

		mXList = (XListView)findViewById(R.id.xlist);
		mXList.setPullRefreshEnable(true);
		mXList.setXListViewListener(this);
		
		mEmptyView = findViewById(R.id.tv_listview_empty);
	}
	
	
	private void initData(){
		// Item clicks are accepted but do nothing.
		mRechargeLogListAdapter = new RechargeLogListAdapter(this, mRechargeLogItemList, new RechargeLogListAdapter.IOnItemClick() {
			@Override
			public void onItemClicked(RechargeLogItem rechargeLogItem) {
			}
		});
		mXList.setAdapter(mRechargeLogListAdapter);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The label shows when the previous response arrived, and it is set before the new request
		// starts.
		if(lastRefreshTime == null){
			mXList.setRefreshTime("无更新");
		}else{
			mXList.setRefreshTime(TimeTools.generateTimeStr(lastRefreshTime));
		}
		mStart = 0;
		// Clearing before the request makes each refresh replace the rows instead of adding to
		// them.
		synchronized (mRechargeLogItemList) {
			mRechargeLogItemList.clear();
		}
		onLoadMore();
	}
	
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		mCallApiService.getRechargeLogList(CallBackPreferencesWrapper.getInstance().getUsername(), new HttpThirdApiResponseCallback() {
			
			@Override
			public void apiResponse(String tag, final String result) {
				// Recorded on the callback's thread as soon as any response arrives, before
				// parsing, so a response that fails to parse still updates it.
				lastRefreshTime = System.currentTimeMillis();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Type listType = new TypeToken<List<RechargeLogItem>>() {}.getType();
						// The body is expected to be a JSON array of items. A null parse result
						// adds nothing, but the indicators are still stopped and the visibility is
						// still updated.
						List<RechargeLogItem> rechargeLogItems = GsonTools.fromJson(result, listType);
						if(rechargeLogItems != null){
							for (RechargeLogItem rechargeLogItem : rechargeLogItems) {
								mRechargeLogItemList.add(rechargeLogItem);
							}
						}
						mRechargeLogListAdapter.notifyDataSetChanged();
						
						mXList.stopRefresh();
						mXList.stopLoadMore();
						// Pull-up loading is turned off after every response, so only
						// pull-to-refresh requests the list again.
						mXList.setPullLoadEnable(false);
						
						// Together with the next line, this shows exactly one of the list and the
						// empty view, depending on whether any items were loaded.
						mXList.setVisibility((mRechargeLogItemList!=null&&mRechargeLogItemList.size()>0)?View.VISIBLE:View.GONE);
						mEmptyView.setVisibility((mRechargeLogItemList==null||mRechargeLogItemList.size()==0)?View.VISIBLE:View.GONE);
					}
				});
			}
			
			@Override
			public void apiResponse(String tag, ReturnData returnData) {}
		});
	}
}
