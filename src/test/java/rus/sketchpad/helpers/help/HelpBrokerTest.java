package rus.sketchpad.helpers.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import rus.sketchpad.helpers.WebBrowser;

/** Help: the page of a help id, from /resources/help-content.xml, goes to the browser (stubs/bin on PATH). */
public class HelpBrokerTest {
	private static final String HELP_FOLDER = "file:/opt/sketchpad/help/";

	@Test
	public void helpIdGivesPageInHelpFolderAndReachesBrowser() throws Exception {
		HelpBroker broker = new HelpBroker(new URL(HELP_FOLDER + "index.html"), null,
			HelpBroker.class.getResource("/resources/help-content.xml"));
		String page = broker.getHelpURL("main-index").toExternalForm();
		assertTrue(page, page.startsWith(HELP_FOLDER));

		assertTrue("stubs/bin/netscape must be on PATH", WebBrowser.launchBrowser(page));
		String log = System.getenv("SKETCHPAD_BROWSER_LOG");
		File file = log != null ? new File(log) : new File(System.getProperty("user.home"), ".sketchpad-browser.log");
		List lines = Files.readAllLines(file.toPath());
		assertEquals(page, lines.get(lines.size() - 1));
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownHelpIdIsRefused() throws Exception {
		new HelpBroker(new URL(HELP_FOLDER + "index.html"), null,
			HelpBroker.class.getResource("/resources/help-content.xml")).getHelpURL("no-such-help-id");
	}
}
