// Stand-in for the phone's camera, which Robolectric lacks: takePicture hands the JPEG callback
// real JPEG bytes of a plain 640x480 landscape frame, a different solid colour each shot.
package host;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class JpegCameraShadow extends ShadowCamera {
	private static int shots;
	/** Set by a test: the camera is held by another app. */
	public static boolean busy;
	@RealObject
	private Camera camera;

	@Implementation
	protected static Camera open() {
		if (busy) {
			throw new RuntimeException("Fail to connect to camera service");
		}
		return ShadowCamera.open();
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter,
			Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.HSVToColor(new float[] { shots++ * 47 % 360, 0.6f, 0.9f }));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		jpeg.onPictureTaken(out.toByteArray(), camera);
	}
}
