// Stand-in for the GDT (Tencent Guangdiantong) SDK's template 2.0 native ad (com.qq.e.ads.nativ.express2.NativeExpressAD2), which can't be had here.
// Written from its caller (GdtNativeExpress2AdListener): only its load listener is used.
package com.qq.e.ads.nativ.express2;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD2 {

    public interface AdLoadListener {

        void onLoadSuccess(List<NativeExpressADData2> list);

        void onNoAD(AdError adError);
    }
}
