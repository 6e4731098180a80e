/*
 * Parcelable pair of a category name and its image addresses, built by Controller from each key of
 * the catalogue's "categories" object.
 */
package com.meldetix.fullmetalwallz.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A named list of image addresses.
 */
public class Category implements Parcelable {

	public static final Creator<Category> CREATOR = new Creator<Category>() {
		@Override
		public Category createFromParcel(final Parcel in) {
			// Reads the name before the list, the same order writeToParcel uses; changing the
			// order on only one side would break unparcelling.
			return new Category(in.readString(), in.createStringArrayList());
		}

		@Override
		public Category[] newArray(final int size) {
			return new Category[size];
		}
	};

	private final String name;
	private final ArrayList<String> images;

	public Category(final String name, final ArrayList<String> images) {
		this.name = name;
		this.images = images;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(name);
		dest.writeStringList(images);
	}
}
