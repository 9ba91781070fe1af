package talvimex.sip.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 装着广告列表的刷新布局
 */
public class MySmartRefreshLayout extends FrameLayout {

	public static final int TYPE_REFRESH = 0;

	public MySmartRefreshLayout(Context context) {
		super(context);
	}

	public MySmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 结束刷新：刷新失败时收起列表（这里没有加载更多，noMore 不用）
	 */
	public void finish(int type, boolean success, boolean noMore) {
		if (type == TYPE_REFRESH) {
			setVisibility(success ? VISIBLE : GONE);
		}
	}
}
