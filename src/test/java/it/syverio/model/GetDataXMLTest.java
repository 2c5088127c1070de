/*
 * Exercises GetDataXML on feeds built in memory: date shortening and the newest-first check, item
 * extraction with its order, description choice and size cap, and the logo lookup. The helpers
 * wrap content in an rss channel that declares the itunes namespace, so itunes: tags parse.
 */
package it.syverio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
public class GetDataXMLTest {

	private final GetDataXML getDataXML = new GetDataXML();

	@Test
	public void truncDateAndIsDescenDate() throws Exception {
		// truncDate drops the weekday and the time: a full RFC 822 stamp yields 12 characters with
		// the leading space kept, while the dash form comes back unchanged.
		assertEquals(" 05 Mar 2019", getDataXML.truncDate("Tue, 05 Mar 2019 10:00:00 GMT"));
		assertEquals(" 20 Nov 2026", getDataXML.truncDate("Fri, 20 Nov 2026 20:00:00 GMT"));
		assertEquals("2026-11-20", getDataXML.truncDate("2026-11-20"));

		assertTrue(getDataXML.isDescenDate(items(feed(item("Mon, 07 Dec 2026") + item("Mon, 02 Nov 2026")))));
		assertFalse(getDataXML.isDescenDate(items(feed(item("Mon, 02 Nov 2026") + item("Mon, 07 Dec 2026")))));
		// The test expects true for ascending dash-form dates and for an item lacking a pubDate,
		// so neither counts against the order.
		assertTrue(getDataXML.isDescenDate(items(feed(item("2026-11-02") + item("2026-12-07")))));
		assertTrue(getDataXML.isDescenDate(items(feed(item("Mon, 07 Dec 2026") + "<item><title>t</title></item>"))));
	}

	@Test
	public void extractTagForTransmOrderCapDescriptionAndLogo() throws Exception {
		// Items are given oldest first and the newest comes out at index 0; description wins over
		// itunes:summary, and the enclosure's url attribute gives the mp3 link.
		List<ITrasmissioneXML> oldestFirst = getDataXML.extractTagForTransm(feed(
				item("Mon, 02 Nov 2026") + "<item><title>new</title><itunes:summary>sum</itunes:summary>"
						+ "<description>desc</description><pubDate>Mon, 07 Dec 2026</pubDate>"
						+ "<enclosure url=\"http://a.example/new.mp3\"/></item>"));
		assertEquals("new", oldestFirst.get(0).getTitle());
		assertEquals("desc", oldestFirst.get(0).getDescription());
		assertEquals("http://a.example/new.mp3", oldestFirst.get(0).getMp3Link());
		// The pubdate is kept whole, not shortened by truncDate.
		assertEquals("Mon, 02 Nov 2026", oldestFirst.get(1).getPubdate());

		List<ITrasmissioneXML> summaryOnly = getDataXML.extractTagForTransm(
				feed("<item><itunes:summary>sum</itunes:summary></item>"));
		assertEquals("sum", summaryOnly.get(0).getDescription());

		StringBuilder many = new StringBuilder();
		for (int i = 0; i < 75; i++) {
			many.append(item("Mon, 07 Dec 2026"));
		}
		// 75 items go in and 70 come out, so the result holds at most 70.
		assertEquals(70, getDataXML.extractTagForTransm(feed(many.toString())).size());

		// The element's text is preferred over its href; the href serves when the element is
		// empty, and a feed with no itunes:image gives null.
		assertEquals("http://a.example/text.png", getDataXML.getUrlLogo(
				feed("<itunes:image href=\"http://a.example/href.png\">http://a.example/text.png</itunes:image>")));
		assertEquals("http://a.example/href.png",
				getDataXML.getUrlLogo(feed("<itunes:image href=\"http://a.example/href.png\"/>")));
		assertNull(getDataXML.getUrlLogo(feed(item("Mon, 07 Dec 2026"))));
	}

	private static String item(String pubDate) {
		return "<item><title>t</title><pubDate>" + pubDate + "</pubDate></item>";
	}

	private static Document feed(String content) throws Exception {
		String xml = "<rss xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel>" + content
				+ "</channel></rss>";
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private static NodeList items(Document doc) {
		return doc.getElementsByTagName("item");
	}
}
