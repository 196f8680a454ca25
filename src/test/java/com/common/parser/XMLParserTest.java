/*
 * Fetches config XML files from the Backend test server and checks that XMLParser collects the
 * listed child values of a named element into a map. A file without that element yields an empty
 * map.
 */
package com.common.parser;

import static org.junit.Assert.assertEquals;

import com.android.common.service.HttpService;
import com.norvenix.host.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

	private static Map<String, String> parse(String id, String element, String... keys) throws Exception {
		String xml = HttpService.instance().loadNetWorkData(Backend.URL + "config/" + id + ".xml");
		return XMLParser.newInstance().parserXML2Map(xml, element, keys);
	}

	/** Each config form the server serves: video (mp4 qualities, m3u8 inside m3u8), book, knowledge map. */
	@Test
	public void readsEachConfigForm() throws Exception {
		// The server has to be running before parse requests the config URLs.
		Backend.start();
		Map<String, String> mp4 = parse("21", "mp4", "dq", "pq", "gq");
		assertEquals("video/21_dq.mp4 video/21_pq.mp4 video/21_gq.mp4", mp4.get("dq") + " " + mp4.get("pq") + " " + mp4.get("gq"));
		assertEquals("video/21.m3u8", parse("21", "m3u8", "m3u8").get("m3u8"));
		assertEquals("book/31.epub", parse("31", "book", "epub").get("epub"));
		assertEquals("map/11.json", parse("11", "json", "json").get("json"));
		// Config 31 has no mp4 element, so no keys are found.
		assertEquals(0, parse("31", "mp4", "dq").size());
	}
}
