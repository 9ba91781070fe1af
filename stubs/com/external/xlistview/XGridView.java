// Stand-in for com.external.xlistview.XGridView (the XListView library's grid), which no registry
// serves: a GridView whose pull down at the top calls IXListViewListener.onRefresh and pull up at
// the bottom calls onLoadMore. Only the members the app calls.
package com.external.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class XGridView extends GridView {
    private final PullTracker pull = new PullTracker();

    public XGridView(Context context) {
        super(context);
    }

    public XGridView(Context context, AttributeSet attrs) {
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

    public interface IXListViewListener extends XListView.IXListViewListener {
    }
}
