package falcon.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Encryption and encoding tags (screen encoding.xml): encrypt|decrypt with the session's key,
 * urlEncode|urlDecode in UTF-8 and javaField, the script name form.field of a field in the page.
 */
public class EncodingTagsTest {
	@ClassRule
	public static final WebRun run = new WebRun();

	/** the encoding screen, opened from the menu of the first screen */
	private static String encodingScreen(WebRun.Session browser) throws Exception {
		browser.ajax("command", WebRun.command(browser.get(), "Encoding"));
		String page = browser.get();
		assertTrue(page, page.contains("<h1>Encryption and encoding</h1>"));
		return page;
	}

	@Test
	public void encryptDecryptUrlEncodeAndJavaField() throws Exception {
		WebRun.Session browser = run.session();
		String page = encodingScreen(browser);
		String form = WebRun.find("<form method=\"post\" name=\"([^\"]+)\"[^>]*><input name=\"command\" type=\"hidden\" value=\"\"/><div class=\"header\">Encrypt", page);
		String text = WebRun.find("<input size=\"30\" type=\"text\" name=\"([^\"]+)\"", page);
		assertEquals(form + "." + text, WebRun.find("<code>([^<]+)</code>", page));

		String answer = browser.ajax("command", WebRun.command(page, "Encode"), text, "a b&\u592a");
		String encrypted = WebRun.find("<th>encrypt </th><td>(\\w+) </td>", answer);
		assertNotEquals("a b&\u592a", encrypted);
		// the page's names are encrypted with the same key and prefix letter
		assertEquals(text.charAt(0), encrypted.charAt(0));
		assertTrue(answer, answer.contains("<th>decrypt of encrypt </th><td>a b&amp;\u592a </td>"));
		assertTrue(answer, answer.contains("<th>urlEncode (UTF-8) </th><td>a+b%26%E5%A4%AA </td>"));
		assertTrue(answer, answer.contains("<th>urlDecode of urlEncode </th><td>a b&amp;\u592a </td>"));
	}

	@Test
	public void decryptOfPlainTextIsAnInvalidSession() throws Exception {
		WebRun.Session browser = run.session();
		String page = encodingScreen(browser);
		String text = WebRun.find("<input size=\"30\" type=\"text\" name=\"([^\"]+)\"", page);
		String answer = browser.ajax("command", WebRun.command(page, "Decrypt text"), text, "plain");
		assertTrue(answer, answer.contains("Encrypt and encode a text cannot decrypt: invalid session (cause 7019)</div>"));
	}
}
