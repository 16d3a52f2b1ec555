/*
 * Process-wide singleton that holds at most one open Camera. open returns null while a camera is
 * already held and wraps connection failures in CameraException. releaseCamera frees the camera so
 * a later open can succeed.
 */
package cn.brirovia.fourphoto;

import android.hardware.Camera;
import android.util.Log;

public class CameraHolder {
	private static CameraHolder sHolder = null;
	private Camera mCamera = null;
	private static final String TAG = "CameraHolder";

	private CameraHolder() {
	}

	public synchronized static CameraHolder instance() {
		if (sHolder == null) {
			sHolder = new CameraHolder();
		}
		return sHolder;
	}

	public synchronized Camera open() throws CameraException {
		if (mCamera != null) {
			return null;
		} else {
			try {
				mCamera = Camera.open();
			} catch (RuntimeException e) {
				Log.e(TAG, "fail to connect Camera", e);
				throw new CameraException(e);
			}
			return mCamera;
		}
	}

	public synchronized void releaseCamera() {
		mCamera.release();
		mCamera = null;
	}
}
