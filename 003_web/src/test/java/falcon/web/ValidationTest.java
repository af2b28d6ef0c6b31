package falcon.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Validation (WEB-INF/falcon/validation.xml): the fields of form "entry" check their input by each
 * validate type, the form's onValidate event checks the whole record; the errors show on the page
 * and keep the command's event from running.
 */
public class ValidationTest {
	@ClassRule
	public static final WebRun web = new WebRun();

	/** the encrypted name of the input in the record row headed header */
	private static String field(String page, String header) {
		return WebRun.find("<th>" + Pattern.quote(header) + " </th><td><[a-z]+ [^>]*?name=\"([^\"]+)\"", page);
	}

	private static final String[] HEADERS = { "Name (required)", "Age (1 to 120)", "Code (2 to 5 letters)",
			"Zip (123-4567)", "Birthday (yyyy/MM/dd)", "Nick (not root)", "Mail", "Mail again" };

	/** the validation screen, opened by its link on the first screen (ajax, as the link sends it) */
	private static String open(WebRun.Session browser) throws Exception {
		return browser.ajax("command", WebRun.command(browser.get(), "Validation"));
	}

	/** the answer to the Check command of page with the given entries (ajax, as the button sends it) */
	private static String check(WebRun.Session browser, String page, String... entries) throws Exception {
		String[] post = new String[2 + HEADERS.length * 2];
		post[0] = "command";
		post[1] = WebRun.command(page, "Check");
		for (int i = 0; i < HEADERS.length; i++) {
			post[2 + i * 2] = field(page, HEADERS[i]);
			post[3 + i * 2] = entries[i];
		}
		return browser.ajax(post);
	}

	@Test
	public void eachTypeShowsItsErrorThenOnValidateChecksTheRecord() throws Exception {
		WebRun.Session browser = web.session();
		String answer = check(browser, open(browser), "Taro", "0", "abcdef", "1234567", "2026/13/01", "root", "a@x", "a@x");
		assertTrue(answer, answer.contains("value=\"0\"/> Age is a whole number from 1 to 120</td>"));
		assertTrue(answer, answer.contains("value=\"abcdef\"/> Code has 2 to 5 letters</td>"));
		assertTrue(answer, answer.contains("value=\"1234567\"/> Zip is written 123-4567</td>"));
		assertTrue(answer, answer.contains("value=\"2026/13/01\"/> Birthday is a date yyyy/MM/dd</td>"));
		assertTrue(answer, answer.contains("value=\"root\"/> Nick root is reserved</td>"));
		assertTrue(answer, answer.contains("<th>Result </th><td> </td>"));

		// the fields pass: onValidate's answer is the form's error
		answer = check(browser, answer, "Taro", "120", "ab", "123-4567", "2000/02/29", "taro", "a@x", "b@x");
		assertTrue(answer, answer.contains("<div class=\"header\">Entry The two mail entries differ</div>"));
		assertTrue(answer, answer.contains("<th>Result </th><td> </td>"));

		answer = check(browser, answer, "Taro", "1", "abcde", "123-4567", "2000/02/29", "taro", "a@x", "a@x");
		assertTrue(answer, answer.contains("<div class=\"header\">Entry </div>"));
		assertTrue(answer, answer.contains("value=\"2000/02/29\"/> </td>"));
		assertTrue(answer, answer.contains("<th>Result </th><td>All entries are valid </td>"));
	}

	@Test
	public void emptyRequiredFieldIsReported() throws Exception {
		WebRun.Session browser = web.session();
		String answer = check(browser, open(browser), "", "30", "ab", "123-4567", "2000/01/01", "taro", "a@x", "a@x");
		assertTrue(answer, answer.contains("value=\"\"/> Name is required</td>"));
		assertTrue(answer, answer.contains("value=\"30\"/> </td>"));
		assertFalse(answer, answer.contains("All entries are valid"));
	}
}
