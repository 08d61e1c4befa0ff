/*
 * Converts colors, fonts, dimensions, 2D sizes and vectors, visibilities, model restrictions and
 * enum types to and from storage nodes. store tags the node with a "type" attribute and writes the
 * value as a string, or, for restrictions, as boolean sub-nodes. load reads that attribute back
 * and hands the node's content to the matching parser. The tag strings written by store are the
 * keys that load and canLoad look up, so renaming a constant leaves earlier stored data
 * unreadable.
 */
package rus.sketchpad.storage.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.EnumType;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageUtils;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;

public class SimpleObjectFactory
{
    private static final Log log = LogFactory.getLog("rus.sketchpad.storage.impl.SimpleObjectFactory");

	public static final String COLOR_TYPE = "color";
	public static final String FONT_TYPE = "font";
	public static final String DIMENSION_TYPE = "dimension";
	public static final String VECTOR2D_TYPE = "vector";
	public static final String SIZE2D_TYPE = "size";
	public static final String VISIBILITY_TYPE = "visibility";
	public static final String RESTRICTION_TYPE = "restriction";
	public static final String ENUM_TYPE = "enum";

	public static final String SUBTYPE_KEY = "subtype";

	/**
	 * Holds every tag that load dispatches on; canLoad tests membership here, so a new tag must be
	 * added both here and as a branch in load.
	 */
	private static final Set SUPPORTED_TYPES = new HashSet(10);
	static
	{
		SUPPORTED_TYPES.add(COLOR_TYPE);
		SUPPORTED_TYPES.add(FONT_TYPE);
		SUPPORTED_TYPES.add(DIMENSION_TYPE);
		SUPPORTED_TYPES.add(VECTOR2D_TYPE);
		SUPPORTED_TYPES.add(SIZE2D_TYPE);
		SUPPORTED_TYPES.add(VISIBILITY_TYPE);
		SUPPORTED_TYPES.add(RESTRICTION_TYPE);
		SUPPORTED_TYPES.add(ENUM_TYPE);
	}

	public boolean canStore(Object obj)
	{
		// Uses instanceof, so subclasses of these types also pass.
		return ( obj instanceof Color ) ||
				( obj instanceof Font ) ||
				( obj instanceof Dimension ) ||
				( obj instanceof Size2D ) ||
				( obj instanceof Vector2D ) ||
				( obj instanceof EnumType );
	}

	/**
	 * Branches are tried in order and the first instanceof match picks the tag, so an object
	 * matching several branches is stored under the earliest one.
	 */
	public void store(Object obj, IStoreNode node)
		throws StorageException
	{
		// fixme: remove all storage const to external constants
		if ( obj instanceof Color )
		{
			node.setAttribute("type", COLOR_TYPE);
			node.put( StorageUtils.toString( (Color) obj, true ) );
		}
		else if ( obj instanceof Font )
		{
			node.setAttribute("type", FONT_TYPE);
			node.put( StorageUtils.toString( (Font) obj ) );
		}
		else if ( obj instanceof Dimension )
		{
			node.setAttribute("type", DIMENSION_TYPE);
			node.put( StorageUtils.toString( (Dimension) obj ) );
		}
		else if ( obj instanceof Size2D )
		{
			node.setAttribute("type", SIZE2D_TYPE);
			node.put( StorageUtils.toString( (Size2D) obj ) );
		}
		else if ( obj instanceof Vector2D )
		{
			node.setAttribute("type", VECTOR2D_TYPE);
			node.put( StorageUtils.toString( (Vector2D) obj ) );
		}
		else if ( obj instanceof Visibility )
		{
			node.setAttribute("type", VISIBILITY_TYPE);
			node.put( ((Visibility) obj).getName() );
		}
		else if ( obj instanceof IModelRestriction )
		{
			node.setAttribute("type", RESTRICTION_TYPE);

			IModelRestriction restr = (IModelRestriction) obj;
			// Each flag gets its own named sub-node; load reads them back by these exact names, so
			// both sides must change together.
			node.subNode("editable").put( restr.isEditable() );
			node.subNode("movable").put( restr.isMovable() );
			node.subNode("selectable").put( restr.isSelectable() );
		}
		else if ( obj instanceof EnumType )
		{
			final EnumType et = (EnumType) obj;
			node.setAttribute("type", ENUM_TYPE);
			// Records the concrete class name so load can find the class with Class.forName; the
			// node's value holds only the constant's name.
			node.setAttribute(SUBTYPE_KEY, obj.getClass().getName() );
			node.put( et.getName() );
		}
		else
		{
			throw new StorageException("Can't store object of this type:" + obj);
		}
	}

	public boolean canLoad(ILoadNode node)
	{
		// If getAttribute returns null, HashSet.contains(null) is false here, so the node is
		// reported as unloadable.
		return SUPPORTED_TYPES.contains( node.getAttribute("type") );
	}

	public Object load(ILoadNode node)
		throws StorageException
	{
		String type = node.getAttribute("type");

		if ( COLOR_TYPE.equals(type) )
		{
			return StorageUtils.parseColor( node.getString() );
		}
		else if ( FONT_TYPE.equals(type) )
		{
			return StorageUtils.parseFont( node.getString() );
		}
		else if ( DIMENSION_TYPE.equals(type) )
		{
			return StorageUtils.parseSize( node.getString() );
		}
		else if ( SIZE2D_TYPE.equals(type) )
		{
			return StorageUtils.parseSize2D( node.getString() );
		}
		else if ( VECTOR2D_TYPE.equals(type) )
		{
			return StorageUtils.parseVector( node.getString() );
		}
		else if ( VISIBILITY_TYPE.equals(type) )
		{
			return Visibility.forName( node.getString() );
		}
		else if ( RESTRICTION_TYPE.equals(type) )
		{
			boolean movable = node.subNode("movable").getBoolean();
			boolean selectable = node.subNode("selectable").getBoolean();
			boolean editable = node.subNode("editable").getBoolean();
			// Unlike the three flags above, this one is read with a false argument, and store
			// writes no modelhidden sub-node.
			boolean modelHidden = node.subNode("modelhidden").getBoolean(false);
			return new CommonModelRestriction(editable, movable, selectable, modelHidden);
		}
		else if ( ENUM_TYPE.equals(type) )
		{
			final String eclass = node.getAttribute(SUBTYPE_KEY);
			try
			{
				// Any Throwable, from the class lookup or from getEnum, is turned into a
				// StorageException that names the class.
				return EnumType.getEnum( Class.forName(eclass), node.getString() );
			}
			catch ( Throwable ce )
			{
				StorageException se = new StorageException("Can't find enum class:" + eclass);
				throw se;
			}
		}
		else
		{
			// Reached for a missing or unknown tag, for example a node whose type is "shape".
			throw new StorageException("Can't load object of this type:'" + type + "'");
		}
	}

}
