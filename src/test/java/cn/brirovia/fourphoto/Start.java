package cn.brirovia.fourphoto;

import java.io.FileOutputStream;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import host.MediaProvider;

/**
 * The start (mvn -q test -Dtest=Start): launches ComposePhotoActivity in Robolectric, the host,
 * and writes the screen it shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/** The host's part: the phone's image store and mounted external storage. */
	public static void host() {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void start() throws Exception {
		host();
		Activity activity = Robolectric.buildActivity(ComposePhotoActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
