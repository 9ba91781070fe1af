// Stand-in for the ADSuyi SDK's click-catching container (cn.zalretro.adsuyi.ad.widget.ADSuyiInterceptContainer), which can't be had here.
// Written from its caller (NativeExpressAdapter): it holds the platform's ad view and, on a touch, records the click of
// its position in the click cache when one needs reporting; the touch still goes on to the ad view.
package cn.zalretro.adsuyi.ad.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.zalretro.adsuyi.storage.ClickCacheManager;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

public class ADSuyiInterceptContainer extends FrameLayout {

    private String posId;

    public ADSuyiInterceptContainer(Context context) {
        super(context);
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void addResponseClickView(View view) {
        ADSuyiViewUtil.removeSelfFromParent(view);
        addView(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ClickCacheManager.getInstance().needsReport(posId)) {
            ClickCacheManager.getInstance().recordClick(posId);
        }
        return false;
    }
}
