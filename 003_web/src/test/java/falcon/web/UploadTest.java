package falcon.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Upload (screen upload.xml): a multipart post of the file field stores the file under the
 * default's uploadBaseDirectory (target/upload/) and the field shows its link, which the public
 * pipeline "upload" answers with the file, and a delete box, which deletes it.
 */
public class UploadTest {
	@ClassRule
	public static final WebRun run = new WebRun();

	/** the upload screen, opened from the menu of the first screen */
	private static String uploadScreen(WebRun.Session browser) throws Exception {
		browser.ajax("command", WebRun.command(browser.get(), "Upload"));
		String page = browser.get();
		assertTrue(page, page.contains("<h1>Upload</h1>"));
		return page;
	}

	/** a multipart post of name, value pairs (a value "@NAME:TEXT" is a file NAME holding TEXT); the page after it */
	private static String post(WebRun.Session browser, String... nameValues) throws Exception {
		String boundary = "----upload" + System.nanoTime();
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2) {
			String value = nameValues[i + 1];
			body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(nameValues[i]);
			if (value.startsWith("@")) {
				int colon = value.indexOf(':');
				body.append("\"; filename=\"").append(value, 1, colon).append("\"\r\nContent-Type: text/plain");
				value = value.substring(colon + 1);
			} else {
				body.append('"');
			}
			body.append("\r\n\r\n").append(value).append("\r\n");
		}
		body.append("--").append(boundary).append("--\r\n");
		browser.send(HttpRequest.newBuilder(run.base()).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.ISO_8859_1)));
		assertEquals(302, browser.status);
		return browser.get();
	}

	/** the form's post with a file as the browser sends it: command, the baseDir field and the file */
	private static String send(WebRun.Session browser, String page, String fileName, String content) throws Exception {
		return post(browser, "command", WebRun.command(page, "Send file"),
				WebRun.find("<input type=\"hidden\" name=\"([^\"]+)\" value=\"files\"", page), "files",
				WebRun.find("<input name=\"([^\"]+)\" type=\"file\"", page), "@" + fileName + ":" + content);
	}

	@Test
	public void storesTheFileAndShowsItsLink() throws Exception {
		WebRun.Session browser = run.session();
		String page = send(browser, uploadScreen(browser), "note.txt", "uploaded text");
		String path = WebRun.find("<a href=\"public/upload\\?file=(files/\\d{8}/[-0-9a-f]{36}/note.txt)\" target=\"_blank\">note.txt</a>", page);
		assertTrue(page, page.contains(path + " </td>"));
		assertEquals("uploaded text", new String(Files.readAllBytes(Paths.get("target/upload/" + path)), StandardCharsets.UTF_8));

		HttpResponse<byte[]> link = browser.send(HttpRequest.newBuilder(run.base().resolve("public/upload?file=" + path)));
		assertEquals(200, link.statusCode());
		assertEquals("attachment;filename=\"note.txt\"", link.headers().firstValue("Content-Disposition").get());
		assertEquals("uploaded text", new String(link.body(), StandardCharsets.UTF_8));

		// the delete box (with the stored path the page carries) deletes the file: an empty field again
		page = post(browser, "command", WebRun.command(page, "Send file"),
				WebRun.find("<input type=\"checkbox\" value=\"true\" name=\"([^\"]+)\"/>delete", page), "true",
				WebRun.find("<input type=\"hidden\" name=\"([^\"]+__uploadFilePath)\"", page), path);
		assertFalse(Files.exists(Paths.get("target/upload/" + path)));
		assertTrue(page, page.contains("type=\"file\""));
	}

	@Test
	public void emptyFileIsRefused() throws Exception {
		WebRun.Session browser = run.session();
		String page = send(browser, uploadScreen(browser), "empty.txt", "");
		assertTrue(page, page.contains("invalid file or empty file."));
		assertTrue(page, page.contains("type=\"file\""));
	}
}
