package falcon.web.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web application of src/main/webapp in an in-process Jetty 9.4 on a free localhost port:
 * FalconServlet bootstraps, loads /WEB-INF/falcon/main.xml and serves the first screen.
 */
public class FalconServletTest {
	private static final Charset MS932 = Charset.forName("MS932");
	private static Server server;
	private static URI base;

	@BeforeClass
	public static void start() throws Exception {
		// as the pom sets it for Surefire and jetty:run: form data reaches the Decoder as ISO-8859-1
		System.setProperty("org.eclipse.jetty.util.UrlEncoding.charset", "ISO-8859-1");
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setParentLoaderPriority(true);
		webapp.setThrowUnavailableOnStartupException(true);
		server.setHandler(webapp);
		server.start();
		base = URI.create("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static HttpClient client() {
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NEVER).build();
	}

	private static HttpResponse<byte[]> get(HttpClient client) throws Exception {
		return client.send(HttpRequest.newBuilder(base).GET().build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	private static HttpResponse<byte[]> post(HttpClient client, String form) throws Exception {
		return client.send(HttpRequest.newBuilder(base).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	private static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(regex, m.find());
		return m.group(1);
	}

	@Test
	public void firstScreenTwiceInOneSession() throws Exception {
		HttpClient client = client();
		HttpResponse<byte[]> first = get(client);
		assertEquals(200, first.statusCode());
		assertTrue(first.headers().firstValue("Content-Type").get().startsWith("text/html"));
		assertTrue(first.headers().firstValue("Set-Cookie").isPresent());
		String page = new String(first.body(), MS932);
		assertTrue(page, page.contains("<title>Falcon first screen</title>"));
		assertTrue(page, page.contains("<h1>Falcon first screen</h1>"));

		HttpResponse<byte[]> second = get(client);
		assertEquals(200, second.statusCode());
		assertFalse("same session", second.headers().firstValue("Set-Cookie").isPresent());
		assertTrue(new String(second.body(), MS932).contains("<title>Falcon first screen</title>"));
	}

	@Test
	public void forgedCommandGivesInvalidSessionAnswer() throws Exception {
		HttpClient client = client();
		assertEquals(200, get(client).statusCode());
		// a plain request is sent back to the first page
		HttpResponse<byte[]> plain = post(client, "command=Xabcdefghijklmnop");
		assertEquals(302, plain.statusCode());
		assertEquals(base.toString(), plain.headers().firstValue("Location").get());
		// an ajax request is told to reload
		HttpResponse<byte[]> ajax = post(client, "ajax=true&command=Xabcdefghijklmnop");
		assertEquals(200, ajax.statusCode());
		assertTrue(new String(ajax.body(), StandardCharsets.UTF_16).startsWith("<ajax reload=\"true\"></ajax>"));
	}

	@Test
	public void ajaxCommandAnswersTheForm() throws Exception {
		HttpClient client = client();
		String page = new String(get(client).body(), MS932);
		String command = find("data-command=\"([^\"]+)\"", page);
		String field = find("type=\"text\" name=\"([^\"]+)\"", page);
		String target = find("<div id=\"(id_[^\"]+)\"", page);
		// the client script sends UTF-8; the container hands it over as ISO-8859-1
		HttpResponse<byte[]> answer = post(client, "ajax=true&command=" + command + "&" + field + "="
				+ URLEncoder.encode("\u592a\u90ce", "UTF-8"));
		String xml = new String(answer.body(), StandardCharsets.UTF_16);
		assertTrue(xml, xml.startsWith("<ajax target=\"" + target + "\"><![CDATA["));
		assertTrue(xml, xml.contains("Hello, \u592a\u90ce!"));
	}
}
