/*
 * Rebuilds stored objects from load nodes by their type id. The static set of ids is handed to
 * AbstractObjectFactory in the constructor, declaring the types this factory serves. load reads
 * the node's "type" attribute and calls the node constructor of the matching class. An id placed
 * in the set without a branch in load reaches the final StorageException, so the set and the
 * branches must be kept in step.
 */
package rus.sketchpad.model.impl.common;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.PropertyExpression;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.impl.AbstractObjectFactory;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.CurveStyle;

public class CommonObjectFactory extends AbstractObjectFactory
{
	private static final Log log = LogFactory.getLog(CommonObjectFactory.class);

	/**
	 * Static and shared by all instances; the static block fills it before any constructor can
	 * pass it to super.
	 */
	private final static Set types = new HashSet();
	public static final String CURVE_STYLE_TYPE_ID = "curve-style";
	public static final String COMPONENT_STYLE_TYPE_ID = "component-style";
	public static final String CURVE_LABEL_GLUE_TYPE_ID = "curve-label-glue";
	public static final String EMPTY_COMPONENT_GLUE_TYPE_ID = "component-glue:empty";
	public static final String POINT_COMPONENT_GLUE_TYPE_ID = "component-glue:point-on-curve";
	public static final String COMMON_MR_TYPE_ID = "common-mr";
	public static final String SIMPLE_EVENT_LISTENER_TYPE_ID = "simple-event-listener";
	public static final String PROPERTY_EXPRESSION_TYPE_ID = "property-expression";
	static
	{
		types.add(COMMON_MR_TYPE_ID);
		types.add(CURVE_STYLE_TYPE_ID);
		types.add(COMPONENT_STYLE_TYPE_ID);
		types.add(CURVE_LABEL_GLUE_TYPE_ID);
		types.add(EMPTY_COMPONENT_GLUE_TYPE_ID);
		types.add(POINT_COMPONENT_GLUE_TYPE_ID);
		types.add(SIMPLE_EVENT_LISTENER_TYPE_ID);
		types.add(PROPERTY_EXPRESSION_TYPE_ID);
	}

	public CommonObjectFactory()
	{
		super(types);
	}

	public Object load(ILoadNode node) throws StorageException
	{
		// Each comparison calls equals on the constant, so a null type matches no branch and ends
		// in the StorageException instead of a NullPointerException.
		String type = node.getAttribute("type");
		// The ids are distinct strings, so the order of the branches does not affect which class
		// is built.
		if (CURVE_STYLE_TYPE_ID.equals(type))
			return new CurveStyle(node);
		else if (COMPONENT_STYLE_TYPE_ID.equals(type))
			return new ComponentStyle(node);
		else if (CURVE_LABEL_GLUE_TYPE_ID.equals(type))
			return new CurveLabelGlue(node);
		else if (EMPTY_COMPONENT_GLUE_TYPE_ID.equals(type))
			return new EmptyComponentGlue(node);
		else if (POINT_COMPONENT_GLUE_TYPE_ID.equals(type))
			return new PointComponentGlue(node);
		else if (COMMON_MR_TYPE_ID.equals(type))
			return new CommonModelRestriction(node);
		else if (SIMPLE_EVENT_LISTENER_TYPE_ID.equals(type))
			return new SimpleEventListener(node);
		else if (PROPERTY_EXPRESSION_TYPE_ID.equals(type))	
			return new PropertyExpression(node);			
		else
			throw new StorageException("Can't load object of type:" + type);
	}
}
