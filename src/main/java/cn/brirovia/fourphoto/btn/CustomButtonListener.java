package cn.brirovia.fourphoto.btn;

public interface CustomButtonListener {
	/**
	 * Called when a touch goes down on the button with the id resId.
	 */
	boolean OnTouchDown(int resId, int position);
}
