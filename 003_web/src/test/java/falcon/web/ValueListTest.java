package falcon.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Value lists (WEB-INF/falcon/valueLists.xml): the selects of form "choice" take their options
 * from a static, an event and a dao map (table fruit of db.xml, filled by data.xml); the static
 * fields show the name the same map gives the chosen value.
 */
public class ValueListTest {
	@ClassRule
	public static final WebRun web = new WebRun();

	/** the encrypted name of the select in the record row headed header */
	private static String field(String page, String header) {
		return WebRun.find("<th>" + Pattern.quote(header) + " </th><td><select [^>]*?name=\"([^\"]+)\"", page);
	}

	/** the Choose command of the value lists screen with the given values (ajax, as the button sends it) */
	private static String choose(String size, String season, String fruit) throws Exception {
		WebRun.Session browser = web.session();
		String page = browser.ajax("command", WebRun.command(browser.get(), "Value lists"));
		assertTrue(page, page.contains("<option value=\"S\">Small</option><option value=\"M\">Medium</option><option value=\"L\">Large</option></select>"));
		assertTrue(page, page.contains("<option value=\"sp\">Spring</option><option value=\"su\">Summer</option><option value=\"au\">Autumn</option><option value=\"wi\">Winter</option></select>"));
		assertTrue(page, page.contains("<option value=\"ap\">Apple</option><option value=\"ch\">Cherry</option><option value=\"pe\">Pear</option></select>"));
		return browser.ajax("command", WebRun.command(page, "Choose"), field(page, "Size (static map)"), size,
				field(page, "Season (event map)"), season, field(page, "Fruit (dao map)"), fruit);
	}

	@Test
	public void mapsFeedTheSelectsAndNameTheChoice() throws Exception {
		String answer = choose("M", "au", "ch");
		assertTrue(answer, answer.contains("<option value=\"M\" selected=\"selected\">Medium</option>"));
		assertTrue(answer, answer.contains("<option value=\"au\" selected=\"selected\">Autumn</option>"));
		assertTrue(answer, answer.contains("<option value=\"ch\" selected=\"selected\">Cherry</option>"));
		assertTrue(answer, answer.contains("<th>Size chosen </th><td>Medium </td>"));
		assertTrue(answer, answer.contains("<th>Season chosen </th><td>Autumn </td>"));
		assertTrue(answer, answer.contains("<th>Fruit chosen </th><td>Cherry </td>"));

		// a dao row whose name holds markup: the option shows it as text
		try (Connection db = DriverManager.getConnection("jdbc:h2:mem:web;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "")) {
			db.createStatement().executeUpdate("insert into fruit (id, code, name) values ('x1', 'fd', 'Fig & <b>Date</b>')");
			try {
				WebRun.Session browser = web.session();
				String page = browser.ajax("command", WebRun.command(browser.get(), "Value lists"));
				assertTrue(page, page.contains("<option value=\"fd\">Fig &amp; &lt;b&gt;Date&lt;/b&gt;</option>"));
			} finally {
				db.createStatement().executeUpdate("delete from fruit where id = 'x1'");
			}
		}
	}

	@Test
	public void valueNoMapHoldsSelectsNothing() throws Exception {
		String answer = choose("X", "xx", "zz");
		assertFalse(answer, answer.contains("selected=\"selected\""));
		// the static and dao maps give the value back, the event map's get event gives nothing
		assertTrue(answer, answer.contains("<th>Size chosen </th><td>X </td>"));
		assertTrue(answer, answer.contains("<th>Season chosen </th><td> </td>"));
		assertTrue(answer, answer.contains("<th>Fruit chosen </th><td>zz </td>"));
	}
}
