/*
 * Binds a list of strings to grid cells. An entry starting with "NativeAdView" inflates an ad cell
 * with view type 1. Any other entry is an image address that Fresco shows in an image cell with
 * view type 0. The list is held by reference, so whoever changes it must notify the adapter
 * afterwards.
 */
package com.meldetix.fullmetalwallz.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meldetix.fullmetalwallz.R;
import com.meldetix.fullmetalwallz.models.Recent;

import java.util.ArrayList;

/**
 * The grid's cells: an image for each address, an ad for each "NativeAdView" marker.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static String currentCategoryName = "Recent";

	private final Context context;
	private final ArrayList<String> images;

	public RecyclerViewAdapter(final Context context, final Recent recent, final ArrayList<String> favourites) {
		// Keeps Recent's own list rather than a copy, so later changes to that list reach this
		// adapter.
		this(context, recent.getImages());
	}

	public RecyclerViewAdapter(final Context context, final ArrayList<String> images) {
		this.context = context;
		this.images = images;
	}

	/**
	 * Fresco reads an http address as it is and a favourite's file path as a file address.
	 */
	public static String toUri(final String image) {
		return image.startsWith("/") ? "file://" + image : image;
	}

	@Override
	public int getItemViewType(final int position) {
		// Matches by prefix, so any entry that begins with the marker becomes an ad cell.
		return images.get(position).startsWith("NativeAdView") ? 1 : 0;
	}

	@Override
	public int getItemCount() {
		return images.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final View view = LayoutInflater.from(context).inflate(viewType == 1 ? R.layout.cell_ad : R.layout.cell_image, parent, false);
		// ViewHolder is abstract, so an empty anonymous subclass is enough to wrap the inflated
		// cell.
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// Ad cells are never bound and keep their layout as inflated.
		if (getItemViewType(position) == 0) {
			((SimpleDraweeView) holder.itemView).setImageURI(toUri(images.get(position)));
		}
	}
}
