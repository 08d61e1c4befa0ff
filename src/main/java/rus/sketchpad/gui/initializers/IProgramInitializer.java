package rus.sketchpad.gui.initializers;

import java.io.IOException;

import org.jdom.JDOMException;

import rus.sketchpad.storage.StorageException;

/**
 * The interface that should be implemented by every "initializer" class.
 *
 */
public interface IProgramInitializer
{
    /**
     * Returns <code>true</code> if this implementation can be used
     * for an application of the given <code>applicationType</code>
     */
    boolean isApplicationTypeSupported(String applicationType);

    /**
     * This method should creates all required resources,
     * setup all application-specific configurations and so on.
     * This method is usually called before any other method in this
     * interface, so that you can register some kind of object factory here.
     *
     * @throws java.io.IOException if can not read class path resources
     * @throws org.jdom.JDOMException if can not parse XML defining the application context
     * @throws StorageException if application failed to create/load the document to be viewed
     */
    void doInitialize() throws IOException, JDOMException, StorageException;
    
    /**
     * Returns the instance of a requested bean. Beans could be named
     * or identified by some other means by this Initializer implementation.
     * In this case, <code>beanID</code> identifies bean registered with this particular
     * Initializer class. This method should be invoked only after {@link #doInitialize()}
     * method has been called and only in case if {@link #doInitialize()} method
     * has been executed successfully.
     */
    Object getBean(String beanID) throws IOException, JDOMException, StorageException;
}
