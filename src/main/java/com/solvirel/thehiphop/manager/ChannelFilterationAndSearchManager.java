/*
 * Rebuilds all its indexes in one pass whenever setUserSubscribedChannels is given a channel list.
 * Countries come from each channel's country, categories from its category within that country,
 * and favourites from its favorite flag; after that the favourite list can change through add and
 * remove. The getters hand out the live maps and list, not copies. The rebuild and the favourite
 * edits are synchronized on the class, but the getters are not.
 */
package com.solvirel.thehiphop.manager;

import android.util.Log;

import com.solvirel.thehiphop.dto.ChannelDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Sorts the user's subscribed channels into country -> category -> channels, keeps the country
 * and category logos that those channels carry, and the user's favourite channels.
 */
public class ChannelFilterationAndSearchManager {
	private static String tagAppClass = "ChannelFilterationAndSearchManager";

	private static HashMap<String, HashMap<String, ArrayList<ChannelDTO>>> hMapCountries =
			new HashMap<String, HashMap<String, ArrayList<ChannelDTO>>>();
	private static HashMap<String, String> hMapCountryLogos = new HashMap<String, String>();
	private static HashMap<String, String> hMapCategoryLogos = new HashMap<String, String>();
	private static ArrayList<ChannelDTO> favoriteChannels = new ArrayList<ChannelDTO>();

	public static synchronized void setUserSubscribedChannels(ArrayList<ChannelDTO> channels) {
		// A new map rather than clear(), so a map handed out earlier still shows the old grouping;
		// the logo maps, by contrast, are cleared in place.
		hMapCountries = new HashMap<String, HashMap<String, ArrayList<ChannelDTO>>>();
		hMapCountryLogos.clear();
		hMapCategoryLogos.clear();
		favoriteChannels = new ArrayList<ChannelDTO>();
		// Channels A (US, News), B (US, Sports) and C (India, News) give {US: {News: [A], Sports:
		// [B]}, India: {News: [C]}}, keeping input order within each category.
		for (ChannelDTO channel : channels) {
			HashMap<String, ArrayList<ChannelDTO>> categories = hMapCountries.get(channel.getChannelCountry());
			if (categories == null) {
				categories = new HashMap<String, ArrayList<ChannelDTO>>();
				hMapCountries.put(channel.getChannelCountry(), categories);
			}
			ArrayList<ChannelDTO> categoryChannels = categories.get(channel.getChannelCategory());
			if (categoryChannels == null) {
				categoryChannels = new ArrayList<ChannelDTO>();
				categories.put(channel.getChannelCategory(), categoryChannels);
			}
			categoryChannels.add(channel);
			// When several channels share a country or a category, the last one's logo URL is
			// kept.
			hMapCountryLogos.put(channel.getChannelCountry(), channel.getChannelCountryLogoURL());
			hMapCategoryLogos.put(channel.getChannelCategory(), channel.getChannelCategoryLogoURL());
			// A channel is a favourite when the flag reads true in any letter case; any other
			// value is not.
			if ("true".equalsIgnoreCase(channel.getChannelIsFavorite())) {
				favoriteChannels.add(channel);
			}
		}
		Log.i(tagAppClass, "setUserSubscribedChannels():: " + hMapCountries.size() + " countries, "
				+ favoriteChannels.size() + " favorites");
	}

	public static HashMap<String, HashMap<String, ArrayList<ChannelDTO>>> gethMapCountries() {
		return hMapCountries;
	}

	public static Set<String> getAvailableCountries() {
		return hMapCountries.keySet();
	}

	public static HashMap<String, ArrayList<ChannelDTO>> getCategoriesHMapByCountry(String country) {
		return hMapCountries.get(country);
	}

	public static Set<String> getAvailableCategoriesForCountry(String country) {
		// The country must be a key of hMapCountries; for any other, the lookup is null and keySet
		// throws NullPointerException.
		return getCategoriesHMapByCountry(country).keySet();
	}

	public static String getCountryLogoURLForCountry(String country) {
		return hMapCountryLogos.get(country);
	}

	public static String getCategoryLogoURLForCategory(String category) {
		return hMapCategoryLogos.get(category);
	}

	public static ArrayList<ChannelDTO> getFavoriteChannels() {
		return favoriteChannels;
	}

	public static synchronized void addChannelToFavorites(ChannelDTO channel) {
		// contains uses ChannelDTO's equals, so an equal channel is not added twice.
		if (!favoriteChannels.contains(channel)) {
			favoriteChannels.add(channel);
		}
	}

	public static synchronized void removeChannelFromFavorites(ChannelDTO channel) {
		favoriteChannels.remove(channel);
	}
}
