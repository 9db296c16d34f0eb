/*
 * Checks the /listthemes XML: the web channel lists its themes with name, max and min image counts
 * and a use count each, and an unknown channel answers a failure message.
 */
package com.mivevex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ListThemesServletTest {

	@Test
	public void listsTheWebThemesWithTheirUseCounts() throws Exception {
		String xml = WebApp.get("/listthemes", "channel", "web");
		assertTrue(xml, xml.contains("<id>web_spring</id>") && xml.contains("<id>web_travel</id>"));
		assertTrue(xml, xml.contains("<name>Travel</name>") && xml.contains("<max>20</max>") && xml.contains("<min>3</min>"));
		// Splitting with limit -1 gives one more piece than there are used elements, so the web
		// channel has exactly two themes.
		assertEquals(2, xml.split("<used>\\d+</used>", -1).length - 1);
		assertTrue(xml, !xml.contains("mobile_party"));
	}

	@Test
	public void anUnknownChannelHasNoThemes() throws Exception {
		assertEquals("not find themes", WebApp.tag(WebApp.get("/listthemes", "channel", "tv"), "failure"));
	}
}
