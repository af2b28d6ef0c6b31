package falcon.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Data through datasources (WEB-INF/falcon/dataSources.xml): form "members" on the H2 mapping
 * "member" (dao), a member a page, with an editor that asks to confirm; list "colors" from the
 * class falcon.web.sample.ColorDataSource; list "seasons" from its data source's events.
 */
public class DataSourceTest {
	@ClassRule
	public static final WebRun web = new WebRun();

	/** the datasources screen, opened by its link on the first screen (ajax, as the link sends it) */
	private static String open(WebRun.Session browser) throws Exception {
		browser.ajax("command", WebRun.command(browser.get(), "Data through datasources"));
		return browser.get();
	}

	/** the form "members" of a page or an answer */
	private static String members(String page) {
		return WebRun.find("(?s)(<form [^>]*>(?:(?!</form>).)*?<div class=\"header\">Members \\(dao\\).*?</form>)", page);
	}

	/** name and age shown by the form, in show mode */
	private static String member(String page) {
		return WebRun.find("<th>Name </th><td>(.*?) </td></tr>", members(page)) + " "
				+ WebRun.find("<th>Age </th><td>(.*?) </td></tr>", members(page));
	}

	/** the encrypted name of the input in the row headed header, in edit mode */
	private static String field(String page, String header) {
		return WebRun.find("<th>" + Pattern.quote(header) + " </th><td><input [^>]*name=\"([^\"]+)\"", members(page));
	}

	/** the answer to a command of the members form (ajax, as its buttons and links send it) */
	private static String click(WebRun.Session browser, String page, String label, String... fields) throws Exception {
		String[] post = new String[2 + fields.length];
		post[0] = "command";
		post[1] = WebRun.command(members(page), label);
		System.arraycopy(fields, 0, post, 2, fields.length);
		return browser.ajax(post);
	}

	@Test
	public void daoClassAndEventSourcesWithTheEditor() throws Exception {
		WebRun.Session browser = web.session();
		String page = open(browser);
		// dao: the members by name, one a page
		assertEquals("Aoki 30", member(page));
		String answer = click(browser, page, "Next");
		assertEquals("Baba 41", member(answer));
		answer = click(browser, answer, "Last");
		assertEquals("Chiba 25", member(answer));
		page = click(browser, answer, "First");
		assertEquals("Aoki 30", member(page));

		// update: the inputs; ok once shows the record to confirm, ok again writes it
		page = click(browser, page, "Update");
		assertTrue(page, members(page).contains("value=\"Aoki\""));
		page = click(browser, page, "OK", field(page, "Name"), "Aoki", field(page, "Age"), "31");
		assertEquals("Aoki 31", member(page));
		assertTrue(page, members(page).contains("value=\"OK\"") && members(page).contains("value=\"Cancel\""));
		page = click(browser, page, "OK");
		assertTrue(page, members(page).contains("value=\"Update\""));
		assertEquals("Aoki 31", member(click(browser, click(browser, page, "Next"), "First")));

		// insert (confirmed), then delete the new member; cancel leaves an update undone
		page = click(browser, page, "Insert");
		page = click(browser, page, "OK", field(page, "Name"), "Aaron", field(page, "Age"), "20");
		page = click(browser, page, "OK");
		assertEquals("Aaron 20", member(page));
		page = click(browser, click(browser, page, "Delete"), "OK");
		assertEquals("Aoki 31", member(page));
		page = click(browser, click(browser, page, "Update"), "Cancel");
		assertEquals("Aoki 31", member(page));

		// class: the rows of the Java class
		page = browser.get();
		assertTrue(page, page.contains("<tr><th>Code</th><th>Name</th></tr><tr><td>r</td><td>Red</td></tr>"
				+ "<tr><td>g</td><td>Green</td></tr><tr><td>b</td><td>Blue</td></tr></table>"));
		// events: count and find of the data source's events, two a page
		String seasons = page.substring(page.lastIndexOf("<form ", page.indexOf("Seasons (events)")));
		assertTrue(seasons, seasons.contains("<tr><td>spring</td></tr><tr><td>summer</td></tr></table>"));
		answer = browser.ajax("command", WebRun.command(seasons, "Next"));
		assertTrue(answer, answer.contains("<tr><td>autumn</td></tr><tr><td>winter</td></tr></table>"));
	}

	@Test
	public void insertWithoutANameIsRefused() throws Exception {
		WebRun.Session browser = web.session();
		String page = click(browser, open(browser), "Insert");
		page = click(browser, page, "OK", field(page, "Name"), "", field(page, "Age"), "20");
		page = click(browser, page, "OK");
		// the database refuses the row (name is not null); onError shows its message on the form,
		// which stays in insert with what was entered
		assertTrue(page, members(page).matches("(?s)<form [^>]*>.*?<div class=\"header\">Members \\(dao\\) \\[[^\\]]*\\]update failed:"
				+ "[^<]*NULL not allowed for column \"NAME\".*"));
		assertTrue(page, members(page).contains("value=\"20\""));
		assertFalse(page, members(page).contains("value=\"Insert\""));
		assertEquals("Aoki 30", member(click(browser, page, "Cancel")));
	}
}
