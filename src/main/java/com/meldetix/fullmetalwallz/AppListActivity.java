/*
 * Shows a grid of wallpaper images, either a "recent" list from the Categories model with ad
 * placeholder entries spliced in, or favourites found as files in a folder on external storage.
 * SyncData loads the lists on a background thread into mDataHolder, then rebuilds the grid adapter
 * according to its selection code. currentSelectedItem (0 for recent, 1 for favourites) is shared
 * between the menu handler, the tap handler, onResume and onPostExecute. A tap opens
 * FullScreenGalleryActivity with the lists, the position and the rated flag, first showing an
 * interstitial when one is loaded. CheckRateUs keeps a rated flag in private preferences.
 */
package com.meldetix.fullmetalwallz;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.meldetix.fullmetalwallz.adapters.RecyclerViewAdapter;
import com.meldetix.fullmetalwallz.models.Categories;
import com.meldetix.fullmetalwallz.models.Category;
import com.meldetix.fullmetalwallz.models.Recent;
import com.meldetix.fullmetalwallz.util.Controller;
import com.meldetix.fullmetalwallz.util.DataHolder;
import com.meldetix.fullmetalwallz.util.RecyclerTouchListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class AppListActivity extends BaseActivity {
	
	/**
	 * Keeps one boolean in the private "CHECK_RATE" preferences file; nothing here ever sets it
	 * back to false.
	 */
	public static class CheckRateUs {
	
		private static final String PREF_NAME = "CHECK_RATE";
		private static final String RATED = "RATED";
		
		/**
		 * If the user clicks the "rate" button then set it true
		 */
		public static void setRated(final Context context) {
			
			final SharedPreferences prefs = getSharedPreferences(context);
			
			// Writes only when the flag is still false, so repeated rate taps cause no extra edit.
			if (!prefs.getBoolean(RATED, false)) {
				prefs.edit().putBoolean(RATED, true).apply();
			}
		}
		
		/**
		 * Obtain the rated value
		 */
		public static boolean check(final Context context) {
			// Returns false until setRated has run at least once.
			return getSharedPreferences(context).getBoolean(RATED, false);
		}
		
		public static SharedPreferences getSharedPreferences(final Context context) {
			return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * Spacing of ad placeholders in the recent list; addNativeExpressAds inserts at indices 9, 19,
	 * 29 and so on, and the tap handler skips exactly those positions because (position + 1) % 10
	 * == 0.
	 */
	public static final int ITEMS_PER_AD = 10;
	
	/**
	 * Intent extra keys read by FullScreenGalleryActivity; the strings are used only as keys.
	 */
	public static final String PARC_DATA_FAVOURITES = "com.meldetix.com.meldetix.evangelionwallz.DataHolder.getFavourites()";
	public static final String PARC_FAVOURITES = "com.meldetix.com.meldetix.evangelionwallz.Favourites";
	public static final String PARC_POSITION = "com.meldetix.com.meldetix.evangelionwallz.Position";

	public static final String PARC_RATE_US_CHECK = "com.meldetix.com.meldetix.evangelionwallz.RateUsCheck";

	public static final String PARC_RECENT = "com.meldetix.com.meldetix.evangelionwallz.Recent";

	/**
	 * Request and result codes share 2001, and onActivityResult acts only when both match.
	 */
	public static final int REQUEST_POSITION = 2001, RESPONSE_POSITION = 2001;

	public AdView mAdView;
	
	protected RecyclerView mAppList;

	private GridLayoutManager mAppListLayoutManager;
	
	/**
	 * Filled by SyncData, from Controller on refresh or from the launching intent otherwise.
	 */
	private Categories mAllCategories;
	/**
	 * Set to 0 by refresh and 1 by the favourites menu item; it decides which list a tap sends and
	 * how a selection 2 run finishes.
	 */
	protected int currentSelectedItem = 0;
	protected DataHolder mDataHolder;

	private InterstitialAd interstitial;

	/**
	 * Last gallery position returned through onActivityResult.
	 */
	private int mPosition = 0;
	private boolean mRateUsCheck = false;
	/**
	 * Only the first run, started in onCreate, is kept here, so only that one is cancelled in
	 * onDestroy.
	 */
	private SyncData mSyncData;
	/**
	 * Recent images without placeholders, shuffled in setGridAdapter(0); after placeholders are
	 * inserted this same list becomes the Recent images.
	 */
	public ArrayList<String> mRandom;
	
	public void setFavourites(ArrayList<String> favourites) {
		mDataHolder.setFavourites(favourites);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.main, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_refresh:

			// Refresh uses selection 10, which refetches categories and favourites and, on
			// success, rebuilds the recent grid with the ad span lookup.
			setTitle(getString(R.string.recent));

			final ProgressDialog progressDialog = ProgressDialog.show(
					AppListActivity.this, "", getString(R.string.please_wait));

			new SyncData(progressDialog, 10).execute();

			currentSelectedItem = 0;
			return true;
		case R.id.favourites:

			setTitle(getString(R.string.favourites));

			// Shuffles the holder's own favourites list in place, so the order sent to the gallery
			// on a tap matches the grid.
			Collections.shuffle(mDataHolder.getFavourites());

			final RecyclerViewAdapter favouritesAdapter = new RecyclerViewAdapter(AppListActivity.this, mDataHolder.getFavourites());

			// Favourites hold no placeholders, so every cell spans one column.
			mAppListLayoutManager.setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
			mAppList.setAdapter(favouritesAdapter);

			currentSelectedItem = 1;

			return true;
		case R.id.more_apps:
			Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
			moreAppsIntent.setData(Uri.parse(getString(R.string.ANDROID_DEV_STORE)));
			startActivity(moreAppsIntent);
			return true;
		case R.id.about_us:
			Intent aboutUsIntent = new Intent(AppListActivity.this,
					AboutUsActivity.class);
			startActivity(aboutUsIntent);
			return true;
		case R.id.rate_app:
			// Tries the Play Store app URI first and falls back to the web page when no activity
			// handles the market scheme.
			final Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
			final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			
			try {
				startActivity(goToMarket);
			} catch (final ActivityNotFoundException e) {
				
				final String urlString = "http://play.google.com/store/apps/details?id=";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(urlString + this.getPackageName())));
			}
			
			// The flag is set once either launch succeeds, whether or not the user goes on to
			// rate.
			CheckRateUs.setRated(this);
			
			return true;
		
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.app_list_activity);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Sets up the Fresco image pipeline.
		Fresco.initialize(this);

		// The holder must exist before SyncData starts, because doInBackground writes into it;
		// onResume also tests it before starting a rescan.
		mDataHolder = new DataHolder();
		mSyncData = new SyncData();
		// With the default constructor selection is 0 and there is no dialog, so the run reads
		// Categories from the launching intent and ends in setGridAdapter(0).
		mSyncData.execute();
		
		mAppList = findViewById(R.id.grid);

		setTitle(RecyclerViewAdapter.currentCategoryName);

		mAdView = findViewById(R.id.app_list_activity_ad_view);
		// The banner stays hidden; the code here only pauses, resumes and destroys it.
		mAdView.setVisibility(View.GONE);
		
		// An interstitial is requested up front so the first tap can already show one.
		interstitial = new InterstitialAd(this);

		interstitial.setAdUnitId(getString(R.string.GRID_INTERS_UNIT_ID));

		// Create ad request.

		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.

		interstitial.loadAd(adRequest);

		// Column count comes from resources; the span lookups set later stretch view type 1 cells
		// across all columns.
		mAppListLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.grid_num_columns));

		mAppList.setLayoutManager(mAppListLayoutManager);
		
		mAppList.addOnItemTouchListener(new RecyclerTouchListener(AppListActivity.this,
		        new RecyclerTouchListener.OnItemClickListener() {
		            @Override
		            public void onItemClick(View view, int position) {
		            	boolean passed = true;
		            	
		            	final Intent intent = new Intent(AppListActivity.this, FullScreenGalleryActivity.class);
		            	
		            	// Recent sends the whole Recent object, placeholders included, so tap
		            	// positions match indices in the gallery's list.
		            	if (currentSelectedItem == 0) {
							intent.putExtra(PARC_RECENT, mDataHolder.getRecent());
		            	} else if (currentSelectedItem == 1) {
		            		intent.putStringArrayListExtra(PARC_FAVOURITES, mDataHolder.getFavourites());
		            	}
		            	
		            	mRateUsCheck = CheckRateUs.check(AppListActivity.this);
		            	
		            	// Favourites are sent under this key in every mode, besides the
		            	// mode-specific extra above.
		            	intent.putExtra(PARC_DATA_FAVOURITES, mDataHolder.getFavourites());
		            	intent.putExtra(PARC_POSITION, position);
		            	intent.putExtra(PARC_RATE_US_CHECK, mRateUsCheck);
		            	
		            	// Every ITEMS_PER_AD-th cell of the recent grid holds a native ad and opens nothing
		            	if (currentSelectedItem == 0 && ((position + 1) % ITEMS_PER_AD) == 0) {
		            		passed = false;
		            	}
		            	
		            	if (passed) {
		    				if (interstitial.isLoaded()) {
		    					interstitial.show();
		    				} else {
		    					// Without a loaded interstitial the gallery opens at once, and
		    					// returning skips attaching the close listener.
		    					startActivityForResult(intent, REQUEST_POSITION);
		    					return;
		    				}
		    				
		    				// After a shown interstitial the gallery opens when it closes, after a new
		    				// one is requested for the next tap.
		    				interstitial.setAdListener(new AdListener() {
		    					
		    					@Override
		    					public void onAdClosed() {
		    						AdRequest adRequest = new AdRequest.Builder().build();
		    						
		    						interstitial.loadAd(adRequest);
		    						
		    						startActivityForResult(intent, REQUEST_POSITION);
		    					}
		    				});
		            	}
		            }
		        }));
		
	}
	
	/**
	 * Background loader driven by selection: 2, 3 and 4 only rescan the favourites folder; 10
	 * fetches categories through Controller; any other value, 0 or 11, reads Categories from the
	 * launching intent. Each path except the rescan inserts ad placeholders into the recent images
	 * and stores recent, favourites and categories in mDataHolder.
	 */
	private class SyncData extends AsyncTask<Void, Void, Integer> {

		private Recent recent;
		private ArrayList<Category> categories;
		private String pressCategory;
		private Dialog progressDialog;
		private int selection;
		private ArrayList<String> favourites;

		public SyncData() {

		}

		/**
		 * Calls show() on the dialog even though the callers pass one already shown by
		 * ProgressDialog.show.
		 */
		public SyncData(final Dialog progressDialog, final int selection) {
			this.progressDialog = progressDialog;
			this.selection = selection;
			this.progressDialog.show();
		}
		
		public SyncData(final Dialog progressDialog, final int selection, final String pressCategory) {
			this.progressDialog = progressDialog;
			this.selection = selection;
			this.progressDialog.show();

			this.pressCategory = pressCategory;
		}

		@Override
		protected Integer doInBackground(final Void... params) {
			try {
				if (selection == 2 || selection == 3 || selection == 4) {
					
					favourites = new ArrayList<String>();
					
					final String filePath = Environment
							.getExternalStorageDirectory()
							+ "/"
							+ getString(R.string.app_name)
							+ "/favourites";
					
					final File file = new File(filePath);
	
					// mkdirs makes the folder exist before listing; listFiles still yields null
					// when the path is not a readable directory, which the check skips.
					file.mkdirs();
					
					if (file.listFiles() != null) {
						for (final File f : file.listFiles()) {
							if (!f.isDirectory()) {
								// Stores full path strings, skips subdirectories, and keeps the
								// order listFiles returns.
								favourites.add(f.toString());
							}
						}
					}
					
					mDataHolder.setFavourites(favourites);
				} else if (selection == 10) {
					mAllCategories = Controller.fetchCategories();

					// Copies the images into a new ArrayList that addNativeExpressAds then grows
					// in place.
					final ArrayList<String> images = new ArrayList<String>();

					for (final String image : mAllCategories.getRecent()
							.getImages()) {
						images.add(image);
					}

					mAllCategories.getRecent().setImages(
							addNativeExpressAds(images));

					recent = mAllCategories.getRecent();

					favourites = new ArrayList<String>();

					final String filePath = Environment
							.getExternalStorageDirectory()
							+ "/"
							+ getString(R.string.app_name)
							+ "/favourites";
					final File file = new File(filePath);

					file.mkdirs();

					if (file.listFiles() != null) {
						for (final File f : file.listFiles()) {
							if (!f.isDirectory()) {
								favourites.add(f.toString());
							}
						}
					}

					categories = mAllCategories.getCategories();

					mDataHolder.setFavourites(favourites);
					mDataHolder.setRecent(recent);
					mDataHolder.setCategories(categories);
				} else {
					// Reads the Categories parcelable from the extras of the intent that launched
					// this activity.
					mAllCategories = getIntent().getExtras()
							.getParcelable("com.meldetix.com.meldetix.evangelionwallz.Categories");

					final ArrayList<String> images = new ArrayList<String>();

					for (final String image : mAllCategories.getRecent()
							.getImages()) {
						images.add(image);
					}

					mAllCategories.getRecent().setImages(
							addNativeExpressAds(images));

					recent = mAllCategories.getRecent();

					favourites = new ArrayList<String>();

					final String filePath = Environment
							.getExternalStorageDirectory()
							+ "/"
							+ getString(R.string.app_name)
							+ "/favourites";
					final File file = new File(filePath);

					file.mkdirs();

					if (file.listFiles() != null) {
						for (final File f : file.listFiles()) {
							if (!f.isDirectory()) {
								favourites.add(f.toString());
							}
						}
					}

					categories = mAllCategories.getCategories();

					mDataHolder.setFavourites(favourites);
					mDataHolder.setRecent(recent);
					mDataHolder.setCategories(categories);
				}
			} catch (final IOException e) {
				e.printStackTrace();

				return -1;
			}

			return 1;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			// Selections 10 (on success) and 11, and 2 on the favourites grid, rebuild the grid. Else
			// selection 2 from onResume only reloads favourites into mDataHolder, and the initial run
			// with selection 0 fills the grid through setGridAdapter(0).
			if (selection == 10 && result == 1) {
				final RecyclerViewAdapter adapter = new RecyclerViewAdapter(AppListActivity.this, recent, favourites);
				
				// View type 0 takes one cell, type 1 takes the full row width; any other type
				// returns -1.
				mAppListLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(final int position) {

					    switch (adapter.getItemViewType(position)) {
					        case 0:
					            return 1;
					        case 1:
					            return mAppListLayoutManager.getSpanCount();
					        default:
					            return -1;
					    }
					}
				});
				
				mAppList.setLayoutManager(mAppListLayoutManager);
				mAppList.setAdapter(adapter);
			} else if (selection == 11 || (selection == 2 && currentSelectedItem == 1)) {
				final RecyclerViewAdapter adapter = new RecyclerViewAdapter(AppListActivity.this, favourites);
				
				mAppListLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(final int position) {

					    switch (adapter.getItemViewType(position)) {
					        case 0:
					            return 1;
					        case 1:
					            return mAppListLayoutManager.getSpanCount();
					        default:
					            return -1;
					    }
					}
				});
				
				mAppList.setLayoutManager(mAppListLayoutManager);
				mAppList.setAdapter(adapter);
			}
			
			// progressDialog is null only for the initial run, so that run alone waits one second
			// and then fills the grid through setGridAdapter(0).
			if (result == 1) {

				if (progressDialog != null) {
					progressDialog.dismiss();
				} else {
					try {
						Thread.sleep(1000);
					} catch (final InterruptedException e) {
						e.printStackTrace();
					}

					setGridAdapter(0);

					setTitle(0);
				}

			} else {
				showToast("No Internet Connection!!!");

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			
			// Resets selection to 0 after the run has finished.
			selection = 0;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mSyncData != null) {
			// cancel(true) may interrupt doInBackground of the initial run; runs started from the
			// menu or onResume are not tracked.
			mSyncData.cancel(true);
		}
		
		if (mAdView != null) {
			mAdView.destroy();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Forwards the activity lifecycle to the banner, matching pause in onPause and destroy in
		// onDestroy.
		if (mAdView != null) {
			mAdView.resume();
		}

		// Every return to this screen starts a selection 2 run, which rescans the favourites
		// folder and keeps the grid as it is, unless it shows the favourites.
		if (mDataHolder != null) {
			final ProgressDialog progressDialog = ProgressDialog.show(
					AppListActivity.this, "", getString(R.string.please_wait));

			SyncData aSyncData;
			
			if (currentSelectedItem == 0) {
				// The three branches differ only in the pressCategory string; all run selection 2.
				aSyncData = new SyncData(progressDialog, 2, "recent");
			} else if (currentSelectedItem == 1) {
				aSyncData = new SyncData(progressDialog, 2);
			} else {
				aSyncData = new SyncData(progressDialog, 2, "category");
			}
			
			aSyncData.execute();
		}
	}

	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		
		super.onPause();
	}
	
    /**
     * Inserts placeholders into the given list in place and returns that same list; the bound uses
     * the size as it grows. Example: 25 images get entries at 9 and 19 (27 items), 10 images get
     * one at 9 (11 items), 9 images get none.
     */
    private ArrayList<String> addNativeExpressAds(final ArrayList<String> images) {

        // Loop through the images array, adding a new Native Express ad to the items every ITEMS_PER_AD-th position.
        for (int i = ITEMS_PER_AD - 1; i <= images.size() - 1; i+=ITEMS_PER_AD) {
        	images.add(i, "NativeAdView");
        }
        return images;
    }
    
	/**
	 * Selection 0 rebuilds the recent grid locally; selection 1 starts a selection 11 run that
	 * ends on the favourites grid; other values only show the action bar.
	 */
	public void setGridAdapter(final int selection) {
		
		getActionBar().show();
		
		if (selection == 0) {
			mRandom = new ArrayList<String>();
			
			for (final String image : mDataHolder.getRecent().getImages()) {
				// Strips existing placeholders by prefix before shuffling, so after reinsertion
				// ads again sit at every tenth cell rather than moving with the shuffle.
				if (!image.startsWith("NativeAdView")) {
					mRandom.add(image);
				}
			}
			
			Collections.shuffle(mRandom);
			
			mDataHolder.getRecent().setImages(addNativeExpressAds(mRandom));
			
			final RecyclerViewAdapter adapter = new RecyclerViewAdapter(AppListActivity.this, mDataHolder.getRecent(), mDataHolder.getFavourites());

			mAppListLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(final int position) {

				    switch (adapter.getItemViewType(position)) {
				        case 0:
				            return 1;
				        case 1:
				            return mAppListLayoutManager.getSpanCount();
				        default:
				            return -1;
				    }
				}
			});
			
			mAppList.setLayoutManager(mAppListLayoutManager);
			mAppList.setAdapter(adapter);

			
		} else if (selection == 1) {
			final ProgressDialog progressDialog = ProgressDialog.show(AppListActivity.this, "", getString(R.string.please_wait));
			
			new SyncData(progressDialog, 11).execute();
		}
	}

	/**
	 * Overrides Activity.setTitle(int), so the int is read as a mode: 0 and 1 pick a string, and
	 * any other value, including a resource id, leaves the title unchanged.
	 */
	@Override
	public void setTitle(final int currentItem) {
		if (currentItem == 0) {
			setTitle(getString(R.string.recent));
		} else if (currentItem == 1) {
			setTitle(getString(R.string.favourites));
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Keeps the position only when both codes equal 2001 and the result carries the position
		// extra.
		if (resultCode == RESPONSE_POSITION && requestCode == REQUEST_POSITION) {
			if (data.hasExtra(PARC_POSITION)) {
				mPosition = data.getExtras().getInt(PARC_POSITION);
			}
		}
	}
}
