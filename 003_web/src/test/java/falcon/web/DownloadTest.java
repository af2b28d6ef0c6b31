package falcon.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Download (screen download.xml): the download tag, the open tag, the download input and a list
 * header's data command each answer a plain post of their command with a file.
 */
public class DownloadTest {
	@ClassRule
	public static final WebRun run = new WebRun();

	/** the download screen, opened from the menu of the first screen */
	private static String downloadScreen(WebRun.Session browser) throws Exception {
		browser.ajax("command", WebRun.command(browser.get(), "Download"));
		String page = browser.get();
		assertTrue(page, page.contains("<h1>Download</h1>"));
		return page;
	}

	/** the plain post of the command labelled label; asserts the attachment's name, gives its text */
	private static String download(WebRun.Session browser, String page, String label, String file) throws Exception {
		HttpResponse<byte[]> answer = browser.send(HttpRequest.newBuilder(run.base())
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("command=" + URLEncoder.encode(WebRun.command(page, label), "UTF-8"))));
		assertEquals(200, answer.statusCode());
		assertEquals("attachment;filename=\"" + file + "\"", answer.headers().firstValue("Content-Disposition").get());
		return new String(answer.body(), WebRun.MS932);
	}

	@Test
	public void downloadOpenInputAndListData() throws Exception {
		WebRun.Session browser = run.session();
		String page = downloadScreen(browser);
		assertEquals("downloaded text", download(browser, page, "Download text", "text.txt"));
		assertEquals("opened stream\r\n", download(browser, page, "Open", "open.txt"));
		assertEquals("name,price\r\napple,80\r\n", download(browser, page, "Get CSV", "input.csv"));
		assertTrue(page, page.contains("<td>pear</td><td>120</td>"));
		assertEquals("Name,Price\napple,80\npear,120", download(browser, page, "CSV", "fruit.csv"));
	}

	@Test
	public void missingFileGivesAnEmptyDownload() throws Exception {
		WebRun.Session browser = run.session();
		assertEquals("", download(browser, downloadScreen(browser), "Missing file", "missing.txt"));
	}
}
