/*
 * Parcelable holder of the catalogue's recent image addresses. Its list is what the grid adapter
 * shows and what the full-screen gallery indexes into.
 */
package com.meldetix.fullmetalwallz.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The newest image addresses of the catalogue.
 */
public class Recent implements Parcelable {

	public static final Creator<Recent> CREATOR = new Creator<Recent>() {
		@Override
		public Recent createFromParcel(final Parcel in) {
			return new Recent(in.createStringArrayList());
		}

		@Override
		public Recent[] newArray(final int size) {
			return new Recent[size];
		}
	};

	private ArrayList<String> images;

	public Recent(final ArrayList<String> images) {
		this.images = images;
	}

	/**
	 * Returns the held list itself, so a caller that edits it also changes what this Recent shows
	 * and parcels.
	 */
	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(final ArrayList<String> images) {
		this.images = images;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeStringList(images);
	}
}
