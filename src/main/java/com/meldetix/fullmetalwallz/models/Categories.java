/*
 * Parcelable bundle of the whole fetched catalogue, the recent images plus the named categories,
 * so it can travel in an intent extra from the splash to the grid.
 */
package com.meldetix.fullmetalwallz.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The whole catalogue: the recent images and the named categories.
 */
public class Categories implements Parcelable {

	public static final Creator<Categories> CREATOR = new Creator<Categories>() {
		@Override
		public Categories createFromParcel(final Parcel in) {
			// Reads in the order writeToParcel writes: first the recent list, then the typed list
			// of categories.
			return new Categories(Recent.CREATOR.createFromParcel(in), in.createTypedArrayList(Category.CREATOR));
		}

		@Override
		public Categories[] newArray(final int size) {
			return new Categories[size];
		}
	};

	private final Recent recent;
	private final ArrayList<Category> categories;

	public Categories(final Recent recent, final ArrayList<Category> categories) {
		this.recent = recent;
		this.categories = categories;
	}

	public Recent getRecent() {
		return recent;
	}

	public ArrayList<Category> getCategories() {
		return categories;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Recent is written inline with no null marker, which is why the creator reads it back
		// directly; recent must therefore be non-null here.
		recent.writeToParcel(dest, flags);
		dest.writeTypedList(categories);
	}
}
