// Stand-in for SwipeBackLayout's SwipeBackLayout (me.imid.swipebacklayout, not served by any registry):
// wraps the activity's content; a drag that starts within the edge size from the left moves the content
// with the finger and finishes the activity when let go past a third of the width.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private Activity mActivity;
    private View mContentView;
    private int mEdgeSize;
    private boolean mEnable = true;
    private boolean mDragging;
    private float mDownX;

    public SwipeBackLayout(Context context) {
        super(context);
        mEdgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mContentView = decor.getChildAt(0);
        decor.removeView(mContentView);
        addView(mContentView);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDragging = mEnable && mDownX <= mEdgeSize;
        }
        return mDragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() > mDownX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        float dx = Math.max(0, ev.getX() - mDownX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mContentView.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                if (dx > getWidth() / 3f) {
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, 0);
                } else {
                    mContentView.setTranslationX(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mContentView.setTranslationX(0);
                break;
        }
        return true;
    }
}
