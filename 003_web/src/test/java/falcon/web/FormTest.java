package falcon.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * A record in a form (WEB-INF/falcon/form.xml): form "profile" with a field of each input
 * kind, a header with commands and a command box; a form post shows the values back.
 */
public class FormTest {
	@ClassRule
	public static final WebRun web = new WebRun();

	/** the record screen, opened by its link on the first screen (ajax, as the link sends it) */
	private static String open(WebRun.Session browser) throws Exception {
		browser.ajax("command", WebRun.command(browser.get(), "A record in a form"));
		return browser.get();
	}

	/** the input cell of the record row headed header */
	private static String cell(String page, String header) {
		return WebRun.find("<th>" + Pattern.quote(header) + " </th><td>(.*?)</td></tr>", page);
	}

	/** the encrypted name of the input, textarea or select in the row headed header */
	private static String field(String page, String header) {
		return WebRun.find("name=\"([^\"]+)\"", cell(page, header));
	}

	/** the post of the Save command: the fields as the page's form sends them, with these entries */
	private static String save(WebRun.Session browser, String page, String name, String mail) throws Exception {
		return browser.submit("command", WebRun.command(page, "Save"), field(page, "Name"), name,
				WebRun.find("<input type=\"hidden\" name=\"([^\"]+)\"", page), "t1", field(page, "Password"), "pw",
				field(page, "Note"), "second", field(page, "Mail"), mail, field(page, "Size"), "L",
				field(page, "Color"), "green");
	}

	@Test
	public void eachInputKindAndAPostShownBack() throws Exception {
		WebRun.Session browser = web.session();
		String page = open(browser);
		assertTrue(page, page.contains("<div class=\"header\">Profile <div class=\"commandbox\"><a "));
		assertTrue(page, cell(page, "Id").equals("P-1 "));
		assertTrue(page, cell(page, "Name").matches("<input size=\"20\" type=\"text\" name=\"[^\"]+\" value=\"Taro\"/> "));
		assertTrue(page, page.matches("(?s).*<th> </th><td><input type=\"hidden\" name=\"[^\"]+\" value=\"t1\"/> </td>.*"));
		assertTrue(page, cell(page, "Password").matches("<input type=\"password\" name=\"[^\"]+\" value=\"\"/> "));
		assertTrue(page, cell(page, "Note").matches("<textarea [^>]*rows=\"2\"[^>]*>first</textarea> "));
		assertTrue(page, cell(page, "Mail").matches("<input type=\"checkbox\" value=\"yes\" name=\"[^\"]+\"/>send mail "));
		assertTrue(page, cell(page, "Size").matches("<label><input type=\"radio\" value=\"S\" checked=\"checked\" name=\"[^\"]+\"/>Small</label> "
				+ "<label><input type=\"radio\" value=\"L\" name=\"[^\"]+\"/>Large</label>  "));
		assertTrue(page, cell(page, "Color").matches("<select [^>]+><option value=\"red\" selected=\"selected\">Red</option>"
				+ "<option value=\"green\">Green</option></select> "));
		// the commands of fields: button, submit, image and link, each with its encrypted command
		assertTrue(page, cell(page, "Button").matches("<input [^>]*type=\"button\" value=\"Clear\" [^>]*data-command=\"[^\"]+\"/> "));
		assertTrue(page, cell(page, "Submit").matches("<input [^>]*value=\"Save here\" [^>]*data-command=\"[^\"]+\"/> "));
		assertTrue(page, cell(page, "Image").matches("<img alt=\"Logo\" src=\"static/logo.png\" [^>]*data-command=\"[^\"]+\"/> "));
		assertTrue(page, cell(page, "Link").matches("<a data-command=\"[^\"]+\" [^>]*>Show id</a> "));
		// the command box: Save posts the form, Reset goes by ajax
		assertTrue(page, page.matches("(?s).*<div class=\"commandbox\"><input [^>]*value=\"Save\" onclick=\"falcon.submit\\(this\\)\".*"
				+ "value=\"Reset\" onclick=\"falcon.ajax\\(this\\)\".*"));

		// a form post (MS932) that changes the values: the page shows them back
		page = save(browser, page, "\u6b21\u90ce", "yes");
		assertTrue(page, cell(page, "Name").contains("value=\"\u6b21\u90ce\""));
		assertTrue(page, cell(page, "Mail").contains("checked=\"checked\""));
		assertTrue(page, cell(page, "Size").contains("value=\"L\" name=\"" + field(page, "Size") + "\" checked=\"checked\""));
		assertTrue(page, cell(page, "Color").contains("<option value=\"green\" selected=\"selected\">"));
		assertTrue(page, cell(page, "Saved").equals("\u6b21\u90ce, pw, second, yes, L, green, t1 "));

		// a field's link by ajax; the header's minimize hides the record
		String answer = browser.ajax("command", WebRun.command(page, "Show id"));
		assertTrue(answer, cell(answer, "Saved").equals("P-1 "));
		answer = browser.ajax("command", WebRun.command(page, "Minimize"));
		assertTrue(answer, answer.contains(">Maximize</a>"));
		assertFalse(answer, answer.contains("<table class=\"record\">"));
	}

	@Test
	public void checkBoxValueOtherThanItsOnValue() throws Exception {
		WebRun.Session browser = web.session();
		String page = save(browser, open(browser), "Goro", "maybe");
		// the check box's own check: the error beside it, the Save event not run
		assertTrue(page, cell(page, "Mail").endsWith("/>send mail value is't formal"));
		assertTrue(page, cell(page, "Saved").equals(" "));
		assertTrue(page, cell(page, "Name").contains("value=\"Goro\""));
	}
}
