package rus.sketchpad.gui.initializers;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class performs all required work for choosing and instantiating
 * the actual implementation of {@link IProgramInitializer} interface.
 *
 */
public class InitializerFactory
{
    private static final Log log = LogFactory.getLog(InitializerFactory.class);

    /**
     * Values expected by isApplicationTypeSupported.
     */
    public static final String APPLICATION_TYPE_STANDALONE = "application";
    public static final String APPLICATION_TYPE_APPLET     = "applet";

    /**
     * Returns the concrete implementation of the {@link IProgramInitializer} interface,
     * suitable for an application of given <code>applicationType</code>
     * (one of the values defined in this class).
     *
     * @return
     *   <code>null</code> if failed to load or instantiate any
     *   of the known implementations of {@link IProgramInitializer} interface
     */
    public static IProgramInitializer getProgramInitializer(String applicationType)
    {
        // Tried in order, and the first class that loads and supports the type wins. Fast
        // initializers therefore take priority over Spring ones.
        final String IMPL_CLASS_NAMES[] = new String[] {
            "rus.sketchpad.gui.initializers.impl.FastApplicationInitializer",
            "rus.sketchpad.gui.initializers.impl.FastAppletInitializer",
            "rus.sketchpad.gui.initializers.impl.SpringStandaloneInitializer",
            "rus.sketchpad.gui.initializers.impl.SpringAppletInitializer",
        };

        for(int i = 0; i < IMPL_CLASS_NAMES.length; i++)
        {
            try
            {
                // Loaded by name, so an implementation missing from the class path is skipped
                // instead of failing.
                Class implClass = Class.forName(IMPL_CLASS_NAMES[i]);
                // Needs a public no-argument constructor. Exceptions the constructor itself throws
                // are not caught here.
                IProgramInitializer initializer = (IProgramInitializer) implClass.newInstance();

                if(!initializer.isApplicationTypeSupported(applicationType))
                {
                    continue;
                }

                return initializer;
            }
            catch (ClassNotFoundException e)
            {
                // Absence is expected, so it is logged at info level only.
                log.info("Initializer implementation not found: " + IMPL_CLASS_NAMES[i]);
                continue;
            }
            catch (NoClassDefFoundError e)
            {
                // The class exists but something it depends on does not.
                log.error("Instantiation of " + IMPL_CLASS_NAMES[i] + " failed.", e);
                continue;
            }
            catch (InstantiationException e)
            {
                log.error("Instantiation of " + IMPL_CLASS_NAMES[i] + " failed.", e);
                continue;
            }
            catch (IllegalAccessException e)
            {
                log.error("Instantiation of " + IMPL_CLASS_NAMES[i] + " failed.", e);
                continue;
            }
            catch (ClassCastException e)
            {
                log.error("Initializer " + IMPL_CLASS_NAMES[i] + " does not implement IProgramInitializer ?!");
                continue;
            }
        }

        // Callers must handle null when no candidate loads or supports the type.
        return null;
    }
}
