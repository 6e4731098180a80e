// Stand-in for the ad service's full-screen ad: loaded as soon as it is asked for, unless a test
// sets fill to false; when shown it closes at once, calling onAdClosed on the main thread after
// show() returns.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	public static boolean fill = true;

	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(final Context context) {
	}

	public void setAdUnitId(final String adUnitId) {
	}

	public void setAdListener(final AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(final AdRequest request) {
		loaded = fill;
		if (!fill && listener != null) {
			listener.onAdFailedToLoad(0);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onAdClosed();
			}
		});
	}
}
