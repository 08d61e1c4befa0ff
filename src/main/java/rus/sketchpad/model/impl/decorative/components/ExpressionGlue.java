/*
 * Turns a script into the text of a TextObject. The script runs in a child scripting context, and
 * its result is formatted with a MessageFormat. The canvas objects the script refers to become the
 * glue's parents. These parents are rebound after the next execution from the dependencies the
 * context detected, or set directly from a saved map when the glue is loaded. Two transient flags
 * drive validate: outputDirty asks for the script to run again, and parentsDirty asks for the
 * parents to be rebound. Renamed or substituted parents are handled by rewriting the script text
 * through SourceTransformer, which goes back through setScriptletSource.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.helpers.scripting.ScriptException;
import rus.sketchpad.helpers.scripting.SourceTransformer;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractDependentGlue;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class ExpressionGlue extends AbstractDependentGlue implements IMovableGlue {

   /**
    * Fallback expression when a stored glue has no "expression" entry.
    */
   public static final String DEFAULT_SCRIPT = "0;";
   /**
    * Formats argument 0 as a number with three decimals and at least one integer digit, for
    * example 3.14159 becomes "3.142".
    */
   public static final String DEFAULT_PATTERN = "{0,number,#####0.000}";

   /**
    * A child of the context passed in, owned by this glue and destroyed on detach.
    */
   private IScriptingContext scriptContext;
   private MessageFormat format = new MessageFormat(DEFAULT_PATTERN);

   /**
    * Not saved. They start true so the first validate runs the script and binds the parents.
    */
   private transient boolean parentsDirty = true;
   private transient boolean outputDirty = true;

   public ExpressionGlue(IScriptingContext ctx, String script, MessageFormat format) {
      super("expression-glue");
      this.format = format;
      scriptContext = ctx.createChild();
      scriptContext.setScriptSource(script);
   }

   public ExpressionGlue(IScriptingContext ctx, String script, String pattern) {
      super("expression-glue");
      setFormatPattern(pattern);
      scriptContext = ctx.createChild();
      scriptContext.setScriptSource(script);
   }

   public ExpressionGlue(ILoadNode node) throws StorageException {
      super(node, "expression-glue");
      setFormatPattern(node.subNode("format").getString(DEFAULT_PATTERN));
      // The loaded glue derives its own child from the shared context placed on the load node.
      scriptContext = ((IScriptingContext) node.getContextVariable("scripting-context")).createChild();
      String script = node.subNode("expression").getString(DEFAULT_SCRIPT);
      // Load parents links without initializing this glue.
      Map parents = (Map) node.subNode("parents").getObject();
      // Map of renames (think of 'scriptlet', 'scriptlet1' rename).
      Map renames = new HashMap(5);
      // Saved parents are keyed by the uid each had when stored. A key that differs from the
      // object's current uid means that object was renamed. For example, the key "scriptlet" with
      // an object whose uid is now "scriptlet1" adds the entry scriptlet→scriptlet1.
      for (Iterator i = parents.entrySet().iterator(); i.hasNext(); ) {
         Map.Entry entry = (Map.Entry) i.next();
         String key = (String) entry.getKey();
         ICanvasObject value = (ICanvasObject) entry.getValue();
         if (!value.getUid().equals(key)) {
            renames.put(key, value.getUid());
         }
      }
      // Rebind script to new names of target objects if renames happened
      if (!renames.isEmpty()) {
         // The saved parents are bound directly, so loading needs no script run to find them.
         setScriptletSource(SourceTransformer.transformSource(script, renames), parents.values());
      } else {
         setScriptletSource(script, parents.values());
      }
   }

   public String getScriptletSource() {
      return scriptContext.getScriptSource();
   }

   /**
    * The script is replaced only when the text changes. Its parents become known only after the
    * next execution, so the whole hierarchy of the controlled object is invalidated.
    */
   public void setScriptletSource(String source) {
      assert source != null: "source can't be null!";
      if (!source.equals(scriptContext.getScriptSource())) {
         scriptContext.setScriptSource(source);
         parentsDirty = true;
         outputDirty = true;
         if (getControlledObject() != null) {
            getControlledObject().invalidateHierarchy();
         }
      }
   }

   /**
    * Used during loading, where the parents are known in advance. It binds them at once and leaves
    * parentsDirty unchanged.
    */
   protected void setScriptletSource(String source, Collection parents) {
      assert source != null: "source can't be null!";
      if (!source.equals(scriptContext.getScriptSource())) {
         scriptContext.setScriptSource(source);
         rebindToParents(parents);
         outputDirty = true;
         if (getControlledObject() != null) {
            getControlledObject().invalidate();
         }
      }
   }

   private void rebindToParents() {
      // Uses the dependencies the scripting context found, so it only has a meaning after execute
      // has run.
      rebindToParents(scriptContext.getDetectedDependencies().values());
   }

   private void rebindToParents(Collection parents) {
      // Parents are replaced, not merged.
      clearParents();
      for (Iterator i = parents.iterator(); i.hasNext(); ) {
         ICanvasObject obj = (ICanvasObject) i.next();
         addParent(obj);
      }
   }

   public void attach(ICanvasObject controlledObject) {
      super.attach(controlledObject);
      // Script will assume 'this' as controlled glue
      scriptContext.setScopeObject(this);
      // The context takes the controlled object's uid as its name.
      scriptContext.setName(controlledObject.getUid());
   }

   public void detach() {
      super.detach();
      // Ends the child context owned by this glue.
      scriptContext.destroy();
   }

   public MessageFormat getFormat() {
      return format;
   }

   public void setFormat(MessageFormat format) {
      this.format = format;
      if (getControlledObject() != null) {
         getControlledObject().invalidate();
      }
   }

   public String getFormatPattern() {
      return format.toPattern();
   }

   /**
    * Changes the pattern of the existing MessageFormat in place, so the no-argument default
    * instance is reused.
    */
   public void setFormatPattern(String pattern) {
      format.applyPattern(pattern);
      if (getControlledObject() != null) {
         getControlledObject().invalidate();
      }
   }

   public Class getParentType(int parent) {
      // Valid indices are 0 to size-1. With two parents, index 2 throws.
      if (parent >= 0 && parent < getParentsInternal().size()) {
        return ICanvasObject.class;
      }
      throw new IllegalArgumentException("Index should be >=0 && <" + getParentsInternal().size() + " only");
   }

   /**
    * Runs only while outputDirty is set. The cast requires the controlled object to be a
    * TextObject.
    */
   public void validate() {
      if (outputDirty) {
         TextObject obj = (TextObject) getControlledObject();
         try {
            Object result = scriptContext.execute();
            // Parents are rebound after execute, because the detected dependencies come from that
            // run.
            if (parentsDirty) {
               rebindToParents();
               parentsDirty = false;
            }
            // The result is wrapped as argument 0 for the format, so DEFAULT_PATTERN formats it as
            // a number.
            obj.setText(format.format(new Object[]{result}));
         } catch (ScriptException ex) {
            // On failure the text shows the root cause's message. Clearing outputDirty stops the
            // script from running again until the source changes.
            GuiUtils.showScriptError(MessageFormat.format(SketchpadResources.getString("invalid-script.expression-glue"), obj), ex);
            obj.setText(GuiUtils.getRootCause(ex).getMessage());
            outputDirty = false;
         }
      }
   }

   /**
    * True for a direct parent, or when any parent depends on obj in turn, which searches the whole
    * chain of parents.
    */
   public boolean isDepends(ICanvasObject obj) {
      if (getParentsInternal().contains(obj)) {
         return true;
      }
      for (Iterator parents = getParentsInternal().iterator(); parents.hasNext(); ) {
         ICanvasObject parent = (ICanvasObject) parents.next();
         if (parent.isDepends(obj)) {
            return true;
         }
      }
      return false;
   }

   public boolean isParentsValid() {
      for (Iterator i = getParentsInternal().iterator(); i.hasNext(); ) {
         ICanvasObject obj = (ICanvasObject) i.next();
         if (!obj.isValid()) {
            return false;
         }
      }
      return true;
   }

   /**
    * A zero vector means that parent movement never moves this component.
    */
   public Vector2D transferMovement(ICanvasObject parent, Vector2D movement) {
      return Vector2D.ZERO;
   }

   public Vector2D move(Vector2D offset) {
      ((IComponentObject) getControlledObject()).shiftLocation(offset);
      return offset;
   }

   /**
    * Only a current parent can be substituted. Its uid is rewritten to the new uid in the script,
    * which marks the parents dirty so they are rebound on the next validate.
    */
   public boolean substitute(ICanvasObject oldobj, ICanvasObject newobj) {
      if (getParentsInternal().contains(oldobj)) {
         setScriptletSource(SourceTransformer.transformSource(getScriptletSource(), Collections.singletonMap(oldobj.getUid(),
            newobj.getUid())));
         return true;
      }
      return false;
   }

   public void save(IStoreNode node) throws StorageException {
      super.save(node);
      node.subNode("format").put(getFormatPattern());
      node.subNode("expression").put(getScriptletSource());
      List parents = getParentsInternal();
      // Stored as uid→object so that loading can detect renames by comparing each key with the
      // object's uid.
      Map parentMap = new HashMap(parents.size() * 2 / 3);
      for (Iterator i = parents.iterator(); i.hasNext(); ) {
         ICanvasObject obj = (ICanvasObject) i.next();
         parentMap.put(obj.getUid(), obj);
      }
      node.subNode("parents").put(parentMap);
   }


   public void objectUidChanged(ICanvasObject obj, String oldName, String newName) {
      super.objectUidChanged(obj, oldName, newName);
      // An unchanged name leaves the script as it is, which avoids a needless invalidation.
      if (!oldName.equals(newName)) {
         setScriptletSource(SourceTransformer.transformSource(getScriptletSource(), Collections.singletonMap(oldName, newName)));
      }
   }
}
