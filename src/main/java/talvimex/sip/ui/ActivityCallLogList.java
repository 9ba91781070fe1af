/*
 * A screen that fetches the current user's call records from the API, parses the JSON reply into
 * CallLogItem objects and shows them in a pull-to-refresh list. Tapping an entry opens its
 * recording in an app chosen by MIME type. onCreate builds the views, then the adapter, then calls
 * onRefresh. onRefresh clears the shared list and delegates to onLoadMore, whose callback appends
 * the parsed items on the UI thread and notifies the adapter. After a response arrives, pulling up
 * to load more is switched off.
 */
package talvimex.sip.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;

import cn.solreren.hidecall.R;
import cn.solreren.hidecall.models.CallLogItem;
import cn.solreren.services.CallApiService;
import cn.solreren.services.GsonTools;
import cn.solreren.services.HttpThirdApiResponseCallback;
import cn.solreren.services.LogTools;
import cn.solreren.services.ReturnData;
import cn.solreren.services.TimeTools;

import com.external.xlistview.XListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import talvimex.sip.utils.CallBackPreferencesWrapper;

/**
 * 通话记录列表
 */
public class ActivityCallLogList extends MyBaseActivity implements XListView.IXListViewListener {
    /**
     * Set back to 0 on each refresh.
     */
    private int mStart = 0;        // 从指定ID开始抓取了
    private int mSize = 10;        // 每次抓取多少条数据

    // 呼叫记录对象列表
    private List<CallLogItem> mCallLogItemList = new ArrayList<CallLogItem>();
    private CallApiService mCallApiService = new CallApiService();
    private CallLogListAdapter mCallLogListAdapter = null;
    private XListView mXList;
    private View mEmptyView;

    /**
     * Stays null until the first reply, so the refresh header shows "无更新" until data has been
     * fetched once.
     */
    private Long lastRefreshTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_log_list);
        // viewInit must run before initData, because initData sets the adapter on the mXList that
        // viewInit looks up.
        viewInit();
        initData();
        onRefresh();
    }

    @Override
    protected void viewInit() {
        super.viewInit();
        showBackButton();
        setMyTitle("话费账单");

        mXList = (XListView) findViewById(R.id.xlist);
        mXList.setPullRefreshEnable(true);
        mXList.setXListViewListener(this);

        mEmptyView = findViewById(R.id.tv_listview_empty);
    }

    private void initData() {
        mCallLogListAdapter = new CallLogListAdapter(ActivityCallLogList.this, mCallLogItemList, new CallLogListAdapter.IOnItemClick() {
            @Override
            public void onItemClicked(CallLogItem callLogItem) {
                String url = callLogItem.getRecUrl();
                // The extension comes from the URL, e.g. ".../rec.mp3" gives "mp3" and the type
                // "audio/mpeg"; with no recognisable extension the type is null and the intent
                // carries only the URI.
                String ext = MimeTypeMap.getFileExtensionFromUrl(url); // mp3, flv, mp4, wma...
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                String type = mime.getMimeTypeFromExtension(ext);      // audio/mpg, etc ...

                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setDataAndType(Uri.parse(url), type);
                startActivity(it);
            }
        });
        mXList.setAdapter(mCallLogListAdapter);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if (lastRefreshTime == null) {
            mXList.setRefreshTime("无更新");
        } else {
            mXList.setRefreshTime(TimeTools.generateTimeStr(lastRefreshTime));
        }
        // Clearing before loading makes a refresh replace the list rather than append to it.
        mStart = 0; // set load position as zero and clear the list
        synchronized (mCallLogItemList) {
            mCallLogItemList.clear();
        }
        onLoadMore();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // The stored username selects whose records are requested.
        String username = CallBackPreferencesWrapper.getInstance().getUsername();
        mCallApiService.getCallList(username, new HttpThirdApiResponseCallback() {
            @Override
            public void apiResponse(String tag, final String result) {
                // Recorded when the reply arrives and shown as the header time on the next
                // refresh.
                lastRefreshTime = System.currentTimeMillis();
                // The list and adapter are changed only on the UI thread, since the callback may
                // arrive on another thread.
                ActivityCallLogList.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        java.lang.reflect.Type jsonType = new TypeToken<List<CallLogItem>>() {
                        }.getType();
                        List<CallLogItem> list = GsonTools.fromJson(result, jsonType);
                        // A null parse result adds nothing, so the empty-state view is shown below
                        // when the list was cleared first.
                        if (list != null) {
                            for (CallLogItem item : list) {
                                mCallLogItemList.add(item);
                            }
                        }
                        // refresh with adapter
                        mCallLogListAdapter.notifyDataSetChanged();

                        // 各种收尾动作
                        mXList.stopRefresh();
                        mXList.stopLoadMore();
                        // Disabled after every response, so new data can only be fetched again by
                        // pulling down to refresh.
                        mXList.setPullLoadEnable(false);

                        // set the visual status of list
                        mXList.setVisibility((mCallLogItemList == null || mCallLogItemList.size() <= 0) ? View.GONE : View.VISIBLE);
                        mEmptyView.setVisibility((mCallLogItemList == null || mCallLogItemList.size() == 0) ? View.VISIBLE : View.GONE);

                        LogTools.info(ActivityCallLogList.class, "mCallLogItemList:" + GsonTools.toJson(mCallLogItemList));
                    }
                });
            }

            @Override
            public void apiResponse(String tag, ReturnData data) {

            }
        });
    }


}
