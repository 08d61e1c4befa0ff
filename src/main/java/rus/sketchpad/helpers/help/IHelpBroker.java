/*
 * Contract for resolving a help identifier to a URL and showing it.
 */
package rus.sketchpad.helpers.help;

import java.net.URL;

public interface IHelpBroker {
    public boolean showHelp(String helpId);
    public URL getHelpURL(String helpId);
}
