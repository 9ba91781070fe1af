// Stand-in for com.external.xlistview.XListView (the XListView pull-to-refresh list library),
// which no registry serves: a ListView whose pull down at the top calls IXListViewListener.onRefresh
// and pull up at the bottom calls onLoadMore. Only the members the app calls.
package com.external.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class XListView extends ListView {
    private final PullTracker pull = new PullTracker();

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnable(boolean enable) {
        pull.enablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pull.enablePullLoad = enable;
    }

    public void stopRefresh() {
        pull.refreshing = false;
    }

    public void stopLoadMore() {
        pull.loading = false;
    }

    public void setRefreshTime(String time) {
        pull.refreshTime = time;
    }

    public void setXListViewListener(IXListViewListener l) {
        pull.listener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pull.onTouch(this, ev);
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
