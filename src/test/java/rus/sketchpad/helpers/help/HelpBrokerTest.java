/*
 * Resolves help ids to page URLs with a HelpBroker built from the help folder's index page and the
 * bundled help-content.xml. One test passes a resolved page to WebBrowser.launchBrowser. It then
 * reads the last line of the log written by the browser stub, taken from SKETCHPAD_BROWSER_LOG or,
 * if that is unset, from a file in the user's home folder. Another test scans XML resources for
 * help-id attributes and requires each id to resolve inside the help folder. An unknown id must
 * raise IllegalArgumentException.
 */
package rus.sketchpad.helpers.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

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
		// The page is checked as a prefix of the folder, so every resolved page must stay inside
		// the help folder.
		assertTrue(page, page.startsWith(HELP_FOLDER));

		assertTrue("stubs/bin/netscape must be on PATH", WebBrowser.launchBrowser(page));
		String log = System.getenv("SKETCHPAD_BROWSER_LOG");
		File file = log != null ? new File(log) : new File(System.getProperty("user.home"), ".sketchpad-browser.log");
		List lines = Files.readAllLines(file.toPath());
		// Only the last line counts, because the log may hold earlier launches.
		assertEquals(page, lines.get(lines.size() - 1));
	}

	@Test
	public void everyHelpIdOfTheFormsHasAPage() throws Exception {
		HelpBroker broker = new HelpBroker(new URL(HELP_FOLDER + "index.html"), null,
			HelpBroker.class.getResource("/resources/help-content.xml"));
		Pattern helpId = Pattern.compile("help-id=\"([^\"]+)\"");
		// The first getParent gives the storage folder holding ApplicationSettings.xml, and the
		// second moves one level higher. The walk therefore covers every resource folder under it.
		Path forms = Paths.get(HelpBroker.class.getResource("/rus/sketchpad/storage/ApplicationSettings.xml").toURI()).getParent().getParent();
		try (Stream<Path> files = Files.walk(forms)) {
			// The cast turns the method reference into an Iterable so for-each can run over the
			// stream. try-with-resources then closes the walk.
			for (Path form : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".xml"))::iterator) {
				// The pattern captures each attribute value up to the closing quote, and find
				// steps through every occurrence in the file.
				for (Matcher m = helpId.matcher(new String(Files.readAllBytes(form), "UTF-8")); m.find();) {
					assertTrue(form + ": " + m.group(1), broker.getHelpURL(m.group(1)).toExternalForm().startsWith(HELP_FOLDER));
				}
			}
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownHelpIdIsRefused() throws Exception {
		new HelpBroker(new URL(HELP_FOLDER + "index.html"), null,
			HelpBroker.class.getResource("/resources/help-content.xml")).getHelpURL("no-such-help-id");
	}
}
