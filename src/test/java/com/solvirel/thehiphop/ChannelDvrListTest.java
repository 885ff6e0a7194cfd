/*
 * Calls UserSessionManager directly, without any activity, to log in to MediaServiceStub and read
 * the DVR lists of the first two subscribed channels. The stub serves each channel's DVR list at a
 * URL built from the channel id, using the entries in stubs/data.xml.
 */
package com.solvirel.thehiphop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvirel.thehiphop.dao.UserSessionManager;
import com.solvirel.thehiphop.dto.ChannelDTO;
import com.solvirel.thehiphop.dto.DVRDTO;
import com.solvirel.thehiphop.dto.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChannelDvrListTest extends StubServiceTestSupport {

	@Test
	public void channelDvrListHoldsItsEntriesOrIsEmpty() {
		UserSessionManager usm = UserSessionManager.getInstance("demo@example.com", "secret", "device-A");
		UserSession session = usm.doUserLogin();
		ArrayList<ChannelDTO> channels = usm.getUserSubscribedChannels(session);

		ArrayList<DVRDTO> news = usm.getChannelsDVRList(session, channels.get(0).getChannelDVRListURL());
		assertEquals(2, news.size());
		DVRDTO first = news.get(0);
		assertEquals("101", first.getDvrId());
		assertEquals("Morning Headlines", first.getDvrName());
		// The stub fills both the HD and the SD logo from the same logo attribute, so both equal
		// the base URL plus /logos/news.png.
		assertEquals(stub.getBaseURL() + "/logos/news.png", first.getDvrHDLogoURL());
		assertEquals(stub.getBaseURL() + "/logos/news.png", first.getDvrSDLogoURL());
		assertEquals("Yesterday's morning show", first.getDvrDescription());
		assertEquals(stub.getBaseURL() + "/dvr/101.m3u8", first.getDvrHLSStreamURL());
		assertEquals("Weekly Review", news.get(1).getDvrName());

		// For a known channel with no DVR entries, the stub sends a response with no dvr elements,
		// and the list comes back empty rather than null.
		assertTrue(usm.getChannelsDVRList(session, channels.get(1).getChannelDVRListURL()).isEmpty());
	}
}
