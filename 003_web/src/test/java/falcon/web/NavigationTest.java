package falcon.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Navigation and window state (navigation.xml, the tab "Navigation" of screen interaction): the
 * child-widget tags of the panel on its window, the window's header commands, and its own
 * changeField, changeCommand and changeCommandBox (and their delete forms).
 */
public class NavigationTest {
	@ClassRule
	public static final WebRun web = new WebRun();

	private static WebRun.Session browser;
	private static String page;

	/** clicks the command labelled label of the last page, the control's text set to text */
	private static String click(String label, String text) throws Exception {
		String field = WebRun.find("<th>Text </th><td><input [^>]*name=\"([^\"]+)\"", page);
		return page = browser.submit("command", WebRun.command(page, label), field, text);
	}

	private static String click(String label) throws Exception {
		return page = browser.submit("command", WebRun.command(page, label));
	}

	private static String note() {
		return WebRun.find("<th>Note </th><td>([^<]*) </td>", page);
	}

	private static void open() throws Exception {
		browser = web.session();
		page = EventAjaxTest.open(browser);
		click("Navigation");
	}

	@Test
	public void childWidgetsHeaderAndChanges() throws Exception {
		open();
		// updateWidget, setWidgetParameter (whose command event reads it by getWidgetParameter)
		click("Update", "hello");
		assertTrue(page, note().equals("updated: hello"));
		click("Parameter", "p1");
		assertTrue(page, note().equals("parameter: p1"));

		// header minimize and maximize
		click("[_]");
		assertFalse(page, page.contains("<th>Note </th>") || page.contains(">[_]</a>"));
		assertTrue(page, page.contains(">[+]</a>"));
		click("[+]");
		assertTrue(page, note().equals("parameter: p1") && page.contains(">[_]</a>"));

		// its own field, command and command box
		click("More");
		assertTrue(page, page.contains("<th>Extra </th>") && page.contains("value=\"Less\"") && !page.contains("value=\"More\""));
		click("Less");
		assertTrue(page, !page.contains("<th>Extra </th>") && !page.contains("value=\"Less\"") && page.contains("value=\"More\""));
		click("Box");
		assertTrue(page, page.contains("<div class=\"commandbox\"><input type=\"button\"") && page.contains("value=\"Unbox\""));
		click("Unbox");
		assertFalse(page, page.contains("value=\"Unbox\""));

		// hideWidget, minimizeWidget, openWidget
		click("Hide", "");
		assertFalse(page, page.contains("Window"));
		click("Open", "");
		assertTrue(page, note().equals("parameter: p1"));
		click("Minimize", "");
		assertTrue(page, page.contains(">[+]</a>") && !page.contains("<th>Note </th>"));
		click("Open", "");
		assertTrue(page, page.contains(">[_]</a>") && page.contains("<th>Note </th>"));

		// deleteWidget, then changeWidget puts a new window in its place
		click("Delete", "");
		assertFalse(page, page.contains("Window"));
		click("Change", "");
		assertTrue(page, page.contains("Window") && note().equals(""));

		// header close, then clearWidget empties the panel
		click("[x]");
		assertTrue(page, !page.contains("Window") && page.contains("Control"));
		click("Clear", "");
		assertTrue(page, page.contains("Navigation and window state") && !page.contains("Control"));
	}

	@Test
	public void changeToAMissingWidgetComesToOnError() throws Exception {
		open();
		click("Change to nowhere", "");
		assertTrue(page, note().endsWith("widget not found: nowhere"));
	}
}
