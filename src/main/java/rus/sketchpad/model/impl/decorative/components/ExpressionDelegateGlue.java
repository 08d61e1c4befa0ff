/*
 * Keeps a script as a property expression stored on a separate target object, keyed by property
 * name, so the glue itself holds no script text. getExpression finds the target's expression for
 * propertyName, or creates and registers one. Through it, the script accessors, attach and detach
 * all work on that shared entry: attach makes sure the entry exists and detach removes it from the
 * target. save writes the target, the property name and the script. The load constructor reads
 * them back and takes the scripting context from the load node's "scripting-context" variable. The
 * glue has no parents and does not follow parent movement.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IPropertyExpression;
import rus.sketchpad.model.PropertyExpression;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class ExpressionDelegateGlue extends AbstractDependentGlue implements IMovableGlue {

   private static final Log log = LogFactory.getLog(ExpressionDelegateGlue.class);

   private String propertyName;
   private ICanvasObject target;
   private final IScriptingContext scriptingContext;

   public ExpressionDelegateGlue(IScriptingContext ctx, ICanvasObject target, String property, String script) {
      super("expression-delegate-glue");
      this.propertyName = property;
      this.target = target;
      scriptingContext = ctx;
      // This call can create and register the expression on the target, so target, propertyName
      // and scriptingContext must already be set.
      setScriptletSource(script);
   }

   public ExpressionDelegateGlue(ILoadNode node)
      throws StorageException {
      super(node, "expression-delegate-glue");
      // Target and property name are read before the script is applied, because setScriptletSource
      // looks up the expression by both.
      target = (ICanvasObject) node.subNode("target").getObject();
      propertyName = node.subNode("property-name").getString();
      scriptingContext = (IScriptingContext) node.getContextVariable("scripting-context");
      setScriptletSource(node.subNode("expression").getString());
   }

   public ICanvasObject getTargetObject() {
      return target;
   }

   public String getPropertyName() {
      return propertyName;
   }

   /**
    * Only the lookup key changes. Later calls search for the new name, so an expression kept under
    * the old name is not found by them.
    */
   public void setPropertyName(String propertyName) {
      this.propertyName = propertyName;
   }

   public String getScriptletSource() {
      return getExpression().getExpression();
   }

   public void setScriptletSource(String source) {
      assert source != null: "source can't be null!";
      getExpression().setExpression(source);
   }

   /**
    * A linear search that returns the first expression whose property name matches. On a miss it
    * adds a new PropertyExpression, so a later call with the same name finds that one instead of
    * creating another.
    */
   private IPropertyExpression getExpression() {
      for (IPropertyExpression expr : (List<IPropertyExpression>) target.getExpressions().getExpressions()) {
         if (propertyName.equals(expr.getPropertyName())) {
            return expr;
         }
      }
      IPropertyExpression expression = new PropertyExpression(scriptingContext, propertyName);
      target.getExpressions().add(expression);
      return expression;
   }

   public Class getParentType(int parent) {
      throw new IllegalArgumentException("There is no parents");
   }

   public void validate() {
   }

   public boolean isDepends(ICanvasObject obj) {
      return false;
   }

   public boolean isParentsValid() {
      return true;
   }

   public Vector2D transferMovement(ICanvasObject parent, Vector2D movement) {
      // A zero vector means that moving a parent never drags this component along.
      return Vector2D.ZERO;
   }

   public Vector2D move(Vector2D offset) {
      ((IComponentObject) getControlledObject()).shiftLocation(offset);
      return offset;
   }

   public boolean substitute(ICanvasObject obj, ICanvasObject obj1) {
      return false;
   }

   public void attach(ICanvasObject controlledObject) {
      super.attach(controlledObject);
      getExpression();
   }

   public void detach() {
      super.detach();
      // getExpression returns the registered entry, creating one first if it is missing, so the
      // net effect is that the target has no expression for this property name.
      target.getExpressions().remove(getExpression());
   }

   public void save(IStoreNode node) throws StorageException {
      super.save(node);
      node.subNode("target").put(target);
      node.subNode("property-name").put(propertyName);
      node.subNode("expression").put(getScriptletSource());
   }

}
