package falcon.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Events and ajax (events.xml, body of screen interaction): a command's event, ajax commands whose
 * answer replaces one part of the page, and an event fired up to the panel and on to a child.
 */
public class EventAjaxTest {
	@ClassRule
	public static final WebRun web = new WebRun();

	/** the first screen's menu item to screen interaction, whose body starts with the events */
	static String open(WebRun.Session browser) throws Exception {
		return browser.submit("command", WebRun.command(browser.get(), "Interaction"));
	}

	private static String message(String page) {
		return WebRun.find("<th>Message </th><td><input [^>]*name=\"([^\"]+)\"", page);
	}

	@Test
	public void eventsFireEventAndAjax() throws Exception {
		WebRun.Session browser = web.session();
		String page = open(browser);
		assertTrue(page, page.contains("<th>Count </th><td>0 </td>"));

		page = browser.submit("command", WebRun.command(page, "Add"));
		assertTrue(page, page.contains("<th>Count </th><td>1 </td>"));

		// the ajax answer: the counter's div, by its id
		String counter = WebRun.find("<div id=\"(id_[^\"]+)\"><form [^>]*><input [^>]*/><div class=\"header\">Counter ", page);
		String answer = browser.ajax("command", WebRun.command(page, "Add by ajax"));
		assertTrue(answer, answer.startsWith("<ajax target=\"" + counter + "\"><![CDATA[<div id=\"" + counter + "\">"));
		assertTrue(answer, answer.contains("<th>Count </th><td>2 </td>"));
		assertFalse(answer, answer.contains("Sender"));

		// send by ajax: its event fires onSend up to the panel, whose event fires show at the child
		// log; the answer is the log's part
		String log = WebRun.find("<div id=\"(id_[^\"]+)\"><form [^>]*><input [^>]*/><div class=\"header\">Log ", page);
		answer = browser.ajax("command", WebRun.command(page, "Send by ajax"), message(page), "Hi there");
		assertTrue(answer, answer.startsWith("<ajax target=\"" + log + "\"><![CDATA[<div id=\"" + log + "\">"));
		assertTrue(answer, answer.contains("<th>Last message </th><td>Received: Hi there </td>"));
		assertTrue(browser.get().contains("<th>Count </th><td>2 </td>"));
	}

	@Test
	public void eventFiredAtAMissingChildIsNotCaught() throws Exception {
		WebRun.Session browser = web.session();
		String page = open(browser);
		page = browser.submit("command", WebRun.command(page, "Send to nobody"), message(page), "Lost");
		// only a warning: the page comes back as it was
		assertEquals(200, browser.status);
		assertTrue(page, page.contains("<th>Last message </th><td> </td>"));
		assertTrue(page, page.contains("value=\"Lost\""));
	}
}
