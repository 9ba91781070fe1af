/*
 * Static image helpers with no shared state. One loads a URL into an ImageView through Glide, with
 * an optional placeholder resource. The other crops a bitmap into a circle.
 */
package talvimex.sip.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageTools {

	/**
	 * 展示网络图片
	 *
	 * @param context
	 * @param imageView
	 * @param url        图片地址
	 * @param res        默认图片
	 */
	public static void showImageWithUrl(Context context, ImageView imageView, String url, Integer res) {

		if (context == null || imageView == null) {
			return;
		}
		try {
			// An empty url never reaches Glide. The default resource is shown directly if given;
			// otherwise the view keeps its current image.
			if (TextUtils.isEmpty(url)) {
				if (res != null) {
					imageView.setImageResource(res);
				}
			} else if (res != null) {
				Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(res.intValue()).into(imageView);
			} else {
				Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把bitmap处理成圆形
	 */
	public static Bitmap createCircleImage(Bitmap source, int min) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		// A min of 0 means use the shorter side; for example, a 200x300 bitmap gives a 200x200
		// circle.
		if(min == 0){
			if(source.getHeight() > source.getWidth()){
				min = source.getWidth();
			}else{
				min = source.getHeight();
			}
		}
		// ARGB_8888 keeps alpha, so with SRC_IN the source shows only where the circle was drawn
		// and stays transparent elsewhere.
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		/**
		 * 产生一个同样大小的画布
		 */
		Canvas canvas = new Canvas(target);
		/**
		 * 首先绘制圆形
		 */
		canvas.drawCircle(min / 2, min / 2, min / 2, paint);
		/**
		 * 使用SRC_IN
		 */
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		/**
		 * 绘制图片
		 */
		canvas.drawBitmap(source, 0, 0, paint);
		// The source is drawn unscaled from its top-left corner, so only that min-by-min square
		// appears inside the circle.
		return target;
	}

}
