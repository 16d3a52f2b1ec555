/*
 * Drives ComposePhotoActivity under Robolectric with the test camera, which returns a JPEG frame
 * of a new colour on every shot, and the host image store. The tests check how many shots each
 * layout takes, the size of the stored picture, that a storage failure restarts the picture, and
 * how a held or busy camera is handled.
 */
package cn.brirovia.fourphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import host.JpegCameraShadow;

/**
 * On Robolectric's 320x470 screen ComposePhoto draws on 280x420; a 640x480 camera frame decodes
 * at half size and turns upright to 240x320.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposePhotoActivityTest {
	/**
	 * Pausing in tearDown releases the camera through CameraHolder for the next test.
	 */
	private ActivityController<ComposePhotoActivity> controller;

	@Before
	public void setUp() {
		Start.host();
		controller = Robolectric.buildActivity(ComposePhotoActivity.class).setup();
	}

	@After
	public void tearDown() {
		controller.pause();
	}

	private void press(int id) {
		controller.get().findViewById(id).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Takes the shots and returns the stored picture once the beautify screen opens. */
	private Bitmap shoot(int shots) throws Exception {
		// Before each shot no activity may have started, so the picture is stored only after the
		// last one.
		for (int i = 0; i < shots; i++) {
			assertNull(shadowOf(controller.get()).getNextStartedActivity());
			press(R.id.shoot_btn);
		}
		assertEquals(BeautifyPhotoActivity.class.getName(), shadowOf(controller.get())
				.getNextStartedActivity().getComponent().getClassName());
		assertTrue(controller.get().isFinishing());
		FourPhotoApplication app = (FourPhotoApplication) controller.get().getApplication();
		return BitmapFactory.decodeStream(app.getContentResolver().openInputStream(app.getUri()));
	}

	@Test
	public void twoStackedShotsAreStoredAndOpenTheBeautifyScreen() throws Exception {
		press(R.id.shoot_btn);
		// Ignored because a shot was already taken, so the layout stays two stacked and one more
		// shot finishes it.
		press(R.id.layout_btn); // too late: the picture has begun
		Bitmap picture = shoot(1);
		assertEquals(240, picture.getWidth());
		// Two shots stacked: 2 × 207 + 5 = 419 rows, 240 wide.
		assertEquals(207 * 2 + 5, picture.getHeight());
	}

	@Test
	public void eachLayoutTakesItsShotsAndStoresItsSize() throws Exception {
		// For layouts 1 to 4: {shots, width, height} of the stored picture.
		int[][] layouts = { { 2, 279, 183 }, { 4, 279, 320 }, { 4, 279, 371 }, { 1, 280, 373 } };
		for (int layout = 1; layout <= 4; layout++) {
			// A fresh activity starts at layout 0, so pressing layout times reaches that layout.
			for (int i = 0; i < layout; i++) {
				press(R.id.layout_btn);
			}
			assertEquals(controller.get().getResources().getStringArray(R.array.layouts)[layout],
					((TextView) controller.get().findViewById(R.id.layout_btn)).getText());
			Bitmap picture = shoot(layouts[layout - 1][0]);
			assertEquals(layouts[layout - 1][1], picture.getWidth());
			assertEquals(layouts[layout - 1][2], picture.getHeight());
			// Storing finished the old activity; pausing it releases the camera before a new one
			// opens it.
			controller.pause();
			controller = Robolectric.buildActivity(ComposePhotoActivity.class).setup();
		}
	}

	@Test
	public void withoutStorageThePictureStartsOver() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		press(R.id.shoot_btn);
		// Both shots are taken without storage, so the second one fails to store and shows the
		// error.
		press(R.id.shoot_btn);
		assertEquals(controller.get().getString(R.string.error_sdcard), ShadowToast.getTextOfLatestToast());
		assertFalse(controller.get().isFinishing());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Two new shots make a full stacked picture, so the failed shots were discarded.
		assertEquals(207 * 2 + 5, shoot(2).getHeight());
	}

	@Test
	public void cameraHolderHoldsOneCameraAndABusyOneIsTold() throws Exception {
		// While the activity holds the camera, a second open returns null.
		assertNull(CameraHolder.instance().open());
		controller.pause();
		assertNotNull(CameraHolder.instance().open());
		CameraHolder.instance().releaseCamera();
		// Makes Camera.open throw during resume; it is cleared at once because the flag is static.
		JpegCameraShadow.busy = true;
		controller.resume();
		JpegCameraShadow.busy = false;
		assertEquals(controller.get().getString(R.string.error_camera), ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get().isFinishing());
	}
}
