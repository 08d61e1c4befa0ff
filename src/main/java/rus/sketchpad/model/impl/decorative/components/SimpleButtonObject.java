/*
 * A button whose "action" event runs a script through a SimpleEventListener. The constructors for
 * new buttons create that listener with the default script from the resources and register it on
 * the event target for "action". The loading constructors instead take the first listener already
 * registered for "action", so the superclass loading must have restored it. setScript replaces the
 * listener's script and invalidates the button so the change is picked up.
 */
package rus.sketchpad.model.impl.decorative.components;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.scripting.IScriptingContext;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.common.SimpleEventListener;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

public class SimpleButtonObject extends ButtonObject {

   private static final Log log = LogFactory.getLog(SimpleButtonObject.class);

   protected final SimpleEventListener actionListener;

   /**
    * Read once when the class is loaded, so every new button starts with the same script text.
    */
   private static final String defaultScript = SketchpadResources.getString("default-script");

   public SimpleButtonObject(ButtonObjectFactory factory, IScriptingContext ctx, String uid, Vector2D location,
                             ComponentStyle style, IModelRestriction restriction) {
      this(factory, "simple-button", "Button", ctx, uid, location, style, restriction);
   }

   protected SimpleButtonObject(ButtonObjectFactory factory, String objectType, String factoryType, IScriptingContext ctx,
           String uid, Vector2D location, ComponentStyle style, IModelRestriction restriction) {
      super(factory, objectType, factoryType, uid, location, style, restriction);
      actionListener = new SimpleEventListener(ctx, defaultScript);
      getEventTarget().addEventListener("action", actionListener, false, true);
   }


   public SimpleButtonObject(ButtonObjectFactory factory, ILoadNode node) throws StorageException {
      this(factory, "simple-button", "Button", node);
   }

   protected SimpleButtonObject(ButtonObjectFactory factory, String objectType, String factoryType, ILoadNode node)
           throws StorageException {
      super(factory, objectType, factoryType, node);
      // Requires at least one "action" listener and that the first one is a SimpleEventListener.
      // Otherwise the array index or the cast fails.
      actionListener = (SimpleEventListener) getEventTarget().
              getListeners("action")[0];
   }

   public String getScript() {
      return actionListener.getScript();
   }

   public void setScript(String script) {
      actionListener.setScript(script);
      invalidate();
   }

}
