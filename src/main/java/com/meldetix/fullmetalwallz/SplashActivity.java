/*
 * Launcher that fetches the catalogue on a background thread. On success it passes the catalogue
 * to the grid screen as a parcelable extra and finishes. On failure it stays open and shows a
 * toast.
 */
package com.meldetix.fullmetalwallz;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.meldetix.fullmetalwallz.models.Categories;
import com.meldetix.fullmetalwallz.util.Controller;

import java.io.IOException;

/**
 * The launcher: fetches the catalogue and opens the grid with it.
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new AsyncTask<Void, Void, Categories>() {
			@Override
			protected Categories doInBackground(final Void... params) {
				try {
					return Controller.fetchCategories();
				} catch (final IOException e) {
					// Any read or parse failure turns into null here, and onPostExecute treats
					// null as no connection.
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(final Categories categories) {
				if (categories == null) {
					showToast("No Internet Connection!!!");
				} else {
					startActivity(new Intent(SplashActivity.this, AppListActivity.class)
							.putExtra("com.meldetix.com.meldetix.evangelionwallz.Categories", categories));
					// The splash finishes only on success, so the tests can expect a finished
					// splash exactly when a grid was started.
					finish();
				}
			}
		}.execute();
	}
}
