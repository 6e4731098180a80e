/*
 * Mutable holder for the grid screen's state. Favourites starts as an empty list, while recent and
 * categories stay null until their setters run.
 */
package com.meldetix.fullmetalwallz.util;

import com.meldetix.fullmetalwallz.models.Category;
import com.meldetix.fullmetalwallz.models.Recent;

import java.util.ArrayList;

/**
 * What the grid screen shows: the favourites, the recent images and the categories.
 */
public class DataHolder {

	private ArrayList<String> favourites = new ArrayList<String>();
	private Recent recent;
	private ArrayList<Category> categories;

	public ArrayList<String> getFavourites() {
		return favourites;
	}

	public void setFavourites(final ArrayList<String> favourites) {
		this.favourites = favourites;
	}

	public Recent getRecent() {
		return recent;
	}

	public void setRecent(final Recent recent) {
		this.recent = recent;
	}

	public void setCategories(final ArrayList<Category> categories) {
		this.categories = categories;
	}
}
