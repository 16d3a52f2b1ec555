// Stand-in for the maker's ad library, which can't be had: the listener the banner reports to.
package cn.brirovia.ad;

public interface AdListener {
	void onAdChange();

	void onAdClick();

	void onAdLoadFailed();

	void onAdLoadScuess();
}
