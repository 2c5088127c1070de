/*
 * JUnit 3 tests that download three live RSS feeds in parallel and check the values GetDataXML
 * extracts from each parsed document. Before every test, setUp starts one ParseXml thread per
 * feed. Each test joins its own thread before reading that thread's Document, so it never reads
 * fields the thread has not yet written. The feeds cover distinct cases: one with a logo, one with
 * items and an author, and one with neither items nor a logo.
 */
package it.syverio.test;

import it.syverio.model.DownloadXML;
import it.syverio.model.GetDataXML;
import it.syverio.model.IDownloadXML;
import it.syverio.model.IGetDataXML;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class GetDataXmlTest extends TestCase {

	private ParseXml myThread1;
	private ParseXml myThread2;
	private ParseXml myThread3;
	// Valore che rappresenta un feed a cui è stato assocato un Logo
	private static final String TEST_URL1 = "http://www.radio24.ilsole24ore.com/podcast/2024.xml";

	// Valore che rappresenta un feed con item e autore
	private static final String TEST_URL2 = "http://www.r101.it/contents/r101/podcast/r101_cottiesparlati.xml";
	
	// Valore che rappresenta un feed senza item e senza Logo
	private static final String TEST_URL3 = "http://www.radiomontecarlo.net/rssItunesPodcast.jsp?id_section=414";

	private IGetDataXML testGetDataXML = new GetDataXML();

	public GetDataXmlTest() {
		super();
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// All three threads start on every setUp, so each test method causes three downloads while
		// waiting on only one.
		myThread1 = new ParseXml(TEST_URL1);
		myThread1.start();
		myThread2 = new ParseXml(TEST_URL2);
		myThread2.start();
		myThread3 = new ParseXml(TEST_URL3);
		myThread3.start();		
	}

	public void testGetTag1() {
		try {
			// join makes the doc and nodeList written in run() visible here; if the wait is
			// interrupted, the asserts are skipped and only the trace is printed.
			myThread1.join();
			assertTrue(testGetDataXML.containsItem(myThread1.getDoc()));
			assertEquals(testGetDataXML.getTag(myThread1.getDoc(),
					"itunes:author"), "Radio 24");
			assertEquals(testGetDataXML.getTag(myThread1.getDoc(), "title"),
					"2024");
			assertEquals(testGetDataXML.getTag(myThread1.getDoc(), "link"),
					"http://www.radio24.ilsole24ore.com/programma/2024");
			assertEquals(
					testGetDataXML.getUrlLogo(myThread1.getDoc()),
					"http://www.radio24.ilsole24ore.com//assets/img/Radio24/_Immagini/2015/03/pagliarini_640.png");
			// isDescenDate receives the item NodeList built in run(), and this is the only place
			// it is read.
			assertTrue(testGetDataXML.isDescenDate(myThread1.getNodeList()));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void testGetTag2() {
		try {
			myThread2.join();
			assertTrue(testGetDataXML.containsItem(myThread2.getDoc()));
			assertEquals(testGetDataXML.getTag(myThread2.getDoc(),
					"itunes:author"), "Radio R101");
			assertEquals(testGetDataXML.getTag(myThread2.getDoc(), "title"),
					"COTTI E SPARLATI");
			assertEquals(testGetDataXML.getTag(myThread2.getDoc(), "link"),
					"http://www.r101.it");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void testGetTag3() {
		try {
			myThread3.join();
			// For the feed without items or a logo, containsItem must be false and getUrlLogo must
			// return null.
			assertFalse(testGetDataXML.containsItem(myThread3.getDoc()));
			assertEquals(
					testGetDataXML.getTag(myThread3.getDoc(), "title"),
					"Best of Monte Carlo Nights");
			assertEquals(
					testGetDataXML.getTag(myThread3.getDoc(), "copyright"),
					"Radio Monte Carlo");
			assertNull(testGetDataXML.getUrlLogo(myThread3.getDoc()));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Worker thread that downloads and parses one feed; the tests read its fields only after
	 * joining it.
	 */
	class ParseXml extends Thread {
		private Document doc;
		private NodeList nodeList;
		private IDownloadXML downloadXml;
		private final String urlTest;

		public ParseXml(String url) {
			this.urlTest = url;
		}

		@Override
		public void run() {
			super.run();
			downloadXml = new DownloadXML();
			doc = downloadXml.getXml(urlTest);
			// Collects every item element of the parsed document, in document order.
			nodeList = doc.getElementsByTagName("item");
		}

		public Document getDoc() {
			return doc;
		}

		public NodeList getNodeList() {
			return nodeList;
		}
	}

}
