/*
 * Shows or hides the label of labelable canvas objects. When the tool runs, it acts on every
 * labelable object in the current selection; otherwise it acts on a single object picked on the
 * canvas. For each target it first looks for an existing label whose parents contain that object.
 * Only if none is found does it create a new HTML-text label, stick it to the object, add it
 * hidden through the undo manager and, if asked, open the inline editor. The visibility is then
 * flipped with a SetPropertyCommand, and a show or hide undo breakpoint follows for each object.
 * Two static helpers do the same search or build directly on a given sheet, without a controller
 * instance.
 */
package rus.sketchpad.control.impl.objcontrollers;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.impl.BaseObjectController;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.components.InlineLabelEditor;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.helpers.undo.AddObjectCommand;
import rus.sketchpad.helpers.undo.SetPropertyCommand;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.decorative.labels.LabelFactory;
import rus.sketchpad.model.impl.decorative.labels.LabelObject;
import rus.sketchpad.storage.ConstructionDefaults;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.view.IViewCanvas;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.LabelStyle;

public class LabelController extends BaseObjectController {

  public LabelController() {
    super("component-label",
          new IBooleanObjectFilter[] {new FilterForLabelController()},
          new String[] {"controllers.label.Object"},
          new String[] {"cursors.label"},
          "controllers.label.name");
  }


  /**
   * Collects the labelable objects from the persistent selection and toggles their labels at a
   * zero knob offset. constructionComplete is called here only when at least one object was
   * labelled; otherwise finishing is left to checkComplete.
   */
  public void execute(final ActionControllerEvent event) {
    getActionDispatcher().setUserActionListener(this);
    selectCommand(event.getActionCommand());
    final ISheet sheet = getActiveSheet();
    // ищем среди выделенных объектов те, которым можно поставить метку
    List objs = ModelHelpers.findObjects(sheet.getSelection().getPersistentObjects(),new LabelableOnlyFilter());
    // The selection is cleared before labels are created, so the new or toggled labels are not
    // left mixed with the old selection.
    sheet.getSelection().clear();

    // Inline editing is requested only when there are zero or one objects, so labelling several
    // objects at once does not open one editor per new label.
    labelObjects(objs, Vector2D.ZERO, objs.size() <= 1);

    checkComplete();
    if (objs.size() > 0) {
      getActionDispatcher().constructionComplete(null);
    }
  }

  /**
   * basis[0] is the picked object. If it is already a label, the inline editor opens on it instead
   * of toggling. Otherwise its label is toggled, using the knob where the user clicked, or ZERO if
   * there is none. The finally block ends the construction even if editing throws.
   */
  protected void complete(final ICanvasObject[] basis, final Vector2D[] knobs) {
    final IViewCanvas vc = getViewCanvas();
    final ISheet sheet = getActiveSheet();
    try {
      if (basis[0] instanceof ILabelObject) {
        InlineLabelEditor.doEdit((ILabelObject) basis[0],vc,sheet);
      } else {
        final Vector2D knob = null != knobs[0] ? knobs[0] : Vector2D.ZERO;
        labelObjects(Collections.singletonList(basis[0]), knob, true);
      }
    } finally {
      getActionDispatcher().constructionComplete(null);
    }
  }

  /**
   * Each element is cast to ILabelable, so callers must pass only such objects; execute guarantees
   * this with LabelableOnlyFilter. A freshly created label starts HIDDEN, so show is true and the
   * first call makes it visible. A second call on the same object finds that label visible and
   * hides it.
   */
  protected void labelObjects(final List objs, final Vector2D knob, final boolean inlineEdit) {
    for (Iterator iterator = objs.iterator(); iterator.hasNext();) {
      final ILabelable labelable = (ILabelable) iterator.next();
      final ILabelObject label = findOrCreateLabel(labelable, knob, inlineEdit);
      final boolean show = !label.getVisibility().isVisible();
      getActiveSheet().getUndoManager().doCommand(new SetPropertyCommand(getActiveSheet(), label, "visibility",
          show ? Visibility.VISIBLE : Visibility.HIDDEN));
      if (show) {
        getActiveSheet().getUndoManager().addBreakpoint(SketchpadResources.formatMessage("undo.show.label", label));
      } else {
        getActiveSheet().getUndoManager().addBreakpoint(SketchpadResources.formatMessage("undo.hide.label", label));
      }
    }
  }

  /**
   * Scans all sheet objects and returns the first label whose parents contain the object.
   * Otherwise it builds a label with the next factory uid, the default label style switched to
   * HTML text and the decoration model restriction.
   */
  private ILabelObject findOrCreateLabel(final ILabelable labelable, final Vector2D knob, final boolean inlineEdit) {
    for (Iterator iterator = getActiveSheet().getObjects().iterator(); iterator.hasNext();) {
      final ICanvasObject object = (ICanvasObject) iterator.next();
      if (object instanceof ILabelObject) {
        final ILabelObject label = (ILabelObject) object;
        if (label.getParents().contains(labelable)) {
          return label;
        }
      }
    }
    final LabelFactory factory = (LabelFactory) getFactory();
    final String labelUid = factory.createNextObjectUid(getActiveSheet());
    final ConstructionDefaults defaults = getApplication().getConstructionDefaults();
    LabelStyle labelStyle = defaults.createLabelStyle();
    labelStyle.setTextMode(TextMode.HTML);
    CommonModelRestriction labelMR = defaults.createMR(ModelRestrictionFor.DECORATION_MODEL_RESTRICTION);
    final ILabelObject label = new LabelObject(factory, labelUid, labelStyle, labelMR);
    // The label is placed relative to the object at the given knob and the default label distance.
    labelable.stickLabel(label, knob, defaults.getLabelDistance());
    // Hidden on purpose: labelObjects flips visibility right after this returns, which makes a new
    // label appear.
    label.setVisibility(Visibility.HIDDEN);
    // Added through the undo manager, so undoing removes the new label again; the inline editor
    // opens only after the label is on the sheet.
    getActiveSheet().getUndoManager().doCommand(new AddObjectCommand(getActiveSheet(), label));

    if (inlineEdit) {
      InlineLabelEditor.doEdit(label, getViewCanvas(),getActiveSheet());
    }
    return label;
  }

  /**
   * Same search as findOrCreateLabel, on any sheet: returns the first label whose parents contain
   * the object, or null if there is none.
   */
  public static ILabelObject findLabel(final ISheet destination,final ILabelable labelable) {
    for (Iterator iterator = destination.getObjects().iterator(); iterator.hasNext();) {
      final ICanvasObject object = (ICanvasObject) iterator.next();
      if (object instanceof ILabelObject) {
        final ILabelObject label = (ILabelObject) object;
        if (label.getParents().contains(labelable)) {
          return label;
        }
      }
    }
    return null;
  }

  /**
   * Unlike findOrCreateLabel, this always builds a new label first and then replaces it with an
   * existing one if found. Because the scan does not stop at a match, the last matching label on
   * the sheet wins, and the new label is dropped.
   */
  public static ILabelObject doLabelObject(final ILabelable labelable, final Vector2D knob,
                                           final Visibility visibilityMode,final IApplicationGlobal glob,
                                           final ISheet destination) {

    final LabelFactory factory = (LabelFactory) glob.getGlobalFactory().getFactory("component-label");
    final String labelUid = factory.createNextObjectUid(destination);
    final ConstructionDefaults defaults = glob.getConstructionDefaults();
    LabelStyle labelStyle = defaults.createLabelStyle();
    labelStyle.setTextMode(TextMode.HTML);
    CommonModelRestriction labelMR = defaults.createMR(ModelRestrictionFor.DECORATION_MODEL_RESTRICTION);
    ILabelObject label = new LabelObject(factory, labelUid, labelStyle, labelMR);
    final double distance = defaults.getLabelDistance();
    boolean flIsNew = true;
    // если у объекта уже есть метка, используем её вместо новой
    for (Iterator iterator = destination.getObjects().iterator(); iterator.hasNext();) {
      final ICanvasObject object = (ICanvasObject) iterator.next();
      if (object instanceof ILabelObject) {
        final ILabelObject l = (ILabelObject) object;
        if (l.getParents().contains(labelable)) {
          label = l;
          flIsNew = false;
        }
      }
    }
    // An existing label only gets the requested visibility. A new one is also stuck to the object
    // and added as a temporary object rather than through the undo manager, so committing it is up
    // to the caller.
    label.setVisibility(visibilityMode);
    if (flIsNew) {
      labelable.stickLabel(label, knob, distance);
      destination.addTemporaryObject(label);
    }
    return label;
  }

  /**
   * Step filter for canvas picking: it also accepts labels themselves, which complete sends to the
   * inline editor rather than toggling.
   */
  private static class FilterForLabelController implements IBooleanObjectFilter {
    public boolean evaluate(final ICanvasObject object) {
      return object instanceof ILabelable || object instanceof ILabelObject;
    }
  }

  /**
   * Used for the selection in execute: selected labels are skipped, because labelObjects can only
   * handle ILabelable objects.
   */
  private static class LabelableOnlyFilter implements IBooleanObjectFilter {
    public boolean evaluate(final ICanvasObject object) {
      return object instanceof ILabelable;
    }
  }
}
