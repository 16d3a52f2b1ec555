package cn.brirovia.fourphoto;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A mostly horizontal fling calls endOfFling: 0 to the right, 1 to the left. Nothing else is consumed.
 */
public class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {
	public interface CustomGestureListener {
		void endOfFling(byte direction);
	}

	private CustomGestureListener listener;

	public CustomGestureDetector(CustomGestureListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (Math.abs(velocityX) <= Math.abs(velocityY)) {
			return false;
		}
		listener.endOfFling(velocityX > 0 ? (byte) 0 : (byte) 1);
		return true;
	}
}
