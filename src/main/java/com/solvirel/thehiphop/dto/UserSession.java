/*
 * Holds one login's credentials and session id, with the subscribed channels attached once they
 * are fetched; the channels start as null, and unSetUserSubscribedChannels returns them to null.
 */
package com.solvirel.thehiphop.dto;

import java.util.ArrayList;

/**
 * A logged in user. The session id holds the server's error text, beginning with "Error", when
 * the login failed.
 */
public class UserSession {
	private String email;
	private String password;
	private String sessionID;
	private ArrayList<ChannelDTO> userSubscribedChannels;

	public UserSession(String email, String password, String sessionID) {
		this.email = email;
		this.password = password;
		this.sessionID = sessionID;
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
	public String getSessionID() {
		return sessionID;
	}
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	public ArrayList<ChannelDTO> getUserSubscribedChannels() {
		return userSubscribedChannels;
	}
	public void setUserSubscribedChannels(ArrayList<ChannelDTO> userSubscribedChannels) {
		this.userSubscribedChannels = userSubscribedChannels;
	}
	public void unSetUserSubscribedChannels() {
		this.userSubscribedChannels = null;
	}

	@Override
	public String toString() {
		// Leaves out the password and the channel list.
		return "UserSession [email=" + email + ", sessionID=" + sessionID + "]";
	}
}
