/*
 * Holds the application's localised strings, message formatting, and the icons, images and cursors
 * loaded from the classpath, all through static state. loadResources must run first: it reads the
 * string bundle and the cursor bundle and caches their key sets. Until then the methods that call
 * checkInitialized throw IllegalStateException. A string lookup falls back to the key itself.
 * Cursors named in the cursor bundle are created on first request and cached in a map that
 * putCursor can also fill.
 */
package rus.sketchpad.global;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.SketchpadFrame;

public class SketchpadResources {

	private static final Log log = LogFactory.getLog(SketchpadResources.class);

	/**
	 * Hotspot for every cursor that getCursorByName builds from the bundle: 5 pixels right and 5
	 * down from the image's top-left corner.
	 */
	private static final Point hotspot = new Point(5, 5);

	private static ResourceBundle bundle;
	/**
	 * Key cache that lets getString test whether a key exists instead of letting
	 * ResourceBundle.getString throw MissingResourceException.
	 */
	private static final Set bundleKeys = new HashSet(100);

	private static ResourceBundle cursorBundle;
	/**
	 * Names that getCursorByName may load from cursorBundle, plus the built-in RESIZE_CURSOR.
	 */
	private static final Set cursorKeys = new HashSet(100);
	
	/**
	 * Cursor cache keyed by name. It is filled by loadResources, by getCursorByName on first load
	 * and by putCursor.
	 */
	private static final Map cursors = new HashMap();

	private static boolean initialized = false;

	/**
	 * Must be called before the string, format and cursor getters. A second call replaces both
	 * bundles, but the key sets are only added to, never cleared, so keys from the earlier bundles
	 * stay listed.
	 */
	public static void loadResources(String baseName, String cursorBaseName) {
		bundle = ResourceBundle.getBundle(baseName);
		for (Enumeration en = bundle.getKeys(); en.hasMoreElements();) {
			String s = (String) en.nextElement();
			bundleKeys.add(s);
		}
		
		cursorBundle = ResourceBundle.getBundle(cursorBaseName);
		// RESIZE_CURSOR is a standard AWT cursor put straight into the cache, so getCursorByName
		// finds it without a bundle entry.
		cursors.put("RESIZE_CURSOR", new Cursor(Cursor.SE_RESIZE_CURSOR));
		cursorKeys.add("RESIZE_CURSOR");
		
		for (Enumeration en = cursorBundle.getKeys(); en.hasMoreElements();) {
			String s = (String) en.nextElement();
			cursorKeys.add(s);
		}
		
		// Set only after both getBundle calls succeed, so a MissingResourceException leaves the
		// class uninitialised.
		initialized = true;
	}

	public static ResourceBundle getResourceBundle() {
		checkInitialized();

		return bundle;
	}

	/**
	 * Returns the localised string for the key, or the key itself if the bundle
	 * has no entry for it.
	 */
	public static String getString(String key) {
		checkInitialized();

		if (bundleKeys.contains(key)) {
			return bundle.getString(key);
		} else {
			return key;
		}
	}

	private static void checkInitialized() {
		if (!initialized) {
			throw new IllegalStateException("Resources not initialized yet");
		}
	}

	/**
	 * The pattern comes from getString, so an unknown id becomes the pattern itself. For example,
	 * pattern "Saved {0}" with arg "plan" gives "Saved plan".
	 */
	public static String formatMessage(String id, Object arg) {
		return MessageFormat.format(getString(id), arg);
	}
	
	public static String formatMessage(String id, Object arg1, Object arg2) {
		return MessageFormat.format(getString(id), arg1, arg2);
	}
	
	public static String formatMessage(String id, Object arg1, Object arg2, Object arg3) {
		return MessageFormat.format(getString(id), arg1, arg2, arg3);
	}
	
	public static String formatMessage(String id, Object[] args) {
		return MessageFormat.format(getString(id), args);
	}

	/**
	 * One action uses key actionname + ".single" with that action as {0}. Any other size,
	 * including zero, uses actionname + ".group" with the count. For example, "move" with 3
	 * actions formats "move.group" with 3.
	 */
	static public String formatUndo(String actionname, Collection actions) {
		String updateBundleKey;
		if (actions.size() == 1) {
			updateBundleKey = actionname + ".single";
			return formatMessage(updateBundleKey, actions.toArray()[0]);
		} else {
			updateBundleKey = actionname + ".group";
			return formatMessage(updateBundleKey, new Integer(actions.size()));
		}
	}


	/**
	 * load an ImageIcon from the jar file
	 */
	public static ImageIcon getIcon(String filename) {
		// Class.getResource resolves a name without a leading "/" relative to SketchpadFrame's
		// package.
		URL url = SketchpadFrame.class.getResource(filename);
		if (url == null) {
			log.error("Can't load icon '" + filename + "'");
			throw new IllegalArgumentException("Can't load icon '" + filename + "'");
		}
		return new ImageIcon(url);
	}

	/**
	 * load an Image from the jar file
	 */
	public static Image getImage(String filename) {
		URL url = SketchpadFrame.class.getResource(filename);
		if (url == null) {
			log.error("Can't load icon '" + filename + "'");
			throw new IllegalArgumentException("Can't load icon '" + filename + "'");
		}
		return Toolkit.getDefaultToolkit().createImage(url);
	}

	public static Cursor createCursor(String filename, Point hotspot, String name) {
		Image img = getImage(filename);
		return Toolkit.getDefaultToolkit().createCustomCursor(img, hotspot, name);
	}

	public static Cursor createCursor(String filename, Point hotspot) {
		// The file name doubles as the cursor's accessibility name.
		return createCursor(filename, hotspot, filename);
	}

	/**
	 * The cache is checked first, then the cursor bundle; an unknown name falls back to the cursor
	 * stored as DEFAULT_CURSOR, or null if none was put.
	 */
	public static Cursor getCursorByName(String name) {
		checkInitialized();
		
		Cursor cur = null;
		if (cursors.containsKey(name)) {
			// already loaded
			cur = (Cursor) cursors.get(name);
		} else {
			if (cursorKeys.contains(name)) {
				// loadable
				cur = createCursor(cursorBundle.getString(name).trim(), hotspot, name);
				cursors.put(name, cur);
			} else {
				// something wrong
				log.error("There is no such cursor " + name);
				cur = (Cursor) cursors.get("DEFAULT_CURSOR");
			}
		}
			
		return cur;
	}
	
	/**
	 * Adds or replaces a cached cursor without checking initialisation; cached entries win over
	 * bundle entries in getCursorByName.
	 */
	public static void putCursor(String name, Cursor cur) {
		cursors.put(name, cur);
	}
}
