/*
 * Saves a storage tree to an IResource as pretty-printed XML under a "root" element and loads it
 * back, with StorageUtils converting between the tree and the XML elements in both directions.
 * Each call takes a fresh writer or reader from the resource and closes it in a finally block.
 * Close failures are only logged, so they never replace an exception already being thrown. I/O and
 * parse failures surface as StorageException naming the resource.
 */
package rus.sketchpad.storage.impl;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import rus.sketchpad.helpers.IResource;
import rus.sketchpad.storage.IStorageNode;
import rus.sketchpad.storage.IStorageSerializer;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageUtils;

public class ResourceSerializer implements IStorageSerializer
{
    private static final Log log = LogFactory.getLog("rus.sketchpad.storage.impl.ResourceSerializer");

	private final IResource resource;

	public ResourceSerializer(IResource resource)
	{
		this.resource = resource;
	}

	public void serialize(IStorageNode structureRoot)
		throws StorageException
	{
		final Element root = new Element("root");
		// The tree is converted before the writer is opened, so a conversion failure leaves the
		// resource untouched.
		StorageUtils.exportToXML(structureRoot, root);

		XMLOutputter outputter = new XMLOutputter();
		outputter.setFormat( Format.getPrettyFormat() );
		// With a Writer as the target, this encoding only goes into the XML declaration; the
		// writer itself decides the actual character encoding.
		outputter.getFormat().setEncoding("UTF-8");
		outputter.getFormat().setOmitDeclaration(false);

		Writer w = resource.getWriter();
		try
		{
			outputter.getFormat().setOmitEncoding(false);
			outputter.output(root, w);
		}
		catch( IOException iex )
		{
			throw new StorageException( "IO error while trying to serialize to " + resource, iex );
		}
		finally
		{
			try
			{
				w.close();
			}
			catch (IOException e)
			{
				log.error("Error while closing", e);
			}
		}
	}

	public IStorageNode deserialize()
		throws StorageException
	{
		// Taken outside the try, so if the resource cannot supply a reader there is nothing to
		// close.
		final Reader r = resource.getReader();
		try
		{
			SAXBuilder builder = new SAXBuilder();
			// External entities are never resolved
			builder.setEntityResolver(new EntityResolver()
			{
				public InputSource resolveEntity(String publicId, String systemId)
				{
					return new InputSource(new StringReader(""));
				}
			});
			Document doc = builder.build(r);
			// The document's root element is handed to the importer, matching the "root" element
			// that serialize writes.
			return StorageUtils.importFromXML( doc.getRootElement() );
		}
		catch ( IOException iex )
		{
			throw new StorageException( "IO error while building doc from " + resource, iex );
		}
		catch ( JDOMException jdex)
		{
			throw new StorageException( "JDOM error while building doc from " + resource, jdex );
		}
		finally
		{
			try
			{
				r.close();
			}
			catch (IOException e)
			{
				log.error("Error while closing", e);
			}
		}
	}
}
