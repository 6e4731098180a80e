// Stand-in for the ad service's listener of an ad's events.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(final int errorCode) {
	}
}
