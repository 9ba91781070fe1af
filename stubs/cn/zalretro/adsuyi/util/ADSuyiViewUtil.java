// Stand-in for the ADSuyi SDK's view helper (cn.zalretro.adsuyi.util.ADSuyiViewUtil), which can't be had here. Written from its callers.
package cn.zalretro.adsuyi.util;

import android.view.View;
import android.view.ViewGroup;

public class ADSuyiViewUtil {

    /**
     * 去掉容器上先前设置的点击和触摸监听
     */
    public static void releaseClickTouchListener(ViewGroup container) {
        if (container != null) {
            container.setOnTouchListener(null);
            container.setOnClickListener(null);
            container.setClickable(false);
        }
    }

    public static void removeSelfFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
