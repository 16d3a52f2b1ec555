package cn.brirovia.fourphoto;

import android.app.Activity;
import android.os.Bundle;
import cn.brirovia.fourphoto.view.BeautifyPhotoView;

/**
 * Shows the current picture enlarged, with the border whose id the intent's "id" extra gives.
 */
public class AmplifyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BeautifyPhotoView view = new BeautifyPhotoView(this, null);
		view.setBackDrawableId(getIntent().getIntExtra("id", view.getBackDrawableId()));
		setContentView(view);
	}
}
