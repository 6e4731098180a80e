/*
 * Downloads the catalogue JSON from CATALOGUE_URL and builds the Categories model from it. Each
 * key of "categories" becomes a Category, and the "recent" array becomes the Recent. The network
 * read blocks, so callers run it off the main thread, as the splash does.
 */
package com.meldetix.fullmetalwallz.util;

import com.meldetix.fullmetalwallz.models.Categories;
import com.meldetix.fullmetalwallz.models.Category;
import com.meldetix.fullmetalwallz.models.Recent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Scanner;

public class Controller {

	/**
	 * The catalogue's address: {"recent": [image, ...], "categories": {name: [image, ...], ...}}.
	 */
	public static String CATALOGUE_URL = "http://localhost:8080/catalogue";

	public static Categories fetchCategories() throws IOException {
		try (InputStream in = new URL(CATALOGUE_URL).openStream()) {
			// The \A delimiter matches only at the start of the input, so next() returns the whole
			// body as one token. On an empty body, next() throws NoSuchElementException instead.
			final JSONObject catalogue = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			final JSONObject named = catalogue.getJSONObject("categories");
			final ArrayList<Category> categories = new ArrayList<Category>();

			for (final Iterator<String> names = named.keys(); names.hasNext();) {
				final String name = names.next();
				categories.add(new Category(name, toList(named.getJSONArray(name))));
			}
			return new Categories(new Recent(toList(catalogue.getJSONArray("recent"))), categories);
		} catch (final JSONException e) {
			// Wraps parse errors, such as a missing "recent" or "categories" key, so callers
			// handle only IOException.
			throw new IOException(e);
		}
	}

	private static ArrayList<String> toList(final JSONArray array) throws JSONException {
		final ArrayList<String> list = new ArrayList<String>();

		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}
}
