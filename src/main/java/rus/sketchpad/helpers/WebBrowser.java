/*
 * Opens a URL in an external browser by running an operating-system command and reporting whether
 * that command exited with status 0. launchBrowser picks a strategy from the os.name prefix: a
 * Windows URL handler, the Mac open command, or a Unix chain that tries the browser named in the
 * user's KDE settings, then netscape, then mozilla. Each launcher blocks until its process exits.
 */
package rus.sketchpad.helpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class WebBrowser {

	/**
	 * Returns false without running anything when url is null or empty; IOException and
	 * InterruptedException from starting or waiting on a process reach the caller.
	 */
	public static boolean launchBrowser(String url) throws IOException, InterruptedException {
		if (url != null && url.length() > 0) {
			boolean success = false;
			
			String os = System.getProperty("os.name");
			
			// Any other os.name, including a missing property, takes the Unix path.
			boolean windows = os != null && os.startsWith("Windows");
			boolean mac = os != null && os.startsWith("Mac OS X");
			
			if (windows) {
				success = launchBrowserWindows(url);
			} else if (mac) {
				success = launchBrowserMac(url);
			} else {
				success = launchBrowserUnix(url);
			}
			return success;
		} else
			return false;
	}
	
	private static boolean launchBrowserWindows(String url) throws IOException, InterruptedException {
		Process p = Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
		return p.waitFor() == 0;
	}
	
	/**
	 * The mozilla launcher runs only when the netscape attempt throws; a netscape run that exits
	 * non-zero returns false.
	 */
	private static boolean launchBrowserUnix(String url) throws IOException, InterruptedException {
		if (tryKDEDefaultBrowser(url))
			return true;
		else {
			boolean success = false;
			try {
				success = launchNetscapeBrowserUnix(url);
			} catch (Exception e) {
				success = launchMozillaBrowserUnix(url);
			}
			return success;
		}
	}
	
	private static boolean launchBrowserMac(String url) throws IOException, InterruptedException {
		Process p = Runtime.getRuntime().exec("open " + url);
		return p.waitFor() == 0;
	}
	
	private static String getFileNameFromDesktopLink(String link, String kdeDir) {
		return null;
	}

	/**
	 * Needs both user.home and the KDEDIR environment variable; any failure, such as a missing
	 * kdeglobals file, returns false so the caller moves on.
	 */
	private static boolean tryKDEDefaultBrowser(String url) {
		String homeDir = System.getProperty("user.home");
		String kdeDir = System.getenv("KDEDIR");

		try {
			if (null == homeDir || null == kdeDir)
				return false;

			String configFileName;
			configFileName = homeDir + (homeDir.endsWith("/") ? "" : "/") + ".kde/share/config/kdeglobals";
			File f=new File(configFileName);

			BufferedReader reader = new BufferedReader(new FileReader(f));
			String line = null;
			String browserDesktopFileName = null;
			// The last BrowserApplication line wins; its value is everything after the first '=',
			// or the whole line if there is none.
			while (null != (line = reader.readLine())) {
				if (line.startsWith("BrowserApplication")) {
					browserDesktopFileName = line.substring(1 + line.indexOf("="));
				}
			}
			reader.close();
			if (null != browserDesktopFileName) {
				if (null != browserDesktopFileName && browserDesktopFileName.startsWith("!")) {
					// A leading '!' is dropped, so "!mybrowser" runs "mybrowser <url>".
					browserDesktopFileName = browserDesktopFileName.substring(1);
				} else if (browserDesktopFileName.startsWith("kde-")) {
					browserDesktopFileName = getFileNameFromDesktopLink(browserDesktopFileName, kdeDir);
				}
			}
			String command;
			if (null == browserDesktopFileName || 0 == browserDesktopFileName.trim().length()) {
				command = "konqueror";
			} else {
				command = browserDesktopFileName;
			}
			return (0 == Runtime.getRuntime().exec(command + " " + url).waitFor());
		} catch (Exception e) {
			return false;
		}
	}
	
	private static boolean launchMozillaBrowserUnix(String url) throws IOException, InterruptedException {
		return launchGeckoBrowserUnix("mozilla", url);
	}
	
	private static boolean launchNetscapeBrowserUnix(String url) throws IOException, InterruptedException {
		return launchGeckoBrowserUnix("netscape", url);
	}

	/**
	 * First asks a running instance through "-remote openURL(url)"; only if that exits non-zero is
	 * the browser started with the URL as its argument.
	 */
	private static boolean launchGeckoBrowserUnix(String browser, String url) throws IOException, InterruptedException {
		String command = browser + " " + "-remote openURL" + "(" + url + ")";
		Process p = Runtime.getRuntime().exec(command);
		boolean success = p.waitFor() == 0;
		if (!success) {
			command = browser + " " + url;
			p = Runtime.getRuntime().exec(command);
			success = p.waitFor() == 0;
		}
		return success;
	}

}
