// Stand-in for part of the XListView library (com.external.xlistview), which can't be had:
// the pull gesture shared by XListView and XGridView. A pull down at the top calls onRefresh,
// a pull up at the bottom calls onLoadMore, each while enabled and not already running.
package com.external.xlistview;

import android.view.MotionEvent;
import android.widget.AbsListView;

class PullTracker {
    boolean enablePullRefresh = true;
    boolean enablePullLoad = false;
    boolean refreshing = false;
    boolean loading = false;
    String refreshTime;
    XListView.IXListViewListener listener;
    private float downY = -1;

    void onTouch(AbsListView view, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // a row took the DOWN: the pull starts at the first move the list sees
                if (downY < 0) {
                    downY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                float dy = downY < 0 ? 0 : ev.getY() - downY;
                downY = -1;
                float limit = 50 * view.getResources().getDisplayMetrics().density;
                if (listener == null) {
                    return;
                }
                if (dy > limit && enablePullRefresh && !refreshing && atTop(view)) {
                    refreshing = true;
                    listener.onRefresh();
                } else if (-dy > limit && enablePullLoad && !loading
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    loading = true;
                    listener.onLoadMore();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
    }

    private static boolean atTop(AbsListView view) {
        return view.getFirstVisiblePosition() == 0
                && (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= view.getPaddingTop());
    }
}
