// Stand-in for the GDT (Tencent Guangdiantong) SDK's template native ad view (com.qq.e.ads.nativ.NativeExpressADView), which can't be had here.
// Written from its callers (GdtNativeExpressAdListener, GdtNativeExpressAdInfo): the ad's own view.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }
}
