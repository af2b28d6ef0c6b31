package falcon.web;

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
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.rules.ExternalResource;

/**
 * The web application of src/main/webapp in an in-process Jetty 9.4 on a free localhost port, and
 * a browser-like session on it: GET, form posts (MS932, the redirect followed) and ajax posts
 * (UTF-8, the UTF-16 answer), with the encrypted command and field names taken from the page.
 */
public class WebRun extends ExternalResource {
	public static final Charset MS932 = Charset.forName("MS932");
	private final String folder;
	private final String overrideDescriptor;
	private Server server;
	private URI base;

	public WebRun() {
		this("src/main/webapp", null);
	}

	/** the web application of folder, its web.xml overridden by overrideDescriptor if not null */
	public WebRun(String folder, String overrideDescriptor) {
		this.folder = folder;
		this.overrideDescriptor = overrideDescriptor;
	}

	/** starts the server; as a class rule it runs before the tests and stops after them */
	public WebRun start() throws Exception {
		// as the pom sets it for Surefire and jetty:run: form data reaches the Decoder as ISO-8859-1
		System.setProperty("org.eclipse.jetty.util.UrlEncoding.charset", "ISO-8859-1");
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext webapp = new WebAppContext(folder, "/");
		if (overrideDescriptor != null) webapp.addOverrideDescriptor(overrideDescriptor);
		webapp.setParentLoaderPriority(true);
		webapp.setThrowUnavailableOnStartupException(true);
		server.setHandler(webapp);
		server.start();
		base = URI.create("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/");
		return this;
	}

	@Override
	protected void before() throws Exception {
		start();
	}

	@Override
	protected void after() {
		try {
			stop();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** http://127.0.0.1:PORT/ */
	public URI base() {
		return base;
	}

	public void stop() throws Exception {
		server.stop();
	}

	public Session session() {
		return new Session();
	}

	/** One browser: its own cookie (session), redirects not followed by the client. */
	public class Session {
		private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NEVER).connectTimeout(Duration.ofSeconds(10)).build();
		/** the status of the last answer */
		public int status;

		/** any request (path, method, headers) in this session */
		public HttpResponse<byte[]> send(HttpRequest.Builder request) throws Exception {
			HttpResponse<byte[]> answer = client.send(request.timeout(Duration.ofSeconds(30)).build(),
					HttpResponse.BodyHandlers.ofByteArray());
			status = answer.statusCode();
			return answer;
		}

		/** the page (MS932) */
		public String get() throws Exception {
			return new String(send(HttpRequest.newBuilder(base).GET()).body(), MS932);
		}

		private HttpResponse<byte[]> post(String charset, String... nameValues) throws Exception {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < nameValues.length; i += 2) {
				if (form.length() > 0) form.append('&');
				form.append(URLEncoder.encode(nameValues[i], charset)).append('=')
						.append(URLEncoder.encode(nameValues[i + 1], charset));
			}
			return send(HttpRequest.newBuilder(base).header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(form.toString())));
		}

		/** a form post of name, value pairs as the page's form sends it; the page it redirects to */
		public String submit(String... nameValues) throws Exception {
			HttpResponse<byte[]> answer = post("MS932", nameValues);
			if (answer.statusCode() == 302) return get();
			return new String(answer.body(), MS932);
		}

		/** an ajax post (ajax=true added) as the client script sends it; the answer (UTF-16) */
		public String ajax(String... nameValues) throws Exception {
			String[] all = new String[nameValues.length + 2];
			all[0] = "ajax";
			all[1] = "true";
			System.arraycopy(nameValues, 0, all, 2, nameValues.length);
			return new String(post("UTF-8", all).body(), StandardCharsets.UTF_16);
		}
	}

	/** group 1 of the first match of regex in text; fails when there is none */
	public static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(regex + " in " + text, m.find());
		return m.group(1);
	}

	/**
	 * the encrypted command of the button or image (value or alt) or link (text) labelled label;
	 * fails when it lies outside a form, where the client script sends nothing
	 */
	public static String command(String page, String label) {
		Matcher m = Pattern.compile("<[^>]*data-command=\"([^\"]*)\"[^>]*>([^<]*)").matcher(page);
		while (m.find()) {
			String tag = m.group(0).substring(0, m.group(0).length() - m.group(2).length());
			if (tag.contains("value=\"" + label + "\"") || tag.contains("alt=\"" + label + "\"") || m.group(2).equals(label)) {
				assertTrue("command " + label + " outside a form in " + page,
						page.lastIndexOf("<form ", m.start()) > page.lastIndexOf("</form>", m.start()));
				return m.group(1);
			}
		}
		throw new AssertionError("no command " + label + " in " + page);
	}
}
