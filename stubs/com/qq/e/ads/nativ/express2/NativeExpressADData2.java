// Stand-in for the GDT (Tencent Guangdiantong) SDK's template 2.0 ad data (com.qq.e.ads.nativ.express2.NativeExpressADData2), which can't be had here.
// Written from its caller (NativeExpressAdapter).
package com.qq.e.ads.nativ.express2;

import android.view.View;

public interface NativeExpressADData2 {

    void setAdEventListener(AdEventListener listener);

    void setMediaListener(MediaEventListener listener);

    void render();

    View getAdView();

    boolean isVideoAd();

    void destroy();
}
