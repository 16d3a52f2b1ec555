// Stand-in for the maker's ad banner, which can't be had: no ad server is reachable, so it shows
// no ad and tells its listener that loading failed.
package cn.brirovia.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdvertisementView extends View {
	public AdvertisementView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		listener.onAdLoadFailed();
	}

	public void setAdInterval(int interval) {
	}

	public void stopAd() {
	}
}
