/*
 * Takes the shots of one layout with the camera, composes them into a single picture, stores it
 * and opens BeautifyPhotoActivity. The preview starts only once both the camera (opened in
 * onResume) and the preview surface exist, whichever comes first. Each JPEG shot is drawn onto the
 * shared bitmap through ComposePhoto, with n as its index and sumSize as shared state. After
 * SHOTS[layout] shots, the centred sumSize region is cropped, stored, and its URI is put in the
 * application. Any failure discards the picture so far.
 */
package cn.brirovia.fourphoto;

import java.io.IOException;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import cn.brirovia.fourphoto.btn.CustomButton;
import cn.brirovia.fourphoto.btn.CustomButtonListener;
import cn.brirovia.fourphoto.db.ImageManager;

/**
 * Start screen: takes the photos of the chosen layout with the camera, composes them into one
 * picture, stores it and opens BeautifyPhotoActivity.
 */
public class ComposePhotoActivity extends Activity implements
		CustomButtonListener, SurfaceHolder.Callback, Camera.PictureCallback {
	/** Shots each layout takes: two stacked, two side by side, four in a row, two by two, one. */
	private static final int[] SHOTS = { 2, 2, 4, 4, 1 };
	/**
	 * Held from onResume to onPause; null while paused.
	 */
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; startPreview needs it as well as a camera.
	 */
	private boolean hasSurface;
	/**
	 * Every shot of one picture is drawn through canvas into this same bitmap, so it holds the
	 * picture being built until it is stored or erased.
	 */
	private Bitmap bitmap;
	private Canvas canvas;
	private CustomButton layoutBtn;
	/**
	 * Index into SHOTS and into R.array.layouts.
	 */
	private int layout = 0;
	/**
	 * Shots of the current picture already drawn; 0 means the picture has not begun, which is the
	 * only time the layout may change.
	 */
	private int n = 0;
	/**
	 * Passed to ComposePhoto with every shot and to setSumSize after the last, then read as the
	 * {width, height} of the crop.
	 */
	private int[] sumSize = new int[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.composephoto);
		// As large as ComposePhoto draws on.
		int[] screenSize = ImageUtil.getScreenSize(this);
		// On a 320x470 screen this gives a 280x420 drawing area.
		bitmap = Bitmap.createBitmap(screenSize[0] - 40, screenSize[1] - 50,
				Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		holder = ((SurfaceView) findViewById(R.id.preview)).getHolder();
		holder.addCallback(this);
		layoutBtn = findViewById(R.id.layout_btn);
		layoutBtn.setTbListener(this);
		((CustomButton) findViewById(R.id.shoot_btn)).setTbListener(this);
		showLayout();
	}

	private void showLayout() {
		layoutBtn.setText(getResources().getStringArray(R.array.layouts)[layout]);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = CameraHolder.instance().open();
		} catch (CameraException e) {
			Toast.makeText(this, R.string.error_camera, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing through CameraHolder lets the next onResume open the camera again.
		if (camera != null) {
			camera.stopPreview();
			CameraHolder.instance().releaseCamera();
			camera = null;
		}
	}

	/**
	 * Called from onResume and surfaceCreated because either may come first, and after every shot,
	 * since taking a picture stops the camera preview.
	 */
	private void startPreview() {
		if (camera != null && hasSurface) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public boolean OnTouchDown(int resId, int position) {
		switch (resId) {
		case R.id.layout_btn:
			// The layout can change only before the first shot of a picture.
			if (n == 0) {
				// Steps through the layouts and wraps, so layout 4 goes back to 0.
				layout = (layout + 1) % SHOTS.length;
				showLayout();
			}
			break;
		case R.id.shoot_btn:
			camera.takePicture(null, null, this);
			break;
		}
		return true;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera c) {
		// String resource of the failure to show; 0 while none.
		int error = 0;
		// The screen is portrait, so the landscape frame turns by 90 degrees.
		if (!ComposePhoto.drawFromCamera(this, canvas, data, layout, 90, n++,
				sumSize)) {
			error = R.string.error_memory;
		} else if (n == SHOTS[layout]) {
			ComposePhoto.setSumSize(layout, sumSize);
			// Centres the crop: with a 280-wide bitmap and sumSize[0] 240, x = (280 - 240) >> 1 =
			// 20.
			Uri uri = ImageManager.addImage(this, Bitmap.createBitmap(bitmap,
					(bitmap.getWidth() - sumSize[0]) >> 1,
					(bitmap.getHeight() - sumSize[1]) >> 1, sumSize[0], sumSize[1]));
			// addImage returns ERROR_SDCARD when storage is unmounted or the file cannot be
			// written.
			if (!ImageManager.ERROR_SDCARD.equals(uri)) {
				((FourPhotoApplication) getApplication()).setUri(uri);
				startActivity(new Intent(this, BeautifyPhotoActivity.class));
				finish();
				return;
			}
			error = R.string.error_sdcard;
		}
		if (error != 0) {
			// The picture starts over.
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			// Clearing n, sumSize and the bitmap makes the next shot the first of a new picture.
			n = 0;
			sumSize = new int[2];
			bitmap.eraseColor(Color.TRANSPARENT);
		}
		// Restarts the preview for the next shot, also after a failure.
		startPreview();
	}
}
