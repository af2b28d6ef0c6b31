package falcon.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Session values (screen session.xml): setSession keeps a value for the later requests of the
 * session, getSession reads it; when the session ends, the pipeline sessionClose (main.xml) keeps
 * its value, which the form of the next session shows.
 */
public class SessionValueTest {
	@ClassRule
	public static final WebRun run = new WebRun();

	/** the session values screen, opened from the menu of the first screen */
	private static String sessionScreen(WebRun.Session browser) throws Exception {
		browser.ajax("command", WebRun.command(browser.get(), "Session values"));
		String page = browser.get();
		assertTrue(page, page.contains("<h1>Session values</h1>"));
		return page;
	}

	/** the shown value of the row headed header */
	private static String row(String page, String header) {
		Matcher m = Pattern.compile("<th>" + header + " </th><td>([^<]*) </td>").matcher(page);
		assertTrue(header + " in " + page, m.find());
		return m.group(1);
	}

	@Test
	public void storeReadAndEndTheSession() throws Exception {
		WebRun.Session browser = run.session();
		String page = sessionScreen(browser);
		String value = WebRun.find("type=\"text\" name=\"([^\"]+)\"", page);
		browser.ajax("command", WebRun.command(page, "Store"), value, "kiwi");
		// read on a later request, with another text in the field
		String answer = browser.ajax("command", WebRun.command(page, "Read"), value, "other");
		assertEquals("kiwi", row(answer, "In the session"));

		// the next session (a new cookie) starts on the first screen and shows what the ended one kept
		assertTrue(browser.submit("command", WebRun.command(page, "End session")).contains("<h1>Falcon first screen</h1>"));
		page = sessionScreen(browser);
		assertEquals("kiwi", row(page, "Kept by the last ended session"));
		assertEquals("", row(browser.ajax("command", WebRun.command(page, "Read")), "In the session"));
	}

	@Test
	public void readingAValueNeverStoredGivesNothing() throws Exception {
		WebRun.Session browser = run.session();
		String page = sessionScreen(browser);
		assertEquals("", row(browser.ajax("command", WebRun.command(page, "Read")), "In the session"));
	}
}
