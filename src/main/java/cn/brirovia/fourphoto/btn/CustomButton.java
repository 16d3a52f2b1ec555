/*
 * Passes each touch going down to the listener with the button's id and position 0, then lets
 * Button handle the event as usual so clicks still work.
 */
package cn.brirovia.fourphoto.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * A button that reports a touch going down to its CustomButtonListener.
 */
public class CustomButton extends Button {
	/**
	 * While null, touches are only handled by Button.
	 */
	private CustomButtonListener listener;

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTbListener(CustomButtonListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
			listener.OnTouchDown(getId(), 0);
		}
		return super.onTouchEvent(event);
	}
}
