/*
 * Builds a bitmap of the current picture framed by the chosen border and caches it until the URI
 * or border changes. onDraw fits that bitmap centred in the view. getBeautifyBitmap hands the same
 * bitmap out for saving until setSaved(true).
 */
package cn.brirovia.fourphoto.view;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import cn.brirovia.fourphoto.FourPhotoApplication;
import cn.brirovia.fourphoto.R;

/**
 * Draws the current picture framed by a border: the border stretched over the whole, the photo
 * over it inset by MARGIN on every side, scaled to fit the view.
 */
public class BeautifyPhotoView extends View {
	/**
	 * A 60x40 photo becomes a 100x80 framed bitmap.
	 */
	private static final int MARGIN = 20;
	private int backDrawableId = R.drawable.border1;
	private boolean saved;
	private Bitmap framed;
	/**
	 * URI the cached bitmap was built from; compared by identity, so a new Uri object rebuilds the
	 * cache.
	 */
	private Uri framedUri;

	public BeautifyPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The framed picture at the photo's own size plus the margins, or null once saved.
	 */
	public Bitmap getBeautifyBitmap() {
		return saved ? null : getFramed();
	}

	private Bitmap getFramed() {
		Uri uri = ((FourPhotoApplication) getContext().getApplicationContext())
				.getUri();
		if (framed == null || uri != framedUri) {
			framedUri = uri;
			try {
				InputStream in = getContext().getContentResolver()
						.openInputStream(uri);
				Bitmap photo = BitmapFactory.decodeStream(in);
				in.close();
				framed = Bitmap.createBitmap(photo.getWidth() + 2 * MARGIN,
						photo.getHeight() + 2 * MARGIN, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(framed);
				// The border is stretched over the whole bitmap and drawn first, so the photo
				// covers all of it but the MARGIN strip.
				Drawable border = getResources().getDrawable(backDrawableId);
				border.setBounds(0, 0, framed.getWidth(), framed.getHeight());
				border.draw(c);
				c.drawBitmap(photo, MARGIN, MARGIN, null);
				photo.recycle();
			} catch (IOException e) {
				Log.e("BeautifyPhotoView", "cannot read " + uri, e);
				// Nothing is drawn while framed is null.
				framed = null;
			}
		}
		return framed;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bmp = getFramed();
		if (bmp != null) {
			// The smaller ratio fits both sides: a 100x80 bitmap in a 300x300 view gets scale 3,
			// becomes 300x240 and is shifted down (300 - 240) / 2 = 30.
			float scale = Math.min((float) getWidth() / bmp.getWidth(),
					(float) getHeight() / bmp.getHeight());
			canvas.translate((getWidth() - bmp.getWidth() * scale) / 2,
					(getHeight() - bmp.getHeight() * scale) / 2);
			canvas.scale(scale, scale);
			canvas.drawBitmap(bmp, 0, 0, null);
		}
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public int getBackDrawableId() {
		return backDrawableId;
	}

	public void setBackDrawableId(int backDrawableId) {
		this.backDrawableId = backDrawableId;
		// Drops the cache so the next draw or get rebuilds with the new border.
		framed = null;
	}
}
