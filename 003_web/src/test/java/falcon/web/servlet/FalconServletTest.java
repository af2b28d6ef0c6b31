package falcon.web.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import falcon.web.WebRun;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The web application of src/main/webapp in an in-process Jetty 9.4 on a free localhost port:
 * FalconServlet bootstraps, loads /WEB-INF/falcon/main.xml and serves the first screen.
 */
public class FalconServletTest {
	@ClassRule
	public static final WebRun web = new WebRun();

	private static HttpResponse<byte[]> get(WebRun.Session browser) throws Exception {
		return browser.send(HttpRequest.newBuilder(web.base()).GET());
	}

	private static HttpResponse<byte[]> post(WebRun.Session browser, String form) throws Exception {
		return browser.send(HttpRequest.newBuilder(web.base()).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)));
	}

	@Test
	public void firstScreenTwiceInOneSession() throws Exception {
		WebRun.Session browser = web.session();
		HttpResponse<byte[]> first = get(browser);
		assertEquals(200, first.statusCode());
		assertTrue(first.headers().firstValue("Content-Type").get().startsWith("text/html"));
		assertTrue(first.headers().firstValue("Set-Cookie").isPresent());
		String page = new String(first.body(), WebRun.MS932);
		assertTrue(page, page.contains("<title>Falcon first screen</title>"));
		assertTrue(page, page.contains("<h1>Falcon first screen</h1>"));

		HttpResponse<byte[]> second = get(browser);
		assertEquals(200, second.statusCode());
		assertFalse("same session", second.headers().firstValue("Set-Cookie").isPresent());
		assertTrue(new String(second.body(), WebRun.MS932).contains("<title>Falcon first screen</title>"));
	}

	@Test
	public void forgedCommandGivesInvalidSessionAnswer() throws Exception {
		WebRun.Session browser = web.session();
		assertEquals(200, get(browser).statusCode());
		// a plain request is sent back to the first page
		HttpResponse<byte[]> plain = post(browser, "command=Xabcdefghijklmnop");
		assertEquals(302, plain.statusCode());
		assertEquals(web.base().toString(), plain.headers().firstValue("Location").get());
		// an ajax request is told to reload
		HttpResponse<byte[]> ajax = post(browser, "ajax=true&command=Xabcdefghijklmnop");
		assertEquals(200, ajax.statusCode());
		assertTrue(new String(ajax.body(), StandardCharsets.UTF_16).startsWith("<ajax reload=\"true\"></ajax>"));
		// the reload instruction is the whole answer: no page is rendered after it
		assertEquals("<ajax reload=\"true\"></ajax>", new String(ajax.body(), StandardCharsets.UTF_16));
		// an empty command is an invalid session too
		assertEquals(302, post(browser, "command=").statusCode());
		assertEquals("<ajax reload=\"true\"></ajax>", new String(post(browser, "ajax=true&command=").body(), StandardCharsets.UTF_16));
	}

	@Test
	public void ajaxCommandAnswersTheForm() throws Exception {
		WebRun.Session browser = web.session();
		String page = browser.get();
		String command = WebRun.find("data-command=\"([^\"]+)\"", page);
		String field = WebRun.find("type=\"text\" name=\"([^\"]+)\"", page);
		String target = WebRun.find("<div id=\"(id_[^\"]+)\"", page);
		// the client script sends UTF-8; the container hands it over as ISO-8859-1
		String xml = browser.ajax("command", command, field, "\u592a\u90ce");
		assertTrue(xml, xml.startsWith("<ajax target=\"" + target + "\"><![CDATA["));
		assertTrue(xml, xml.contains("Hello, \u592a\u90ce!"));
	}
}
