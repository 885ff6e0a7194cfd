/*
 * Plain holder for one entry of a channel's DVR list: id, name, HD and SD logo URLs, description
 * and an HLS stream URL, all strings with no checks and no constructor logic.
 */
package com.solvirel.thehiphop.dto;

public class DVRDTO {

	private String dvrId;
	private String dvrName;
	private String dvrHDLogoURL;
	private String dvrSDLogoURL;
	private String dvrDescription;
	/**
	 * The only stream URL an entry has, whereas ChannelDTO holds both an HLS and an RTSP URL.
	 */
	private String dvrHLSStreamURL;
	
	public String getDvrId() {
		return dvrId;
	}
	public void setDvrId(String dvrId) {
		this.dvrId = dvrId;
	}
	public String getDvrName() {
		return dvrName;
	}
	public void setDvrName(String dvrName) {
		this.dvrName = dvrName;
	}
	public String getDvrHDLogoURL() {
		return dvrHDLogoURL;
	}
	public void setDvrHDLogoURL(String dvrHDLogoURL) {
		this.dvrHDLogoURL = dvrHDLogoURL;
	}
	public String getDvrSDLogoURL() {
		return dvrSDLogoURL;
	}
	public void setDvrSDLogoURL(String dvrSDLogoURL) {
		this.dvrSDLogoURL = dvrSDLogoURL;
	}
	
	public String getDvrDescription() {
		return dvrDescription;
	}
	public void setDvrDescription(String dvrDescription) {
		this.dvrDescription = dvrDescription;
	}
	public String getDvrHLSStreamURL() {
		return dvrHLSStreamURL;
	}
	public void setDvrHLSStreamURL(String dvrHLSStreamURL) {
		this.dvrHLSStreamURL = dvrHLSStreamURL;
	}
	
	
	/**
	 * Lists every field, and ChannelDTO.toString uses this output when it prints its DVR list.
	 */
	@Override
	public String toString() {
		return "DVRDTO [dvrId=" + dvrId + ", dvrName=" + dvrName
				+ ", dvrHDLogoURL=" + dvrHDLogoURL + ", dvrSDLogoURL="
				+ dvrSDLogoURL + ", dvrDescription=" + dvrDescription
				+ ", dvrHLSStreamURL=" + dvrHLSStreamURL + "]";
	}
	
	
	
	
	
}
