/*
 * Converts single values to and from text and copies storage node trees to and from JDOM elements.
 * exportToXML walks a node recursively, choosing between a value, list or map items, and named
 * sub-nodes. importFromXML does the reverse: it picks a parser from the node's "type" attribute,
 * otherwise falls back to named child elements, and the public overloads wrap the filled
 * RAMStorage in a LoadNode. Each toString and its parse method must stay in step, since import
 * reads exactly what export writes, and getPrimitiveTypeName's names are the ones the import
 * switch tests.
 */
package rus.sketchpad.storage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

import rus.sketchpad.helpers.EnumType;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.impl.LoadNode;
import rus.sketchpad.storage.impl.LoadRefResolver;
import rus.sketchpad.storage.impl.RAMStorage;
import rus.sketchpad.storage.impl.StoreNode;
import rus.sketchpad.storage.impl.StoreRefResolver;

/**
 * Value formats of the storage and its XML form: every node is an element, its attributes are
 * attributes in {@link #SYSTEM_NAMESPACE}, a simple value is the element's text, named children are
 * child elements, list items are <code>item</code> and map entries <code>entry</code> elements.
 */
public final class StorageUtils
{
	/**
	 * importFromXML copies only attributes in this namespace into the node, so xml:space and the
	 * plain "class" attribute of enums never become node attributes.
	 */
	public static final Namespace SYSTEM_NAMESPACE = Namespace.getNamespace("sys", "http://sketchpad.rus/storage/system");

	private static final String BINARY_TYPE = "binary";

	private StorageUtils()
	{
	}

	//----------------------------------------------------------------------
	// simple values

	public static String toString(Color c, boolean alpha)
	{
		// Example: Color(255, 8, 0, 128) gives "#ff0800", or "#ff080080" with alpha.
		String s = "#" + hex(c.getRed()) + hex(c.getGreen()) + hex(c.getBlue());
		return alpha ? s + hex(c.getAlpha()) : s;
	}

	private static String hex(int i)
	{
		// Pads single hex digits so each channel of 0 to 255 takes exactly two characters: 8 gives
		// "08", 171 gives "ab".
		return (i < 16 ? "0" : "") + Integer.toHexString(i);
	}

	public static Color parseColor(String s)
	{
		s = s.trim();
		// Expects "#" at index 0 and two hex digits per channel; without digits 8 and 9 alpha is
		// 255. "#ff0800" gives (255, 8, 0, 255); a shorter string throws
		// StringIndexOutOfBoundsException.
		int r = Integer.parseInt(s.substring(1, 3), 16);
		int g = Integer.parseInt(s.substring(3, 5), 16);
		int b = Integer.parseInt(s.substring(5, 7), 16);
		int a = s.length() >= 9 ? Integer.parseInt(s.substring(7, 9), 16) : 255;
		return new Color(r, g, b, a);
	}

	public static String toString(Font f)
	{
		// Writes the name-style-size form that Font.decode reads back: a bold italic 12-point
		// "Serif" becomes "Serif-bolditalic-12".
		String style = f.isBold() ? (f.isItalic() ? "bolditalic" : "bold") : (f.isItalic() ? "italic" : "plain");
		return f.getName() + "-" + style + "-" + f.getSize();
	}

	public static Font parseFont(String s)
	{
		return Font.decode(s.trim());
	}

	public static String toString(Dimension d)
	{
		return d.width + "," + d.height;
	}

	public static Dimension parseSize(String s)
	{
		// The int casts truncate toward zero: "3.9,-2.7" gives Dimension(3, -2).
		double[] v = parseNumbers(s, 2);
		return new Dimension((int) v[0], (int) v[1]);
	}

	public static String toString(Size2D s)
	{
		return s.width + "," + s.height;
	}

	public static Size2D parseSize2D(String s)
	{
		double[] v = parseNumbers(s, 2);
		return new Size2D(v[0], v[1]);
	}

	public static String toString(Vector2D v)
	{
		return v.x + "," + v.y;
	}

	public static Vector2D parseVector(String s)
	{
		double[] v = parseNumbers(s, 2);
		return new Vector2D(v[0], v[1]);
	}

	public static String toString(Insets i)
	{
		// Order top, left, bottom, right matches the Insets constructor order used in parseInsets.
		return i.top + "," + i.left + "," + i.bottom + "," + i.right;
	}

	public static Insets parseInsets(String s)
	{
		double[] v = parseNumbers(s, 4);
		return new Insets((int) v[0], (int) v[1], (int) v[2], (int) v[3]);
	}

	public static String toString(Rectangle2D r)
	{
		// Writes x, y, width, height as doubles, for example "1.0,2.0,3.0,4.0", which
		// parseRectangle reads in the same order.
		return r.getX() + "," + r.getY() + "," + r.getWidth() + "," + r.getHeight();
	}

	public static Rectangle2D parseRectangle(String s)
	{
		double[] v = parseNumbers(s, 4);
		return new Rectangle2D.Double(v[0], v[1], v[2], v[3]);
	}

	private static double[] parseNumbers(String s, int count)
	{
		// split drops trailing empty parts, so "1,2," still counts as two numbers; each part is
		// trimmed, so "1, 2" parses too, and a non-number throws NumberFormatException.
		String[] parts = s.split(",");
		if (parts.length != count)
		{
			throw new IllegalArgumentException("Expected " + count + " numbers in '" + s + "'");
		}
		double[] v = new double[count];
		for (int i = 0; i < count; i++)
		{
			v[i] = Double.parseDouble(parts[i].trim());
		}
		return v;
	}

	/**
	 * Type name of a simple value, as {@link rus.sketchpad.storage.impl.PreferencesSerializer} and the XML form know it.
	 */
	public static String getPrimitiveTypeName(Object val)
		throws StorageException
	{
		// Returns the same type names importFromXML switches on; a null value is tested first so
		// the message below never calls getClass on null, and any other class, such as Long,
		// throws.
		if (val == null) return "null";
		if (val instanceof String) return "string";
		if (val instanceof Integer) return "int";
		if (val instanceof Double) return "double";
		if (val instanceof Boolean) return "bool";
		if (val instanceof Color) return "color";
		if (val instanceof Font) return "font";
		if (val instanceof Vector2D) return "vector";
		if (val instanceof Size2D) return "size";
		if (val instanceof Dimension) return "dimension";
		if (val instanceof Insets) return "insets";
		if (val instanceof Rectangle2D) return "rectangle";
		if (val instanceof Class) return "class";
		if (val instanceof EnumType) return "enum";
		if (val instanceof IStorageNode) return "sub-node";
		if (val instanceof byte[]) return BINARY_TYPE;
		throw new StorageException("Can't store value of " + val.getClass() + ": " + val);
	}

	//----------------------------------------------------------------------
	// nodes

	public static IStoreNode defaultStoreNode(IStorageNode node, IObjectFactory factory)
	{
		// Each default store node gets its own new StoreRefResolver.
		return new StoreNode(node, new StoreRefResolver(), factory);
	}

	public static void exportToXML(IStorageNode node, Element element)
	{
		// Every attribute, including "type", goes into SYSTEM_NAMESPACE, which is where import
		// reads "type" back from.
		for (Iterator i = node.attributes(); i.hasNext(); )
		{
			String name = (String) i.next();
			element.setAttribute(name, node.getAttribute(name), SYSTEM_NAMESPACE);
		}

		String type = node.getAttribute("type");
		if (node.hasValue())
		{
			Object value = node.getObject();
			if (value == null)
			{
				// nothing is stored for a null value
			}
			else if (value instanceof IStorageNode)
			{
				// A nested node is wrapped in a "storage" child, the element import looks up with
				// getChild("storage").
				Element sub = new Element("storage");
				exportToXML((IStorageNode) value, sub);
				element.addContent(sub);
			}
			else if (value instanceof EnumType)
			{
				// The enum's class goes in a plain attribute, which import reads with
				// getAttributeValue("class") to rebuild the value by its name.
				element.setAttribute("class", value.getClass().getName());
				element.setText(((EnumType) value).getName());
			}
			else
			{
				String text = valueToString(value);
				// Text with leading or trailing whitespace gets xml:space="preserve"; on import
				// only "string" uses the untrimmed text, so " a " keeps its spaces there.
				if (!text.equals(text.trim()))
				{
					element.setAttribute("space", "preserve", Namespace.XML_NAMESPACE);
				}
				element.setText(text);
			}
		}
		else if ("list".equals(type) || "map".equals(type))
		{
			// Children are written without names; import rebuilds them by position through
			// prepareCollection.
			String itemName = "list".equals(type) ? "item" : "entry";
			for (Iterator i = node.nodes(); i.hasNext(); )
			{
				Element sub = new Element(itemName);
				exportToXML((IStorageNode) i.next(), sub);
				element.addContent(sub);
			}
		}
		else
		{
			// Each sub-node name becomes an element name, so it must be a name JDOM accepts for an
			// element.
			for (Iterator i = node.nodeNames(); i.hasNext(); )
			{
				String name = (String) i.next();
				Element sub = new Element(name);
				exportToXML(node.subNode(name), sub);
				element.addContent(sub);
			}
		}
	}

	private static String valueToString(Object value)
	{
		// Colors are always written with alpha, so import sees four channels.
		if (value instanceof Color) return toString((Color) value, true);
		if (value instanceof Font) return toString((Font) value);
		if (value instanceof Vector2D) return toString((Vector2D) value);
		if (value instanceof Size2D) return toString((Size2D) value);
		if (value instanceof Dimension) return toString((Dimension) value);
		if (value instanceof Insets) return toString((Insets) value);
		if (value instanceof Rectangle2D) return toString((Rectangle2D) value);
		if (value instanceof Class) return ((Class) value).getName();
		// The MIME encoder breaks lines every 76 characters; the MIME decoder on import skips
		// those line breaks.
		if (value instanceof byte[]) return Base64.getMimeEncoder().encodeToString((byte[]) value);
		// Strings, Integers, Doubles and Booleans take plain toString, which parseInt, parseDouble
		// and Boolean.valueOf read back.
		return value.toString();
	}

	public static IStorageNode importFromXML(Element element)
		throws StorageException
	{
		RAMStorage root = new RAMStorage();
		importFromXML(element, root);
		return root;
	}

	public static ILoadNode importFromXML(Element element, IObjectFactory factory)
		throws StorageException
	{
		return importFromXML(element, factory, new RAMStorage());
	}

	public static ILoadNode importFromXML(Element element, IObjectFactory factory, IStorageNode root)
		throws StorageException
	{
		importFromXML(element, root);
		// The resolver is built over the root, so references resolve against the whole imported
		// tree.
		return new LoadNode(root, new LoadRefResolver(root), factory);
	}

	private static void importFromXML(Element element, IStorageNode node)
		throws StorageException
	{
		for (Iterator i = element.getAttributes().iterator(); i.hasNext(); )
		{
			org.jdom.Attribute a = (org.jdom.Attribute) i.next();
			if (SYSTEM_NAMESPACE.getURI().equals(a.getNamespaceURI()))
			{
				node.setAttribute(a.getName(), a.getValue());
			}
		}

		String type = node.getAttribute("type");
		// Parsers get trimmed text; the "string" case reads getText untrimmed to keep the
		// whitespace export preserved.
		String text = element.getTextTrim();
		try
		{
			if ("string".equals(type)) node.put(element.getText());
			else if ("int".equals(type)) node.put(Integer.parseInt(text));
			else if ("double".equals(type)) node.put(Double.parseDouble(text));
			else if ("bool".equals(type)) node.put(Boolean.valueOf(text));
			else if ("color".equals(type)) node.put(parseColor(text));
			else if ("font".equals(type)) node.put(parseFont(text));
			else if ("vector".equals(type)) node.put(parseVector(text));
			else if ("size".equals(type)) node.put(parseSize2D(text));
			else if ("dimension".equals(type)) node.put(parseSize(text));
			else if ("insets".equals(type)) node.put(parseInsets(text));
			else if ("rectangle".equals(type)) node.put(parseRectangle(text));
			else if ("null".equals(type)) node.put((Object) null);
			else if ("class".equals(type)) node.put(Class.forName(text));
			else if ("enum".equals(type)) node.put(EnumType.getEnum(element.getAttributeValue("class"), text));
			else if (BINARY_TYPE.equals(type)) node.put(Base64.getMimeDecoder().decode(text));
			else if ("sub-node".equals(type))
			{
				// A sub-node element with no "storage" child still yields an empty sub node.
				RAMStorage sub = new RAMStorage();
				Element storage = element.getChild("storage");
				if (storage != null)
				{
					importFromXML(storage, sub);
				}
				node.put(sub);
			}
			else if ("list".equals(type) || "map".equals(type))
			{
				List items = element.getChildren("list".equals(type) ? "item" : "entry");
				// prepareCollection is given the item count, and the iterator it returns is
				// advanced once per item, in document order.
				Iterator nodes = node.prepareCollection(items.size());
				for (Iterator i = items.iterator(); i.hasNext(); )
				{
					importFromXML((Element) i.next(), (IStorageNode) nodes.next());
				}
			}
			else if (type == null && element.getChildren().isEmpty() && text.length() > 0)
			{
				// an untyped leaf, as written by hand: a string
				node.put(element.getText());
			}
			else
			{
				// Untyped elements, and elements whose type is none of the above, become named
				// sub-nodes; an untyped element with no children and blank text leaves the node
				// without a value.
				for (Iterator i = element.getChildren().iterator(); i.hasNext(); )
				{
					Element child = (Element) i.next();
					importFromXML(child, node.subNode(child.getName()));
				}
			}
		}
		catch (ClassNotFoundException e)
		{
			throw new StorageException("Can't load class '" + text + "'", e);
		}
		catch (RuntimeException e)
		{
			// Parse errors such as NumberFormatException or a too short color are rethrown as
			// StorageException naming the element and its type.
			throw new StorageException("Can't read value of <" + element.getName() + "> (type '" + type + "')", e);
		}
	}
}
