// Stand-in for the ADSuyi SDK's splash container (cn.zalretro.adsuyi.ad.widget.ADSuyiSplashAdContainer), which can't be had here.
// Written from its caller (SplashLoader): the view the splash ad is drawn into.
package cn.zalretro.adsuyi.ad.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ADSuyiSplashAdContainer extends FrameLayout {

    public ADSuyiSplashAdContainer(Context context) {
        super(context);
    }
}
