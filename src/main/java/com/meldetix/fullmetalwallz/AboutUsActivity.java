/*
 * Shows the about_us layout as a static page; it reads nothing from the launching intent or the
 * saved state.
 */
package com.meldetix.fullmetalwallz;

import android.os.Bundle;

public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
	}
}
