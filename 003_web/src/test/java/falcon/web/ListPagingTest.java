package falcon.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Lists with paging (WEB-INF/falcon/list.xml): list "books" shows the 23 rows of the H2 table
 * "book" 5 a page (row), its scroller moves by first, previous, next, last and a page to jump to,
 * each row shows its record, and a title picked in a row reaches the form "picked".
 */
public class ListPagingTest {
	@ClassRule
	public static final WebRun web = new WebRun();

	/** the list screen, opened by its link on the first screen (ajax, as the link sends it) */
	private static String open(WebRun.Session browser) throws Exception {
		browser.ajax("command", WebRun.command(browser.get(), "Lists with paging"));
		return browser.get();
	}

	/** the titles of the rows shown and the page line */
	private static String shown(String page) {
		List<String> titles = new ArrayList<String>();
		Matcher m = Pattern.compile(">(Book \\d+)</a></td><td>").matcher(page);
		while (m.find()) titles.add(m.group(1));
		return titles + " " + WebRun.find("<div class=\"page\">(Page \\d+ of \\d+)</div>", page);
	}

	/** the page input of the jump command: its name and its (change) command */
	private static String[] jump(String page) {
		String input = WebRun.find("(<input size=\"3\" type=\"text\"[^>]*>)", page);
		return new String[] { WebRun.find("name=\"([^\"]+)\"", input), WebRun.find("data-command=\"([^\"]+)\"", input) };
	}

	@Test
	public void scrollerMovesThePages() throws Exception {
		WebRun.Session browser = web.session();
		String page = open(browser);
		assertEquals("[Book 1, Book 2, Book 3, Book 4, Book 5] Page 1 of 5", shown(page));
		assertTrue(page, page.contains("<tr><th>No</th><th>Title</th><th>Record</th></tr><tr><td>1</td><td><a "));
		// the last column: each row's record, read while the row renders
		assertTrue(page, page.contains(">Book 1</a></td><td>1: Book 1</td></tr>"));
		// on the first page first and previous are not links
		assertTrue(page, page.contains("<div class=\"commandbox\">First Previous <a "));

		// each command answers with the list alone, by ajax
		String answer = browser.ajax("command", WebRun.command(page, "Next"));
		assertTrue(answer, answer.startsWith("<ajax target=\"id_"));
		assertEquals("[Book 6, Book 7, Book 8, Book 9, Book 10] Page 2 of 5", shown(answer));
		answer = browser.ajax("command", WebRun.command(answer, "Last"));
		assertEquals("[Book 21, Book 22, Book 23] Page 5 of 5", shown(answer));
		assertTrue(answer, answer.contains(">Previous</a> Next Last <input"));
		answer = browser.ajax("command", WebRun.command(answer, "Previous"));
		assertEquals("[Book 16, Book 17, Book 18, Book 19, Book 20] Page 4 of 5", shown(answer));
		answer = browser.ajax("command", WebRun.command(answer, "First"));
		assertEquals("[Book 1, Book 2, Book 3, Book 4, Book 5] Page 1 of 5", shown(answer));
		String[] jump = jump(answer);
		answer = browser.ajax("command", jump[1], jump[0], "3");
		assertEquals("[Book 11, Book 12, Book 13, Book 14, Book 15] Page 3 of 5", shown(answer));
		assertTrue(answer, WebRun.find("(<input size=\"3\" type=\"text\"[^>]*>)", answer).endsWith(" value=\"3\"/>"));

		// a row's link: the list fires "picked" up to the screen, which shows the row in the form
		answer = browser.ajax("command", WebRun.command(answer, "Book 12"));
		assertTrue(answer, answer.contains("<div class=\"header\">Picked </div><table class=\"record\"><tr><th>Title </th><td>Book 12 </td>"));
		assertEquals("[Book 11, Book 12, Book 13, Book 14, Book 15] Page 3 of 5", shown(browser.get()));
	}

	@Test
	public void jumpOutsideThePagesStays() throws Exception {
		WebRun.Session browser = web.session();
		String[] jump = jump(open(browser));
		assertEquals("[Book 6, Book 7, Book 8, Book 9, Book 10] Page 2 of 5", shown(browser.ajax("command", jump[1], jump[0], "2")));
		// a page past the last, and no number: the list stays where it was
		assertEquals("[Book 6, Book 7, Book 8, Book 9, Book 10] Page 2 of 5", shown(browser.ajax("command", jump[1], jump[0], "9")));
		assertEquals("[Book 6, Book 7, Book 8, Book 9, Book 10] Page 2 of 5", shown(browser.ajax("command", jump[1], jump[0], "two")));
	}
}
