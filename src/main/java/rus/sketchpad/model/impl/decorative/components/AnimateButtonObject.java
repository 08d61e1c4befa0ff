/*
 * A button whose click script is generated, not edited. The script is an animate(...) call built
 * from the target's uid, the speed, the lower and upper bounds and the repeating type's JS name.
 * Each constructor and each setter rebuilds it through updateScript. For example, uid c1, speed
 * 2.0 and bounds 0.0 and 1.0 give "var c1_timer = animate( c1, 2.0, 0.0, 1.0, "<js name>",
 * c1_timer );". The five values are saved and loaded under matching subnodes.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.text.MessageFormat;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * <p/>
 * Button that animate parent children (contained unit).
 * Animation is realized as script executed when button click, this script content is
 * generated automaticaly
 */
public class AnimateButtonObject extends SimpleButtonObject
{
	private final static Log LOG = LogFactory.getLog(AnimateButtonObject.class);

	//scriptTemplate
	private MessageFormat scriptFormat = new MessageFormat(
	    "var {0}_timer = animate( {0}, {1}, {2}, {3}, \"{4}\", {0}_timer );", Locale.ENGLISH );

	private ICanvasObject target;

	private RepeatingType repeatingType;
	private double lowerBound;
	private double upperBound;
	private double speed;

	//ctor factory method
	public AnimateButtonObject(ButtonObjectFactory buttonObjectFactory, ICanvasObject target, double speed, double lowerBoundAngle,
	    double upperBoundAngle, RepeatingType repeatingType, IScriptingContext scriptingContext, String uid, Vector2D vector, ComponentStyle style, IModelRestriction restriction)
	{
		// The fields are set before updateScript, which reads all of them. target and
		// repeatingType must be non-null.
		super(buttonObjectFactory, "animate-button", "Button",scriptingContext, uid, vector, style, restriction);

		this.speed = speed;
		this.target = target;
		lowerBound = lowerBoundAngle;
		upperBound = upperBoundAngle;

		this.repeatingType = repeatingType;

		updateScript();
	}

	//ctor from node
	public AnimateButtonObject(ButtonObjectFactory parent, ILoadNode node)
			throws StorageException
	{
		super(parent, "animate-button", "Button", node);
		speed = node.subNode("speed").getDouble();
		target =  (ICanvasObject) node.subNode("target").getObject();

		lowerBound = node.subNode("lower-bound").getDouble();
		upperBound = node.subNode("upper-bound").getDouble();

		// Assumes the target has at least one glue parent, and only the first one is checked.
		Object canvasObject = target.getGlue().getParents().get(0);

        //a stored upper bound of 2*PI on a circle is replaced by 1.0
        if ( canvasObject instanceof ICircleObject && upperBound == 2*Math.PI )
        {
            upperBound = 1.0;
        }

		// The repeating type is read before updateScript, which calls its getJsName.
		repeatingType = (RepeatingType) node.subNode("repeating-type").getObject();

		updateScript();
	}

	public ICanvasObject getTarget()
	{
		return target;
	}

	public void setTarget(ICanvasObject target)
	{
		// Calls equals on the current target, so it must be non-null. On a real change the script
		// is rebuilt, and the old and new targets' hierarchies are invalidated.
		if ( !this.target.equals(target))
		{
			ICanvasObject old = this.target;
			this.target = target;
			updateScript();

			invalidateHierarchy(old, target);
		}
	}

	public double getSpeed()
	{
		return speed;
	}

	public void setSpeed(double speed)
	{
		this.speed = speed;
		updateScript();
	}

	public RepeatingType getRepeatingType()
	{
		return repeatingType;
	}

	public void setRepeatingType(RepeatingType repeatingType)
	{
		this.repeatingType = repeatingType;
		updateScript();
	}

	public double getLowerBound()
	{
		return lowerBound;
	}

	public void setLowerBound(double lowerBound)
	{
		this.lowerBound = lowerBound;
		updateScript();
	}

	public double getUpperBound()
	{
		return upperBound;
	}

	public void setUpperBound(double upperBound)
	{
		this.upperBound = upperBound;
		updateScript();
	}

	public String getScriptSource()
	{
		// Returns the script most recently generated by updateScript.
		return getScript();
	}

	public void setScriptSource(String source)
	{
	}

	private void updateScript()
	{
		setScript( scriptFormat.format(
                new Object[]{ target.getUid(), Double.toString(speed), Double.toString(lowerBound), Double.toString(upperBound), repeatingType.getJsName() }
		) );
	}

	public void save(IStoreNode node) throws StorageException
	{
		super.save(node);

		// These keys match the ones read by the loading constructor.
		node.subNode("speed").put(speed);
		node.subNode("target").put(target);
		node.subNode("lower-bound").put(lowerBound);
		node.subNode("upper-bound").put(upperBound);
		node.subNode("repeating-type").put(repeatingType);
	}


}
