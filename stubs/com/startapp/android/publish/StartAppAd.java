package com.startapp.android.publish;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.splash.SplashConfig;

/**
 * Stand-in for the StartApp ad SDK 2.x, which can't be had: its splash ad. No ad is ever loaded,
 * so the splash shows nothing and the activity's own screen comes up at once.
 */
public final class StartAppAd {

	private StartAppAd() {
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
		Log.i("StartAppAd", "showSplash: no StartApp SDK, ad not loaded");
	}
}
