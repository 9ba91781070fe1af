// Stand-in for the GDT (Tencent Guangdiantong) SDK's template 2.0 video listener (com.qq.e.ads.nativ.express2.MediaEventListener), which can't be had here.
// Written from its caller (NativeExpressAdapter).
package com.qq.e.ads.nativ.express2;

public interface MediaEventListener {

    void onVideoCache();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoComplete();

    void onVideoError();
}
