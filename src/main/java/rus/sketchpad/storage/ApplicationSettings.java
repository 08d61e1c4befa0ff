/*
 * Holds three display colours, loaded once from the "application-settings" node of a Settings
 * store and written back on commit. Entries missing from the store fall back to defaults. Setters
 * change only the in-memory values. Nothing is persisted until commit writes all three colours and
 * flushes the settings. toString returns a localized dialog title.
 */
package rus.sketchpad.storage;

import java.awt.Color;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.SketchpadResources;

public class ApplicationSettings
{
    private static final Log log = LogFactory.getLog( ApplicationSettings.class );
    public static final String SETTINGS_NODE = "application-settings";
    private final Settings settings;
    private transient Color selectionColor;
    private transient Color hiddenColor;
    private transient Color rolloverColor;

    public ApplicationSettings( Settings settings )
    {
        this.settings = settings;
        init();
    }

    private void init()
    {
        try
        {
            final ILoadNode loadNode = settings.getLoadNode().subNode( SETTINGS_NODE );
            selectionColor = (Color)loadNode.subNode( "selection-color" ).getObject( Color.MAGENTA );
            // The default is grey with alpha 200 of 255, so it is partly transparent.
            hiddenColor = (Color)loadNode.subNode( "hidden-color" ).getObject( new Color( 100, 100, 100, 200 ) );
            rolloverColor = (Color)loadNode.subNode( "rollover-color" ).getObject( Color.CYAN );
        }
        catch (Throwable t)
        {
            // Any failure, including a failed cast, is only logged. Colours read before the
            // failure keep their values and the rest stay null, so the getters may return null.
            log.error( "Can't load settings", t );
        }
    }

    public Color getSelectionColor()
    {
        return selectionColor;
    }

    public Color getHiddenColor()
    {
        return hiddenColor;
    }

    public Color getRolloverColor()
    {
        return rolloverColor;
    }

    public void setSelectionColor( Color selectionColor )
    {
        this.selectionColor = selectionColor;
    }

    public void setHiddenColor( Color hiddenColor )
    {
        this.hiddenColor = hiddenColor;
    }

    public void setRolloverColor( Color rolloverColor )
    {
        this.rolloverColor = rolloverColor;
    }

    public void commit() throws StorageException
    {
        final IStoreNode storeNode = settings.getStoreNode().subNode( SETTINGS_NODE );
        storeNode.subNode( "rollover-color" ).put( rolloverColor );
        storeNode.subNode( "hidden-color" ).put( hiddenColor );
        storeNode.subNode( "selection-color" ).put( selectionColor );
        // Flushes only after all three puts. If a put throws, nothing is flushed.
        settings.flush();
    }

    public String toString()
    {
        return SketchpadResources.getString( "application-settings.dialog.title" );
    }
}
