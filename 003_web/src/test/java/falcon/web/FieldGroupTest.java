package falcon.web;

import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Field groups (fieldGroups.xml, the tab "Field groups" of screen interaction): a form whose fields
 * stand in field groups (the header row before each group's first field) with a field command box,
 * and a list whose rows hold a field panel (a form per row) and a field command box.
 */
public class FieldGroupTest {
	@ClassRule
	public static final WebRun web = new WebRun();

	private static WebRun.Session browser;
	private static String page;

	private static String field(String header) {
		return WebRun.find("<th>" + header + " </th><td><input [^>]*name=\"([^\"]+)\"", page);
	}

	/** clicks label of the person form, posting its four fields as the page's form does */
	private static String person(String label, String first, String last, String city, String tel) throws Exception {
		return page = browser.submit("command", WebRun.command(page, label), field("First"), first, field("Last"), last,
				field("City"), city, field("Tel"), tel);
	}

	private static void open() throws Exception {
		browser = web.session();
		page = EventAjaxTest.open(browser);
		page = browser.submit("command", WebRun.command(page, "Field groups"));
	}

	private static String row(String header, String value) {
		return "<tr><th>" + header + " </th><td><input size=\"10\" type=\"text\" name=\"" + field(header) + "\" value=\"" + value + "\"/> </td></tr>";
	}

	private static String group(String header) {
		return "<tr><th colspan=\"2\" class=\"group\">" + header + "</th></tr>";
	}

	@Test
	public void groupsPanelsAndCommandBoxes() throws Exception {
		open();
		assertTrue(page, page.contains(group("Name") + row("First", "") + row("Last", "") + group("Address") + row("City", "")
				+ group("Phone") + row("Tel", "") + "<tr><th> </th><td> <div class=\"commandbox\">"));
		// each row's field panel holds its own form, made by the panel's initialize event
		assertTrue(page, page.contains("<tr><td>Ann</td><td><div id=") && page.contains(">lead</div></td><td><div class=\"commandbox\">"));
		assertTrue(page, page.contains("<tr><td>Bob</td><td><div id=") && page.contains(">member</div></td><td><div class=\"commandbox\">"));

		person("Fill", "", "", "", "");
		assertTrue(page, page.contains(row("First", "Taro") + row("Last", "Yamada")) && page.contains(row("Tel", "03-1234")));
		person("Save", "Taro", "Yamada", "Nagoya", "");
		assertTrue(page, page.contains("<th>Result </th><td>Saved Taro Yamada of Nagoya </td>"));

		// Bob's row command: the list's event replaces that row, and its panel's form is made again
		page = browser.submit("command", WebRun.find("<td>Bob</td>.*?data-command=\"([^\"]+)\"", page));
		assertTrue(page, page.contains(">lead</div>") && page.contains(">chief</div>") && !page.contains(">member</div>"));
	}

	@Test
	public void requiredFieldInAGroupStopsTheEvent() throws Exception {
		open();
		person("Save", "Jiro", "", "Kyoto", "");
		assertTrue(page, page.contains("value=\"\"/> Last is required</td>"));
		assertTrue(page, page.contains(row("City", "Kyoto")) && page.contains("<th>Result </th><td> </td>"));
	}
}
