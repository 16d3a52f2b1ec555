package cn.brirovia.fourphoto;

import android.app.Application;
import android.net.Uri;

/**
 * Holds the content URI of the current picture, shared by the screens.
 */
public class FourPhotoApplication extends Application {
	private Uri uri;

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}
}
