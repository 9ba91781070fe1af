// Stand-in for the GDT (Tencent Guangdiantong) SDK's self-rendered native ad data (com.qq.e.ads.nativ.NativeUnifiedADData), which can't be had here.
// Written from its callers (GdtNativeUnifiedAdInfo).
package com.qq.e.ads.nativ;

public interface NativeUnifiedADData {

    String getTitle();

    void destroy();
}
