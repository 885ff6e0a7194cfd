/*
 * Holds one channel's data: names, id, country and category with their logo URLs, HD and SD logos,
 * stream URLs, a DVR list URL, and favourite and free flags, all kept as strings, plus a list of
 * DVR entries. Identity rests on id and name, because equals and hashCode read only those two
 * fields, so two objects built separately match when both agree. Sorting uses the name alone,
 * which means the ordering can call two channels level while equals still tells them apart. The
 * class has no constructor logic, so every field starts as null until its setter runs.
 */
package com.solvirel.thehiphop.dto;

import java.util.ArrayList;

public class ChannelDTO implements Comparable<ChannelDTO>  {
	private String channelName;
	private String channelId;
	private String channelCountry;
	private String channelCategory;
	/**
	 * Favourite flag kept as text. FavoritesImageView reads "true" in any case as set and writes
	 * back "true" or "false".
	 */
	private String channelIsFavorite;
	private String channelCountryLogoURL;
	private String channelCategoryLogoURL;
	private String channelHDLogoURL;
	private String channelSDLogoURL;
	private String channelDescription;
	private String channelHLSStreamURL;
	private String channelRTSPStreamURL;
	private String channelDVRListURL;
	/**
	 * Free flag, also kept as text rather than as a boolean.
	 */
	private String channelIsFree;
	
	/**
	 * The only non-string field; it stays null until setDvrList is called.
	 */
	private ArrayList<DVRDTO> dvrList;
	
	
	public String getChannelIsFree() {
		return channelIsFree;
	}
	public void setChannelIsFree(String channelIsFree) {
		this.channelIsFree = channelIsFree;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	
	public String getChannelCountry() {
		return channelCountry;
	}
	public void setChannelCountry(String channelCountry) {
		this.channelCountry = channelCountry;
	}
	public String getChannelCategory() {
		return channelCategory;
	}
	public void setChannelCategory(String channelCategory) {
		this.channelCategory = channelCategory;
	}
	
	public String getChannelCountryLogoURL() {
		return channelCountryLogoURL;
	}
	public void setChannelCountryLogoURL(String channelCountryLogoURL) {
		this.channelCountryLogoURL = channelCountryLogoURL;
	}
	public String getChannelCategoryLogoURL() {
		return channelCategoryLogoURL;
	}
	public void setChannelCategoryLogoURL(String channelCategoryLogoURL) {
		this.channelCategoryLogoURL = channelCategoryLogoURL;
	}
	public String getChannelIsFavorite() {
		return channelIsFavorite;
	}
	public void setChannelIsFavorite(String channelIsFavorite) {
		this.channelIsFavorite = channelIsFavorite;
	}
	
	public String getChannelHDLogoURL() {
		return channelHDLogoURL;
	}
	public void setChannelHDLogoURL(String channelHDLogoURL) {
		this.channelHDLogoURL = channelHDLogoURL;
	}
	public String getChannelSDLogoURL() {
		return channelSDLogoURL;
	}
	public void setChannelSDLogoURL(String channelSDLogoURL) {
		this.channelSDLogoURL = channelSDLogoURL;
	}
	public String getChannelHLSStreamURL() {
		return channelHLSStreamURL;
	}
	public void setChannelHLSStreamURL(String channelHLSStreamURL) {
		this.channelHLSStreamURL = channelHLSStreamURL;
	}
	public String getChannelRTSPStreamURL() {
		return channelRTSPStreamURL;
	}
	public void setChannelRTSPStreamURL(String channelRTSPStreamURL) {
		this.channelRTSPStreamURL = channelRTSPStreamURL;
	}
	public String getChannelDVRListURL() {
		return channelDVRListURL;
	}
	public void setChannelDVRListURL(String channelDVRListURL) {
		this.channelDVRListURL = channelDVRListURL;
	}
	public ArrayList<DVRDTO> getDvrList() {
		return dvrList;
	}
	public void setDvrList(ArrayList<DVRDTO> dvrList) {
		this.dvrList = dvrList;
	}
	public String getChannelDescription() {
		return channelDescription;
	}
	public void setChannelDescription(String channelDescription) {
		this.channelDescription = channelDescription;
	}
	/**
	 * Uses only channelId and channelName, matching equals, so equal channels hash alike. With
	 * both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((channelId == null) ? 0 : channelId.hashCode());
		result = prime * result
				+ ((channelName == null) ? 0 : channelName.hashCode());
		return result;
	}
	/**
	 * Requires the exact same class, so an instance of a subclass never equals a plain ChannelDTO.
	 * A null id or name equals only another null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChannelDTO other = (ChannelDTO) obj;
		if (channelId == null) {
			if (other.channelId != null)
				return false;
		} else if (!channelId.equals(other.channelId))
			return false;
		if (channelName == null) {
			if (other.channelName != null)
				return false;
		} else if (!channelName.equals(other.channelName))
			return false;
		return true;
	}

	
	
	
	
	/**
	 * Orders by name alone with the case-sensitive String.compareTo, so "abc" sorts after "Zed"
	 * because 'a' comes after 'Z'. Both names must be non-null. Two channels with the same name
	 * but different ids compare as 0 while equals returns false.
	 */
	@Override
	public int compareTo(ChannelDTO another) {
		return this.channelName.compareTo(another.getChannelName());
	}
	
	
	
	
	/**
	 * Also prints the DVR list, whose entries appear through DVRDTO.toString.
	 */
	@Override
	public String toString() {
		return "ChannelDTO [channelName=" + channelName + ", channelId="
				+ channelId + ", channelDescription=" + channelDescription
				+ ", channelCountry=" + channelCountry
				+ ", channelCountryLogoURL=" + channelCountryLogoURL
				+ ", channelCategory=" + channelCategory
				+ ", channelCategoryLogoURL=" + channelCategoryLogoURL
				+ ", channelIsFavorite=" + channelIsFavorite
				+ ", channelHDLogoURL=" + channelHDLogoURL
				+ ", channelSDLogoURL=" + channelSDLogoURL
				+ ", channelHLSStreamURL=" + channelHLSStreamURL
				+ ", channelRTSPStreamURL=" + channelRTSPStreamURL
				+ ", channelDVRListURL=" + channelDVRListURL
				+ ", channelIsFree=" + channelIsFree
				+ ", dvrList=" + dvrList + "]";
	}
	
	
	
	
}
