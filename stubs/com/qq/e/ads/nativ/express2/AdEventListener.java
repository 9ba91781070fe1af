// Stand-in for the GDT (Tencent Guangdiantong) SDK's template 2.0 ad event listener (com.qq.e.ads.nativ.express2.AdEventListener), which can't be had here.
// Written from its callers (NativeExpressAdapter, GdtNativeExpress2AdListener).
package com.qq.e.ads.nativ.express2;

public interface AdEventListener {

    void onClick();

    void onExposed();

    void onRenderSuccess();

    void onRenderFail();

    void onAdClosed();
}
