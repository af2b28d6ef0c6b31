package falcon.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Layout (WEB-INF/falcon/layout.xml): the screen "layout" places its panes by name in its own
 * template; the panels, the horizontal panel and the popup are laid out by the application
 * templates of application.xml; the popup's header closes it and a menu opens it again.
 */
public class LayoutTest {
	@ClassRule
	public static final WebRun web = new WebRun();

	/** the layout screen, opened by its link on the first screen (ajax, as the link sends it) */
	private static String open(WebRun.Session browser) throws Exception {
		String answer = browser.ajax("command", WebRun.command(browser.get(), "Layout"));
		assertTrue(answer, answer.startsWith("<ajax><![CDATA[<h1>Layout</h1>"));
		return browser.get();
	}

	@Test
	public void screenPanelsAndPopup() throws Exception {
		WebRun.Session browser = web.session();
		String page = open(browser);
		// the web template: title, css and the screen as body
		assertTrue(page, page.contains("<title>Falcon first screen</title>"));
		assertTrue(page, page.contains("<link rel=\"stylesheet\" type=\"text/css\" HREF=\"static/falcon.css\"/>"));
		// pane by name: the note, set by its initialize event, in the screen's own div
		assertTrue(page, page.matches("(?s).*<div class=\"top\"><div id=\"id_[^\"]+\"><form [^>]*>.*?<div class=\"header\">Note"
				+ " </div><table class=\"record\"><tr><th>Text </th><td>a note </td></tr></table></form></div></div>.*"));
		// panel: header and each child (the note again under another name, the tools menu)
		assertTrue(page, page.matches("(?s).*<div class=\"panel\"><div id=\"id_[^\"]+\"><div class=\"header\">Side panel</div></div>"
				+ "<div id=\"id_[^\"]+\"><form .*?<td>a note </td>.*?Open help.*"));
		// horizontal panel: a cell for each child, each written by the cell form's own template
		assertTrue(page, page.matches("(?s).*<div class=\"header\">Columns</div></div><table><tr>"
				+ "<td><div id=\"id_[^\"]+\"><span class=\"cell\">cell</span></div></td>"
				+ "<td><div id=\"id_[^\"]+\"><span class=\"cell\">cell</span></div></td></tr></table>.*"));
		// popup: its header, a form with the close command
		assertTrue(page, page.matches("(?s).*<div class=\"popup\"><div id=\"id_[^\"]+\"><form [^>]*><input [^>]*/><div class=\"header\">Help <div class=\"commandbox\">"
				+ "<a [^>]*>Close</a> </div></div></form></div><div id=\"id_[^\"]+\"><span class=\"cell\">cell</span></div></div>.*"));

		// the header's close command (in the form the client script posts) takes the popup from the
		// screen, the menu's command puts it back
		String closed = browser.ajax("command", WebRun.command(page, "Close"));
		assertFalse(closed, closed.contains("class=\"popup\""));
		assertTrue(closed, closed.contains("Side panel"));
		String opened = browser.ajax("command", WebRun.command(closed, "Open help"));
		assertTrue(opened, opened.contains("<div class=\"popup\">"));
		assertEquals(opened.substring(0, opened.length() - "]]></ajax>".length()),
				"<ajax><![CDATA[" + WebRun.find("(?s)<div id=\"falcon_body\">(.*)</div></body>", browser.get()));
	}

	@Test
	public void missingWidgetIsReportedOnTheScreen() throws Exception {
		WebRun.Session browser = web.session();
		String page = open(browser);
		// changeWidget to a widget the application lacks: cause 7004, shown by the screen's onError
		String answer = browser.ajax("command", WebRun.command(page, "Open missing"));
		assertTrue(answer, answer.contains("widget not found: noSuchPopup </td>"));
		// the popup is left as it was
		assertTrue(answer, answer.contains("<div class=\"popup\">"));
	}
}
