package com.meldetix.fullmetalwallz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The README's start: the launcher against Controller.CATALOGUE_URL, then what the grid shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		new AppListActivityTest().setUp();
		final AppListActivity activity = AppListActivityTest.launch();

		System.out.println(activity == null ? ShadowToast.getTextOfLatestToast()
				: activity.getTitle() + ": " + activity.mDataHolder.getRecent().getImages());
	}
}
