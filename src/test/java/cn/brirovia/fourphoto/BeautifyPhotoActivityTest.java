/*
 * Drives BeautifyPhotoActivity through its buttons, border gallery, picture view and back key
 * under Robolectric. setUp stores three red pictures in the host image store and makes the middle
 * one current. Colours are compared with a tolerance because the pictures pass through JPEG. The
 * saved picture is read back from the content resolver to check its size, frame and photo.
 */
package cn.brirovia.fourphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.Gallery;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import cn.brirovia.fourphoto.db.ImageManager;
import cn.brirovia.fourphoto.view.BeautifyPhotoView;

@RunWith(RobolectricTestRunner.class)
public class BeautifyPhotoActivityTest {
	/**
	 * In insert order, so their ids rise: stored[0] is the previous image of stored[1].
	 */
	private Uri[] stored = new Uri[3];
	private BeautifyPhotoActivity activity;
	private FourPhotoApplication app;
	private BeautifyPhotoView view;

	/** Three red 60x40 pictures are stored; the middle one is current. */
	@Before
	public void setUp() {
		Start.host();
		app = (FourPhotoApplication) RuntimeEnvironment.getApplication();
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		for (int i = 0; i < 3; i++) {
			stored[i] = ImageManager.addImage(app, photo);
		}
		app.setUri(stored[1]);
		activity = Robolectric.buildActivity(BeautifyPhotoActivity.class).setup().get();
		view = activity.findViewById(R.id.beautifyphotoview);
	}

	/**
	 * Sends only an ACTION_DOWN at the origin, with no up event.
	 */
	private void press(int id) {
		activity.findViewById(id).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/**
	 * Pops the next intent the activity started; null when none is pending.
	 */
	private Intent next() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private void assertToast(int id) {
		assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
	}

	/** Near the border's colour, or red for 0 (JPEG shifts colours). */
	private void assertColour(int borderId, int pixel) {
		// The border's colour is taken from its top-left pixel, and a pixel passes when its summed
		// channel differences are under 30.
		int c = borderId == 0 ? Color.RED : BitmapFactory.decodeResource(
				activity.getResources(), borderId).getPixel(0, 0);
		assertTrue(Math.abs(Color.red(c) - Color.red(pixel)) + Math.abs(Color.green(c)
				- Color.green(pixel)) + Math.abs(Color.blue(c) - Color.blue(pixel)) < 30);
	}

	private Bitmap current() throws Exception {
		return BitmapFactory.decodeStream(app.getContentResolver().openInputStream(app.getUri()));
	}

	@Test
	public void showsTheCurrentPictureAndNoAd() {
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// The centre of the view lies inside the photo, so it must be red.
		assertColour(0, screen.getPixel(view.getWidth() / 2, view.getHeight() / 2));
		assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
	}

	@Test
	public void saveStoresTheFramedPictureOnceAndReturns() throws Exception {
		// With storage removed, saving shows the error and leaves the current URI as it was.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		press(R.id.save_btn);
		assertToast(R.string.error_sdcard);
		assertEquals(stored[1], app.getUri());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		press(R.id.save_btn);
		Bitmap saved = current();
		// 60x40 photo plus a 20-pixel margin on each side gives 100x80; (2,2) lies in the margin
		// and (50,40) in the photo.
		assertEquals(100, saved.getWidth());
		assertEquals(80, saved.getHeight());
		assertColour(R.drawable.border1, saved.getPixel(2, 2));
		assertColour(0, saved.getPixel(50, 40));
		// A second save only reports that the picture is already saved; ComposePhotoActivity
		// starts once the main looper has advanced one second.
		press(R.id.save_btn);
		assertToast(R.string.error_alreadysaved);
		assertNull(next());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ComposePhotoActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void aChosenBorderFramesTheNextSave() throws Exception {
		press(R.id.save_btn);
		Uri first = app.getUri();
		((Gallery) activity.findViewById(R.id.gallery)).performItemClick(null, 4, 4);
		assertEquals(R.drawable.border5, view.getBackDrawableId());
		press(R.id.save_btn);
		// A save with a new border stores a new image, which becomes current.
		assertNotEquals(first, app.getUri());
		assertColour(R.drawable.border5, current().getPixel(2, 2));
	}

	@Test
	public void leftRightAndFlingBrowseTheStoredPictures() {
		press(R.id.left_btn);
		assertEquals(stored[0], app.getUri());
		// At the first image, left keeps the URI and shows the nothing toast.
		press(R.id.left_btn);
		assertToast(R.string.nothing);
		assertEquals(stored[0], app.getUri());
		press(R.id.right_btn);
		press(R.id.right_btn);
		assertEquals(stored[2], app.getUri());
		// Clears the earlier nothing toast, so the next assert sees a new one.
		ShadowToast.reset();
		press(R.id.right_btn);
		assertToast(R.string.nothing);
		press(R.id.back_btn);
		assertTrue(activity.isFinishing());
		// A swipe to the right, x from 10 to 110 in 20 ms with y fixed, steps back from stored[2]
		// to stored[1].
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], 10 + i * 50, 50, 0));
		}
		assertEquals(stored[1], app.getUri());
		assertNull(next()); // a fling is no click
	}

	@Test
	public void aClickAmplifiesAndBackLeaves() {
		((Gallery) activity.findViewById(R.id.gallery)).performItemClick(null, 2, 2);
		view.performClick();
		Intent amplify = next();
		// Building AmplifyActivity from the started intent shows that the border id travels in it.
		AmplifyActivity enlarged = Robolectric.buildActivity(AmplifyActivity.class, amplify).setup().get();
		BeautifyPhotoView shown = (BeautifyPhotoView) ((ViewGroup) enlarged
				.findViewById(android.R.id.content)).getChildAt(0);
		assertColour(R.drawable.border3, shown.getBeautifyBitmap().getPixel(2, 2));
		// Back starts ComposePhotoActivity and finishes this screen.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ComposePhotoActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
