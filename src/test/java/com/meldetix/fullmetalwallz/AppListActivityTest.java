/*
 * Robolectric tests that drive the app through its screens. They cover the launcher against a
 * local catalogue server built from a temporary folder, the recent grid with its ad rows, refresh,
 * favourites read from external storage, the menu pages, rating, taps into the full-screen gallery
 * and the banner's lifecycle. Helpers build screens from intents, advance the paused main looper,
 * click menu items and send synthetic taps, and most return the next started intent for the test
 * to check. setUp has to run before each test.
 */
package com.meldetix.fullmetalwallz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.soloader.SoLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.meldetix.fullmetalwallz.models.Categories;
import com.meldetix.fullmetalwallz.models.Category;
import com.meldetix.fullmetalwallz.models.Recent;
import com.meldetix.fullmetalwallz.util.Controller;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import catalogue.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		SoLoader.setInTestMode();
		// A static flag shared by all tests; it is set again here because one test turns it off.
		InterstitialAd.fill = true;
		// Runs each AsyncTask's background work on the calling thread, so a fetch is finished when
		// execute returns; onPostExecute still waits for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle() {
		// Advances the paused main looper by one second, which runs posted work such as
		// onPostExecute and the interstitial's close callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Serves two images from the catalogue replacement in stubs/ and points the app at it. */
	HttpServer serve() throws IOException {
		// Two categories holding one empty image each, so the served catalogue's recent list has
		// exactly two addresses.
		new File(folder.newFolder("tanks"), "a.png").createNewFile();
		new File(folder.newFolder("jets"), "b.png").createNewFile();
		// Port 0 lets the system choose a free port, which is read back to build the app's URL.
		final HttpServer server = CatalogueServer.start(folder.getRoot(), 0);
		Controller.CATALOGUE_URL = "http://localhost:" + server.getAddress().getPort() + "/catalogue";
		return server;
	}

	static HashSet<String> served() {
		final String base = Controller.CATALOGUE_URL.replace("catalogue", "");
		return new HashSet<>(Arrays.asList(base + "tanks/a.png", base + "jets/b.png"));
	}

	static ArrayList<String> images(final int count) {
		final ArrayList<String> images = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			// Distinct addresses 0.png to count-1.png, so shuffling and ad insertion can be
			// checked against the originals.
			images.add("http://localhost/" + i + ".png");
		}
		return images;
	}

	static ActivityController<AppListActivity> open(final Intent intent) {
		// setup() takes the activity through create, start and resume, and idle() then runs
		// whatever it posted.
		final ActivityController<AppListActivity> controller = Robolectric.buildActivity(AppListActivity.class, intent).setup();
		idle();
		return controller;
	}

	static ActivityController<AppListActivity> open(final int images) {
		// Uses the same extra key the splash puts the catalogue under, so the grid is opened just
		// as the launcher would open it.
		return open(new Intent().putExtra("com.meldetix.com.meldetix.evangelionwallz.Categories",
				new Categories(new Recent(images(images)), new ArrayList<Category>())));
	}

	/** Starts the app at its launcher; the grid it opens, or null where it opens none. */
	static AppListActivity launch() {
		final Activity splash = Robolectric.setupActivity(SplashActivity.class);
		idle();
		final Intent intent = shadowOf(splash).getNextStartedActivity();
		// The splash must finish exactly when it started a grid, and stay open when it did not.
		assertEquals(intent != null, splash.isFinishing());
		return intent == null ? null : open(intent).get();
	}

	static void favourite(final String name) throws IOException {
		// createNewFile makes no parent directories, so the favourites folder must already exist
		// when this runs.
		new File(Environment.getExternalStorageDirectory(), "Metal Wallpapers/favourites/" + name).createNewFile();
	}

	static Intent select(final Activity activity, final int item) {
		shadowOf(activity).clickMenuItem(item);
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	static boolean shows(final View cell, final String address) {
		return ((SimpleDraweeView) cell).getController().toString().contains("uri=" + address + ",");
	}

	/** Taps a grid cell; the gallery that opens, or null. */
	static Intent tap(final AppListActivity activity, final int position) {
		// Scrolls first because findViewHolderForAdapterPosition returns null for a cell that is
		// not laid out.
		activity.mAppList.scrollToPosition(position);
		idle();
		final View cell = activity.mAppList.findViewHolderForAdapterPosition(position).itemView;
		final float x = cell.getX() + cell.getWidth() / 2f, y = cell.getY() + cell.getHeight() / 2f;
		// A down and an up 10 ms apart at the cell's centre, which GestureDetector counts as a
		// single tap.
		activity.mAppList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.mAppList.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startOpensTheGridWithTheCatalogueOrShowsTheToast() throws IOException {
		// Nothing listens on port 0, so the fetch fails, no grid opens and the toast is shown.
		Controller.CATALOGUE_URL = "http://localhost:0/catalogue";
		assertNull(launch());
		assertEquals("No Internet Connection!!!", ShadowToast.getTextOfLatestToast());

		final HttpServer server = serve();
		final AppListActivity activity = launch();
		server.stop(0);
		// Compared as sets because recent is ordered by file modification time.
		assertEquals(served(), new HashSet<>(activity.mDataHolder.getRecent().getImages()));
	}

	@Test
	public void firstGridShowsTheRecentImagesShuffledWithAdRows() {
		final AppListActivity activity = open(25).get();
		final ArrayList<String> cells = activity.mDataHolder.getRecent().getImages();
		final RecyclerView.Adapter<?> adapter = activity.mAppList.getAdapter();
		final GridLayoutManager layout = (GridLayoutManager) activity.mAppList.getLayoutManager();

		assertEquals("Recent", activity.getTitle());
		assertEquals(3, layout.getSpanCount());
		// 25 images plus 2 ad markers: nine images, an ad at 9, nine more, an ad at 19, then the
		// last seven.
		assertEquals(27, adapter.getItemCount());
		for (final int ad : new int[] {9, 19}) {
			assertEquals("NativeAdView", cells.get(ad));
			assertEquals(1, adapter.getItemViewType(ad));
			// An ad spans all 3 columns, a full row, while an image cell spans one.
			assertEquals(3, layout.getSpanSizeLookup().getSpanSize(ad));
		}
		assertEquals(1, layout.getSpanSizeLookup().getSpanSize(0));
		assertTrue(shows(activity.mAppList.getChildAt(0), cells.get(0)));

		final ArrayList<String> shuffled = new ArrayList<>(cells);
		shuffled.removeIf("NativeAdView"::equals);
		assertEquals(new HashSet<>(images(25)), new HashSet<>(shuffled));
		// Only the order must differ; a shuffle of 25 items comes back unchanged with a chance of
		// 1 in 25 factorial.
		assertNotEquals(images(25), shuffled);
	}

	@Test
	public void refreshFetchesTheCatalogueAgainOrShowsTheToast() throws IOException {
		final AppListActivity activity = open(3).get();
		Controller.CATALOGUE_URL = "http://localhost:0/catalogue";
		select(activity, R.id.action_refresh);
		assertEquals("No Internet Connection!!!", ShadowToast.getTextOfLatestToast());
		// A failed refresh keeps the old grid of 3 images, which has no ad marker because it holds
		// fewer than ten.
		assertEquals(3, activity.mAppList.getAdapter().getItemCount());

		final HttpServer server = serve();
		select(activity, R.id.action_refresh);
		server.stop(0);
		// After a successful refresh the grid holds the 2 served images and no ad.
		assertEquals(2, activity.mAppList.getAdapter().getItemCount());
		assertEquals(served(), new HashSet<>(activity.mDataHolder.getRecent().getImages()));
		assertEquals("Recent", activity.getTitle());
	}

	@Test
	public void favouritesRescannedOnReturnShowTheFolderFilesOneCellEach() throws IOException {
		final ActivityController<AppListActivity> controller = open(3);
		final AppListActivity activity = controller.get();
		for (int i = 0; i < 12; i++) {
			favourite(i + ".png");
		}
		// The files are created after the grid opened, so only the rescan on resume can pick them
		// up.
		controller.pause().resume();
		idle();
		select(activity, R.id.favourites);

		assertEquals("Favourites", activity.getTitle());
		assertEquals(12, activity.mAppList.getAdapter().getItemCount());
		// Favourites get no ad markers, so position 9 is an ordinary one-column image.
		assertEquals(1, ((GridLayoutManager) activity.mAppList.getLayoutManager()).getSpanSizeLookup().getSpanSize(9));

		final Intent gallery = tap(activity, 9);
		final String tapped = activity.mDataHolder.getFavourites().get(9);
		// The gallery receives the favourites list itself, so the tapped path is found at the same
		// index.
		assertEquals(tapped, gallery.getStringArrayListExtra(AppListActivity.PARC_FAVOURITES).get(9));
		final Activity shown = Robolectric.buildActivity(FullScreenGalleryActivity.class, gallery).setup().get();
		assertTrue(shows(shown.findViewById(R.id.image), "file://" + tapped));

		controller.pause().resume();
		idle();
		// After a second rescan, position 9 must still open and show the file at that index.
		final String again = tap(activity, 9).getStringArrayListExtra(AppListActivity.PARC_FAVOURITES).get(9);
		assertTrue(shows(activity.mAppList.findViewHolderForAdapterPosition(9).itemView, "file://" + again));
	}

	@Test
	public void moreAppsAndAboutOpenTheirPages() {
		final AppListActivity activity = open(3).get();
		final Intent store = select(activity, R.id.more_apps);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(activity.getString(R.string.ANDROID_DEV_STORE), store.getDataString());

		final Activity about = Robolectric.buildActivity(AboutUsActivity.class, select(activity, R.id.about_us)).setup().get();
		assertEquals(about.getString(R.string.about_text), ((TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
	}

	@Test
	public void rateOpensTheStoreOrItsWebPageAndMarksTheAppRated() {
		final AppListActivity activity = open(3).get();
		assertFalse(AppListActivity.CheckRateUs.check(activity));
		assertEquals("market://details?id=com.meldetix.fullmetalwallz", select(activity, R.id.rate_app).getDataString());
		assertTrue(AppListActivity.CheckRateUs.check(activity));

		final String web = "http://play.google.com/store/apps/details?id=com.meldetix.fullmetalwallz";
		// Registers a browser for the web address and turns on activity checking, so the market
		// intent can no longer be resolved and the web page opens instead.
		final ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		shadowOf(activity.getApplication()).checkActivities(true);
		assertEquals(web, select(activity, R.id.rate_app).getDataString());
	}

	@Test
	public void tappingAnImageOpensItFullScreenAndAnAdCellNothing() {
		final AppListActivity activity = open(12).get();
		// With 12 images, position 9 is the ad marker, and tapping it starts nothing.
		assertNull(tap(activity, 9));

		final Intent intent = tap(activity, 4);
		final Activity gallery = Robolectric.buildActivity(FullScreenGalleryActivity.class, intent).setup().get();
		assertEquals(FullScreenGalleryActivity.class.getName(), intent.getComponent().getClassName());
		// The gallery intent carries the rate check set to false.
		assertFalse(intent.getBooleanExtra(AppListActivity.PARC_RATE_US_CHECK, true));
		assertTrue(shows(gallery.findViewById(R.id.image), activity.mDataHolder.getRecent().getImages().get(4)));
		assertEquals(AppListActivity.RESPONSE_POSITION, shadowOf(gallery).getResultCode());
		// The gallery hands back the tapped position under RESPONSE_POSITION.
		assertEquals(4, shadowOf(gallery).getResultIntent().getIntExtra(AppListActivity.PARC_POSITION, -1));

		// With interstitials failing to load, each tap must still open exactly one gallery.
		InterstitialAd.fill = false;
		assertNotNull(tap(activity, 4));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNotNull(tap(activity, 4));
	}

	@Test
	public void theHiddenBannerFollowsTheScreensLifecycle() {
		final ActivityController<AppListActivity> controller = open(3);
		// The banner stays hidden and only mirrors the screen's lifecycle calls.
		assertEquals(View.GONE, controller.get().mAdView.getVisibility());

		controller.pause();
		assertTrue(controller.get().mAdView.paused);
		controller.resume();
		assertFalse(controller.get().mAdView.paused);
		// destroy() only sets the flag; paused and destroyed are read straight from the view.
		controller.pause().stop().destroy();
		assertTrue(controller.get().mAdView.destroyed);
	}
}
