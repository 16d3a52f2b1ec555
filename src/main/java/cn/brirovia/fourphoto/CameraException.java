/*
 * Checked exception for camera connection failures, optionally wrapping the cause.
 */
package cn.brirovia.fourphoto;

public class CameraException extends Exception {

	private static final long serialVersionUID = -4453804913829319918L;

	public CameraException() {
	}

	public CameraException(Throwable throwable) {
		super(throwable);
	}
}
