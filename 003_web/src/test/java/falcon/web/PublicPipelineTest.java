package falcon.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Public pipelines (public.xml, servlet mapping /public/*): /public/NAME runs the pipeline
 * application:/public/NAME without a screen. In develop mode (init-param developMode DEVELOP, set
 * here by an override descriptor) ?control=init reloads the application and ends the session, and
 * ?control=NAME runs the pipeline NAME.
 */
public class PublicPipelineTest {

	private static HttpResponse<byte[]> get(WebRun run, WebRun.Session browser, String path) throws Exception {
		return browser.send(HttpRequest.newBuilder(run.base().resolve(path)));
	}

	private static String text(HttpResponse<byte[]> answer) {
		return new String(answer.body(), WebRun.MS932);
	}

	@Test
	public void publicPageAndUndefinedPipeline() throws Exception {
		WebRun run = new WebRun().start();
		try {
			WebRun.Session browser = run.session();
			HttpResponse<byte[]> page = get(run, browser, "public/hello?name=Ann");
			assertEquals(200, page.statusCode());
			assertEquals("<html><body><h1>Public page</h1><p>Hello, Ann!</p></body></html>", text(page));
			// no pipeline of that name: no answer, the browser is sent to the first page
			HttpResponse<byte[]> none = get(run, browser, "public/none");
			assertEquals(302, none.statusCode());
			assertEquals(run.base().toString(), none.headers().firstValue("Location").get());
			// in release mode (web.xml) control=init is a plain screen request
			HttpResponse<byte[]> init = get(run, browser, "?control=init");
			assertEquals(200, init.statusCode());
			assertTrue(text(init), text(init).contains("<title>Falcon first screen</title>"));
		} finally {
			run.stop();
		}
	}

	@Test
	public void developModeReloadsTheApplication() throws Exception {
		// a copy of the web application, whose title is changed while it runs
		Path copy = Paths.get("target/public-webapp");
		if (Files.exists(copy)) {
			try (Stream<Path> old = Files.walk(copy)) {
				old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		Path source = Paths.get("src/main/webapp");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path p : (Iterable<Path>) files::iterator) Files.copy(p, copy.resolve(source.relativize(p).toString()));
		}
		WebRun run = new WebRun(copy.toString(), "src/test/resources/public/develop-web.xml").start();
		try {
			WebRun.Session browser = run.session();
			assertTrue(browser.get().contains("<title>Falcon first screen</title>"));
			assertEquals("<html><body><h1>Public page</h1><p>Hello, Dev!</p></body></html>",
					text(get(run, browser, "?control=public/hello&name=Dev")));

			Path application = copy.resolve("WEB-INF/falcon/application.xml");
			String xml = new String(Files.readAllBytes(application), StandardCharsets.UTF_8);
			Files.write(application, xml.replaceFirst("(<w:default[^>]*) title=\"[^\"]*\"", "$1 title=\"Reloaded screen\"")
					.getBytes(StandardCharsets.UTF_8));
			assertTrue(browser.get().contains("<title>Falcon first screen</title>"));

			HttpResponse<byte[]> init = get(run, browser, "?control=init");
			assertEquals(302, init.statusCode());
			assertEquals(run.base().toString(), init.headers().firstValue("Location").get());
			HttpResponse<byte[]> page = get(run, browser, "");
			assertTrue("a new session", page.headers().firstValue("Set-Cookie").isPresent());
			assertTrue(text(page), text(page).contains("<title>Reloaded screen</title>"));
			assertFalse(text(page).contains("Falcon first screen</title>"));
		} finally {
			run.stop();
		}
	}
}
