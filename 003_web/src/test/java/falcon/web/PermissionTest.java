/*
 * Opens the Permissions screen in one browser session, asserts which labels appear and which are
 * absent, then posts Save with the two visible inputs and checks the echoed row. The second test
 * requests the admin public pipeline directly and expects a refusal.
 */
package falcon.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Permissions (screen permission.xml): every session has the role user (pipeline session of
 * main.xml); a reference, field, command or command box whose permission needs the role admin is
 * not rendered, one that needs user is.
 */
public class PermissionTest {
	@ClassRule
	public static final WebRun run = new WebRun();

	@Test
	public void theRoleSeesOnlyWhatItMay() throws Exception {
		WebRun.Session browser = run.session();
		// The command is posted by ajax, so the whole screen is fetched afterwards with a plain
		// get.
		browser.ajax("command", WebRun.command(browser.get(), "Permissions"));
		String page = browser.get();
		assertTrue(page, page.contains("<h1>Permissions</h1>"));
		for (String shown : new String[] {"Shown to the role user", "Name (everyone)", "Mail (user)", "value=\"Save\"", "value=\"Print (user box)\""})
			assertTrue(shown + " in " + page, page.contains(shown));
		for (String hidden : new String[] {"role admin", "Salary", "Approve", "Purge"})
			assertFalse(hidden + " in " + page, page.contains(hidden));

		// Input names are read from the rendered page, since the Save post must use the names the
		// server issued.
		String name = WebRun.find("<th>Name \\(everyone\\) </th><td><input size=\"20\" type=\"text\" name=\"([^\"]+)\"", page);
		String mail = WebRun.find("<th>Mail \\(user\\) </th><td><input size=\"20\" type=\"text\" name=\"([^\"]+)\"", page);
		String answer = browser.ajax("command", WebRun.command(page, "Save"), name, "Ann", mail, "ann@example.com");
		assertTrue(answer, answer.contains("<th>Saved </th><td>Ann ann@example.com </td>"));
	}

	@Test
	public void publicPipelineForAdminsIsRefused() throws Exception {
		HttpResponse<byte[]> answer = run.session().send(HttpRequest.newBuilder(run.base().resolve("public/admin")));
		// The refusal comes back as status 500, not 403.
		assertEquals(500, answer.statusCode());
		assertTrue(new String(answer.body(), "ISO-8859-1").contains("access denied"));
	}
}
