package falcon.web;

import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Formatting (WEB-INF/falcon/formatting.xml): the static fields of form "shown" show the values
 * typed into the form through a formatter of each type.
 */
public class FormatterTest {
	@ClassRule
	public static final WebRun web = new WebRun();

	/** the encrypted name of the input in the record row headed header */
	private static String field(String page, String header) {
		return WebRun.find("<th>" + Pattern.quote(header) + " </th><td><[a-z]+ [^>]*?name=\"([^\"]+)\"", page);
	}

	/** the Show command of the formatting screen with the given entries (ajax, as the button sends it) */
	private static String show(String day, String memo, String url, String file, String image) throws Exception {
		WebRun.Session browser = web.session();
		String page = browser.ajax("command", WebRun.command(browser.get(), "Formatting"));
		return browser.ajax("command", WebRun.command(page, "Show"), field(page, "Day (yyyy/MM/dd)"), day,
				field(page, "Memo"), memo, field(page, "URL"), url, field(page, "File (dir/name)"), file,
				field(page, "Image (dir/name.png)"), image);
	}

	@Test
	public void eachFormatterShowsTheValue() throws Exception {
		String answer = show("2026/12/17", "first line <b>\r\nsecond & more", "http://example.com/?a=1&b=2",
				"docs/report 1.pdf", "pics/logo.png");
		assertTrue(answer, answer.contains("<th>date dd.MM.yyyy </th><td>17.12.2026 </td>"));
		assertTrue(answer, answer.contains("<th>trancate 12 </th><td>first line &... </td>"));
		// the text is quoted first; the browser's CR LF keeps its CR
		assertTrue(answer, answer.contains("<th>br </th><td>first line &lt;b&gt;\r<br/>\nsecond &amp; more </td>"));
		assertTrue(answer, answer.contains("<th>noReturn </th><td>first line &lt;b&gt;\r second &amp; more </td>"));
		assertTrue(answer, answer.contains("<th>link </th><td><a href=\"http://example.com/?a=1&amp;b=2\" target=\"_blank\">open</a> </td>"));
		// the link goes to the default's uploadBaseURL followed by the path
		assertTrue(answer, Pattern.compile("<th>file </th><td><a href=\"[^\"n][^\"]*docs/report%201.pdf\" target=\"_blank\">report 1.pdf</a> </td>").matcher(answer).find());
		assertTrue(answer, Pattern.compile("<th>file image </th><td><img src=\"[^\"n][^\"]*pics/logo.png\" border=\"0\" width=\"16\" height=\"16\"/> </td>").matcher(answer).find());
		// a path without a directory links below the base; the field has quoted the name once
		answer = show("2026/12/17", "", "", "a<b>.pdf", "");
		assertTrue(answer, Pattern.compile("<th>file </th><td><a href=\"public/upload\\?file=/a[^\"/]*\\.pdf\" target=\"_blank\">a&lt;b&gt;.pdf</a> </td>").matcher(answer).find());
	}

	@Test
	public void textThatIsNoDateIsShownAsTyped() throws Exception {
		String answer = show("2026/13/45", "", "", "", "");
		assertTrue(answer, answer.contains("value=\"2026/13/45\"/> Day is a date yyyy/MM/dd</td>"));
		assertTrue(answer, answer.contains("<th>date dd.MM.yyyy </th><td>2026/13/45 </td>"));
		assertTrue(answer, answer.contains("<th>file </th><td> </td>"));
	}
}
