package cn.brirovia.fourphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

public class ImageUtil {
	/** {width, height} of the screen in pixels. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** The largest size with the bitmap's proportions that fits in w x h. */
	public static int[] getNewSize(Bitmap bmp, int w, int h) {
		float scale = Math.min((float) w / bmp.getWidth(),
				(float) h / bmp.getHeight());
		return new int[] { Math.round(bmp.getWidth() * scale),
				Math.round(bmp.getHeight() * scale) };
	}

	/** w x h, but no larger than the bitmap on either side. */
	public static int[] getSpeSize(Bitmap bmp, int w, int h) {
		return new int[] { Math.min(w, bmp.getWidth()),
				Math.min(h, bmp.getHeight()) };
	}
}
