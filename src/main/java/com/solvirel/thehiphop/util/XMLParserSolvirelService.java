/*
 * Parses each service answer with the DOM parser into its root element, closing the stream
 * whatever happens, and then reads values with childText. The single-value answers, which are the
 * session id and the status of logout, keep alive and favourite changes, all go through
 * parseAnswer. They come back as one string, which is the error text when there is one. The list
 * answers build one ChannelDTO per channel element or one DVRDTO per dvr element. Unparsable input
 * becomes INVALID_RESPONSE for single values and an empty list for lists.
 */
package com.solvirel.thehiphop.util;

import android.util.Log;

import com.solvirel.thehiphop.dto.ChannelDTO;
import com.solvirel.thehiphop.dto.DVRDTO;
import com.solvirel.thehiphop.dto.UserSession;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the media service's answers. Each is a &lt;response&gt; element holding either an
 * &lt;error&gt; whose text begins with "Error", or the answer: a &lt;sid&gt;, a &lt;status&gt;,
 * &lt;channel&gt; elements or &lt;dvr&gt; elements.
 */
public class XMLParserSolvirelService {
	private static String tagAppClass = "XMLParserSolvirelService";
	private static final String INVALID_RESPONSE = "Error: Invalid response from Server";

	/**
	 * Returns the root element, or null when the stream cannot be parsed; the stream is closed in
	 * every case, so callers cannot read it again.
	 */
	private static Element parseResponse(InputStream is) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
		} catch (Exception e) {
			Log.e(tagAppClass, "parseResponse():: " + e);
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				Log.e(tagAppClass, "parseResponse():: " + e);
			}
		}
	}

	/** The text of the first element with this tag below parent, or "" when there is none. */
	private static String childText(Element parent, String tag) {
		// getElementsByTagName searches all descendants in document order, not only direct
		// children, so the first match anywhere below parent wins.
		NodeList nodes = parent.getElementsByTagName(tag);
		// A missing tag reads as empty, and surrounding whitespace is trimmed.
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	/** The error's text, else the text of the answer's tag. */
	private static String parseAnswer(InputStream is, String tag) {
		Element response = parseResponse(is);
		if (response == null) {
			return INVALID_RESPONSE;
		}
		String error = childText(response, "error");
		// An error element takes precedence: <response><error>Error: X</error></response> gives
		// "Error: X", and <response><sid>42</sid></response> with tag sid gives "42"; with neither
		// present, the result is empty.
		return error.isEmpty() ? childText(response, tag) : error;
	}

	public static UserSession parseUserSessionServerResponse(InputStream is) {
		// Email and password are left empty; the session id slot carries either the sid or the
		// error text from parseAnswer.
		return new UserSession("", "", parseAnswer(is, "sid"));
	}

	public static String parseUserLogoutServerResponse(InputStream is) {
		return parseAnswer(is, "status");
	}

	public static String parseUserKeepAliveServerResponse(InputStream is) {
		return parseAnswer(is, "status");
	}

	public static String parseUserAddRemoveFavoritesServerResponse(InputStream is) {
		return parseAnswer(is, "status");
	}

	public static ArrayList<ChannelDTO> parseChannelsListingServerResponse(InputStream is) {
		ArrayList<ChannelDTO> channels = new ArrayList<ChannelDTO>();
		Element response = parseResponse(is);
		if (response == null) {
			// Unparsable input gives an empty list, not null, and so does an error answer, because
			// it has no channel elements.
			return channels;
		}
		// Each field is read from inside its own channel element, so a tag missing from one
		// channel becomes empty for that channel instead of being taken from another.
		NodeList nodes = response.getElementsByTagName("channel");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element item = (Element) nodes.item(i);
			ChannelDTO channel = new ChannelDTO();
			channel.setChannelId(childText(item, "id"));
			channel.setChannelName(childText(item, "name"));
			channel.setChannelCountry(childText(item, "country"));
			channel.setChannelCountryLogoURL(childText(item, "countryLogo"));
			channel.setChannelCategory(childText(item, "category"));
			channel.setChannelCategoryLogoURL(childText(item, "categoryLogo"));
			channel.setChannelIsFavorite(childText(item, "favorite"));
			channel.setChannelHDLogoURL(childText(item, "hdLogo"));
			channel.setChannelSDLogoURL(childText(item, "sdLogo"));
			channel.setChannelDescription(childText(item, "description"));
			channel.setChannelHLSStreamURL(childText(item, "hls"));
			channel.setChannelRTSPStreamURL(childText(item, "rtsp"));
			channel.setChannelDVRListURL(childText(item, "dvrList"));
			channel.setChannelIsFree(childText(item, "free"));
			channels.add(channel);
		}
		Log.i(tagAppClass, "parseChannelsListingServerResponse():: " + channels.size() + " channels");
		return channels;
	}

	public static ArrayList<ChannelDTO> parseUserSubscribedChanelsServerResponse(InputStream is) {
		// Subscribed channels come in the same channel element format as the full listing.
		return parseChannelsListingServerResponse(is);
	}

	public static ArrayList<DVRDTO> parseChannelsDvrListServerResponse(InputStream is) {
		ArrayList<DVRDTO> dvrList = new ArrayList<DVRDTO>();
		Element response = parseResponse(is);
		if (response == null) {
			return dvrList;
		}
		// Built the same way as the channels: one DVRDTO per dvr element, with any missing field
		// read as empty.
		NodeList nodes = response.getElementsByTagName("dvr");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element item = (Element) nodes.item(i);
			DVRDTO dvr = new DVRDTO();
			dvr.setDvrId(childText(item, "id"));
			dvr.setDvrName(childText(item, "name"));
			dvr.setDvrHDLogoURL(childText(item, "hdLogo"));
			dvr.setDvrSDLogoURL(childText(item, "sdLogo"));
			dvr.setDvrDescription(childText(item, "description"));
			dvr.setDvrHLSStreamURL(childText(item, "hls"));
			dvrList.add(dvr);
		}
		return dvrList;
	}
}
