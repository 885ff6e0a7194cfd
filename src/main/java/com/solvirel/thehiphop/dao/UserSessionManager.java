/*
 * Keeps one shared instance that holds the login email, password, device id and the last session
 * id used, and turns each server call into a result. Every method calls a SolvirelClient endpoint
 * and, when that returns a stream, hands it to the matching XMLParserSolvirelService parser. A
 * null stream means no reply, and the method then yields an error text, an error session or a null
 * list. Methods that take a UserSession copy its session id into the sessionId field as part of
 * the call.
 */
package com.solvirel.thehiphop.dao;

import android.util.Log;

import com.solvirel.thehiphop.dto.ChannelDTO;
import com.solvirel.thehiphop.dto.DVRDTO;
import com.solvirel.thehiphop.dto.UserSession;
import com.solvirel.thehiphop.service_access_layer.SolvirelClient;
import com.solvirel.thehiphop.util.XMLParserSolvirelService;

import java.io.InputStream;
import java.util.ArrayList;

public class UserSessionManager {

	/**
	 * Created lazily by the first getInstance call, then reused by both getInstance methods.
	 */
	private static UserSessionManager instance = null;

	private String email;
	private String password;
	private String sessionId;
	private String deviceUDID;

	/**
	 * Starts with blank email, password and session id, while deviceUDID stays null.
	 */
	private UserSessionManager() {
		super();

		this.email = "";
		this.password = "";
		this.sessionId = "";
	}

	private UserSessionManager(String argEmail, String argPassward) {
		super();
		this.email = argEmail;
		this.password = argPassward;
		this.sessionId = "";
	}

	private UserSessionManager(String argEmail, String argPassward,
			String argDeviceUDID) {
		super();
		this.email = argEmail;
		this.password = argPassward;
		this.sessionId = "";
		this.deviceUDID = argDeviceUDID;
	}

	public static UserSessionManager getInstance() {

		if (instance == null) {
			instance = new UserSessionManager();
		}

		return instance;
	}

	/**
	 * On an existing instance all three credentials are overwritten and sessionId is kept, so a
	 * new login reuses the same object.
	 */
	public static UserSessionManager getInstance(String argEmail,
			String argPassward, String argDeviceUDID) {

		if (instance == null) {
			instance = new UserSessionManager(argEmail, argPassward,
					argDeviceUDID);
		} else {
			instance.setEmail(argEmail);
			instance.setDeviceUDID(argDeviceUDID);
			instance.setPassword(argPassward);
		}

		return instance;
	}

	/**
	 * With a reply, the parsed session gets the stored email and password attached. With no reply,
	 * the result is a new session built from the same credentials plus a connection-error text, so
	 * the caller receives a session object in both cases.
	 */
	public UserSession doUserLogin() {

		InputStream is = SolvirelClient.loginUser(email, password, deviceUDID);
		UserSession usObj;

		if (is != null) {
			usObj = XMLParserSolvirelService.parseUserSessionServerResponse(is);
			usObj.setEmail(email);
			usObj.setPassword(password);
			Log.i("UserSessionManager", usObj.toString());

		} else {

			usObj = new UserSession(this.email, this.password,
					"Error: Error in connecting to Server");
		}

		return usObj;
	}

	/**
	 * A null session returns an error text without any network call. With a reply, the passed
	 * session's id is blanked whatever the parsed text says, and with no reply it is left
	 * unchanged.
	 */
	public String doUserLogout(UserSession argUSessionObj) {

		if (argUSessionObj == null) {
			return "Error:: No User logged in";
		}

		// The assignment inside the argument stores the session id in this object before the
		// request is sent.
		InputStream is = SolvirelClient.logoutUser(this.sessionId = argUSessionObj
				.getSessionID());
		String sessionLogoutResponse;

		if (is != null) {
			sessionLogoutResponse = XMLParserSolvirelService
					.parseUserLogoutServerResponse(is);
			argUSessionObj.setSessionID("");
			Log.i("UserSessionManager", argUSessionObj.toString());
		} else {
			sessionLogoutResponse = "Error: Error in connecting to Server";

		}

		return sessionLogoutResponse;
	}

	/**
	 * Both the channel and the session must be non-null, because both are read before the request.
	 * Returns the parser's text, or an error text when there is no reply.
	 */
	public String addChannelToFavorites(ChannelDTO arChannelDTO,
			UserSession argUSessionObj) {

		InputStream is = SolvirelClient.addChannelToFavorites(
				this.sessionId = argUSessionObj.getSessionID(),
				arChannelDTO.getChannelId());
		String favoritesServerResponse;

		if (is != null) {
			favoritesServerResponse = XMLParserSolvirelService
					.parseUserAddRemoveFavoritesServerResponse(is);
			Log.i("UserSessionManager", argUSessionObj.toString());
		} else {
			favoritesServerResponse = "Error: Error in connecting to Server";

		}

		return favoritesServerResponse;
	}

	/**
	 * Same as addChannelToFavorites but calls the remove endpoint, with the same reply handling.
	 */
	public String removeChannelFromFavorites(ChannelDTO arChannelDTO,
			UserSession argUSessionObj) {

		InputStream is = SolvirelClient.removeChannelFromFavorites(
				this.sessionId = argUSessionObj.getSessionID(),
				arChannelDTO.getChannelId());
		String favoritesServerResponse;

		if (is != null) {
			favoritesServerResponse = XMLParserSolvirelService
					.parseUserAddRemoveFavoritesServerResponse(is);
			Log.i("UserSessionManager", argUSessionObj.toString());
		} else {
			favoritesServerResponse = "Error: Error in connecting to Server";

		}

		return favoritesServerResponse;
	}

	/**
	 * Returns null rather than an empty list when there is no reply, so callers must check for
	 * null.
	 */
	public ArrayList<ChannelDTO> getUserSubscribedChannels(
			UserSession argUSessionObj) {
		InputStream is = SolvirelClient.getUserChannels(this.sessionId = argUSessionObj
				.getSessionID());
		ArrayList<ChannelDTO> userChannelsList;

		if (is != null) {
			userChannelsList = XMLParserSolvirelService
					.parseUserSubscribedChanelsServerResponse(is);
		} else {
			userChannelsList = null;

		}

		return userChannelsList;
	}

	/**
	 * Needs no session and leaves sessionId untouched.
	 */
	public ArrayList<ChannelDTO> getChannelsListing() {
		InputStream is = SolvirelClient.getChannelsListing();
		ArrayList<ChannelDTO> channelsListing;

		if (is != null) {
			channelsListing = XMLParserSolvirelService
					.parseChannelsListingServerResponse(is);
		} else {
			channelsListing = null;

		}

		return channelsListing;
	}

	/**
	 * The caller supplies the DVR list URL, which is sent together with the session id. With a
	 * reply, the parsed list's size is logged before the list is returned, and with no reply the
	 * result is null.
	 */
	public ArrayList<DVRDTO> getChannelsDVRList(UserSession argSessionObj,
			String argChannelDVRListURL) {

		InputStream is = SolvirelClient.getDVRListForChannel(this.sessionId = argSessionObj
				.getSessionID(),argChannelDVRListURL);
		ArrayList<DVRDTO> userChannelDVRList;

		if (is != null) {
			userChannelDVRList = XMLParserSolvirelService
					.parseChannelsDvrListServerResponse(is);
			Log.i("UserSessionManager::getChannelsDVRList():",String.valueOf(userChannelDVRList.size()));
		} else {
			userChannelDVRList = null;

		}

		return userChannelDVRList;
	}

	/**
	 * Takes the session id as a plain string and, unlike the other session calls, does not store
	 * it in sessionId.
	 */
	public String sendKeepAlive(String arSessionId) {
		InputStream is = SolvirelClient.keepAliveUser(arSessionId);
		String sessionKeepAliveResponse;

		if (is != null) {
			sessionKeepAliveResponse = XMLParserSolvirelService
					.parseUserKeepAliveServerResponse(is);
			Log.i("sendKeepAlive(): response", sessionKeepAliveResponse);
		} else {
			sessionKeepAliveResponse = "Error: Error in connecting to Server";

		}

		return sessionKeepAliveResponse;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String argSessionId) {
		this.sessionId = argSessionId;
	}

	public String getDeviceUDID() {
		return deviceUDID;
	}

	public void setDeviceUDID(String argDeviceUDID) {
		this.deviceUDID = argDeviceUDID;
	}

	@Override
	public String toString() {
		return "UserSessionManager [email=" + email + ", password=" + password
				+ ", sessionId=" + sessionId + "]";
	}

}
