package com.meldetix.fullmetalwallz;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meldetix.fullmetalwallz.adapters.RecyclerViewAdapter;
import com.meldetix.fullmetalwallz.models.Recent;

import java.util.ArrayList;

/**
 * Shows the tapped image of the recent grid or of the favourites full screen, and hands its
 * position back to the grid.
 */
public class FullScreenGalleryActivity extends BaseActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_gallery);

		final Intent intent = getIntent();
		final int position = intent.getIntExtra(AppListActivity.PARC_POSITION, 0);
		final Recent recent = intent.getParcelableExtra(AppListActivity.PARC_RECENT);
		final ArrayList<String> images = recent != null ? recent.getImages()
				: intent.getStringArrayListExtra(AppListActivity.PARC_FAVOURITES);

		((SimpleDraweeView) findViewById(R.id.image)).setImageURI(RecyclerViewAdapter.toUri(images.get(position)));

		setResult(AppListActivity.RESPONSE_POSITION, new Intent().putExtra(AppListActivity.PARC_POSITION, position));
	}
}
