// Stand-in for the ad service's banner view: a plain "Ad" label, no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

	public boolean paused, destroyed;

	public AdView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void destroy() {
		destroyed = true;
	}
}
