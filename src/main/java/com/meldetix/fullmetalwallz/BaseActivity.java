/*
 * Gives every screen that extends it a one-call short toast, which the splash uses for its network
 * error.
 */
package com.meldetix.fullmetalwallz;

import android.app.Activity;
import android.widget.Toast;

public class BaseActivity extends Activity {

	public void showToast(final String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
