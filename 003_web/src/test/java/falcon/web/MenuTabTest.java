package falcon.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Menus and tabs (menus.xml): the tabs of screen interaction swap its body and mark the chosen tab;
 * the menu of items on the tab "Menus" starts with an item selected and keeps the one chosen;
 * an item of the menu interactionBar goes back to the first screen.
 */
public class MenuTabTest {
	@ClassRule
	public static final WebRun web = new WebRun();

	private static String selected(String label) {
		return "<li class=\"selected\"><a [^>]*>" + label + "</a></li>";
	}

	private static boolean has(String page, String regex) {
		return java.util.regex.Pattern.compile(regex).matcher(page).find();
	}

	@Test
	public void tabsAndItems() throws Exception {
		WebRun.Session browser = web.session();
		String page = EventAjaxTest.open(browser);
		assertTrue(page, page.contains("<h1>Interaction</h1>") && page.contains("<th>Count </th>"));

		page = browser.submit("command", WebRun.command(page, "Menus"));
		assertTrue(page, has(page, selected("Menus")) && !has(page, selected("Navigation")));
		assertTrue(page, has(page, selected("Apple")) && page.contains("<th>Picked </th><td> </td>") && !page.contains("Counter"));

		page = browser.submit("command", WebRun.command(page, "Pear"));
		assertTrue(page, has(page, selected("Pear")) && !has(page, selected("Apple")) && has(page, selected("Menus")));
		assertTrue(page, page.contains("<th>Picked </th><td>pear </td>"));

		page = browser.submit("command", WebRun.command(page, "Navigation"));
		assertTrue(page, has(page, selected("Navigation")) && page.contains("Navigation and window state"));

		page = browser.submit("command", WebRun.command(page, "First screen"));
		assertTrue(page, page.contains("<h1>Falcon first screen</h1>"));
	}

	@Test
	public void itemNoEventTakesOnlyChangesTheSelection() throws Exception {
		WebRun.Session browser = web.session();
		String page = EventAjaxTest.open(browser);
		page = browser.submit("command", WebRun.command(page, "Menus"));
		page = browser.submit("command", WebRun.command(page, "Kiwi"));
		assertTrue(page, has(page, selected("Kiwi")) && !has(page, selected("Apple")));
		assertTrue(page, page.contains("<th>Picked </th><td> </td>"));
		assertFalse(page, page.contains("Counter"));
	}
}
