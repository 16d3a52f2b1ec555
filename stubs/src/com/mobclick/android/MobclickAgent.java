// Stand-in for the analytics agent, which can't be had: it only logs what it is told.
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static void onEvent(Context context, String event) {
		Log.i("MobclickAgent", event);
	}

	public static void onResume(Context context) {
		Log.i("MobclickAgent", "resume");
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "pause");
	}
}
