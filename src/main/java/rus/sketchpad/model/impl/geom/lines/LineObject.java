/*
 * Represents a line, ray or segment as origin plus parameter times tangent, with the allowed
 * parameter range taken from its LineVariant. Glues set the origin and tangent. The query methods
 * call validate() before reading them, then map between points and parameters, clamping to the
 * variant's range or checking against it. The smart flag and extent drive getSmartRange, which
 * computes a parameter range around the visible points and labels that depend on the line. save
 * and the loading constructor exchange the same three extra fields.
 */
package rus.sketchpad.model.impl.geom.lines;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Range;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.common.CurveLabelGlue;
import rus.sketchpad.model.impl.geom.AbstractGeomObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.IStyle;
import rus.sketchpad.view.IView;

public class LineObject extends AbstractGeomObject implements ILineObject {

  private boolean smart;
  /**
   * Holds 1.0 only until a constructor body runs; both constructors replace it, and a loaded line
   * with no stored value gets 0.5.
   */
  private double smartExtent = 1.0;

  private Vector2D tangent;
  /**
   * The origin starts at Vector2D.ZERO while the tangent starts null and is only given by
   * setTangent.
   */
  private Vector2D origin = Vector2D.ZERO;

  private LineVariant variant = LineVariant.LINE;

  public LineObject(ICanvasObjectFactory factory, String uid, String label, LineVariant variant,
                    IStyle style, IModelRestriction mr, boolean smart, double smartExtent) {
    super(factory, LineFactory.LINE_TYPE_ID, LineFactory.LINE_NAME, uid, label, style, mr);
    this.variant = variant;
    this.smart = smart;
    this.smartExtent = smartExtent;
  }

  /**
   * Missing fields fall back to smart off, an extent of 0.5, and the variant already in the field,
   * which the initializer has set to LINE by the time this body runs.
   */
  public LineObject(ICanvasObjectFactory factory, ILoadNode n) throws StorageException {
    super(factory, LineFactory.LINE_TYPE_ID, LineFactory.LINE_NAME, n);
    this.smart = n.subNode("smart").getBoolean(false);
    this.smartExtent = n.subNode("smart-extent").getDouble(0.5);
    this.variant = (LineVariant) n.subNode("line-variant").getObject(variant);
  }

  public void stickLabel(ILabelObject label, Vector2D c, double p) {
    // The position c is first turned into a clamped parameter, so the label is glued inside the
    // variant's range even when c lies beyond it.
    label.setGlue(new CurveLabelGlue(this, toParametric(c), p, true));
  }

  public Vector2D toCoordinate(double parametric) {
    validate();
    return origin.translate(tangent.x * parametric, tangent.y * parametric);
  }

  /**
   * Projects vec by dividing the dot product of its offset from the origin with the tangent by
   * tangent.abs2(), then clamps the result to the variant's range. A result of 1.5 on a SEGMENT
   * returns 1, and -0.3 on a RAY returns 0.
   */
  public double toParametric(Vector2D vec) {
    validate();
    Vector2D relative = vec.diff(origin);
    double end = getRangeUpper();
    double begin = getRangeLower();
    double p = (relative.dotprod(tangent)) / tangent.abs2();
    if (end <= p) {
      return end;
    } else if (begin >= p) {
      return begin;
    }
    return p;
  }

  /**
   * Uses the same projection without clamping. The point must fall inside the range, and its
   * offset from the origin must be collinear with the tangent.
   */
  public boolean contains(Vector2D vec) {
    validate();
    Vector2D relative = vec.diff(origin);
    double end = getRangeUpper();
    double begin = getRangeLower();
    double p = (relative.dotprod(tangent)) / tangent.abs2();
    return p <= end && p >= begin && Utils.isCollinear(tangent, relative);
  }

  public double getRangeUpper() {
    return variant.getRangeUpper();
  }

  public double getRangeLower() {
    return variant.getRangeLower();
  }

  public boolean isParameterValid(double p) {
    return p >= getRangeLower() && p <= getRangeUpper();
  }

  /**
   * The direction is the same at every parameter, so the argument is ignored.
   */
  public Vector2D tangent(double parametric) {
    return tangent();
  }

  public Vector2D tangent() {
    validate();
    return tangent;
  }

  /**
   * The new value is stored even when it is null or its labs() is 0, and in that case the line is
   * also marked invalid. invalidate() runs in every case.
   */
  public void setTangent(Vector2D tangent) {
    this.tangent = tangent;
    if (tangent == null || tangent.labs() == 0.) {
      markInvalid();
    }
    invalidate();
  }

  public Vector2D getOrigin() {
    validate();
    return origin;
  }

  /**
   * A null origin is still stored and marks the line invalid.
   */
  public void setOrigin(Vector2D origin) {
    this.origin = origin;
    if (origin == null) {
      markInvalid();
    }
    invalidate();
  }

  public LineVariant getLineVariant() {
    return variant;
  }

  public void setLineVariant(LineVariant content) {
    this.variant = content;
    invalidate();
  }

  public void setSmartExtent(double smartExtent) {
    this.smartExtent = smartExtent;
    invalidate();
  }

  public double getSmartExtent() {
    return smartExtent;
  }

  public boolean isSmart() {
    return smart;
  }

  public void setSmart(boolean smart) {
    this.smart = smart;
    invalidate();
  }

  /**
   * Starts from parameters 0 to 1 and widens the range to cover the parameter of each valid,
   * visible child point or label, which toParametric has already clamped. It then pads both ends
   * by smartExtent / tangent.labs() and clamps to the variant's range. For example, a LINE with
   * children at -2 and 3, smartExtent 1 and tangent.labs() of 2 gets padding 0.5 and a range of
   * -2.5 to 3.5.
   */
  public Range getSmartRange(ISheet sheet, IView view) {
    double begin = 0.0;
    double end = 1.0;
    List list = ModelHelpers.getChildren(this, sheet.getObjects());
    for (Iterator i = list.iterator(); i.hasNext();) {
      ICanvasObject object = (ICanvasObject) i.next();
      if (object.isValid() && object.getVisibility().
          isActuallyVisible(sheet.getSettings().isShowHidden())) {
        if (object instanceof IPointObject) {
          double parametric = toParametric(((IPointObject) object).getVector());
          if (parametric > end) {
            end = parametric;
          } else if (parametric < begin) {
            begin = parametric;
          }
        } else if (object instanceof ILabelObject) {
          double parametric = toParametric(((ILabelObject) object).getOrigin());
          if (parametric > end) {
            end = parametric;
          } else if (parametric < begin) {
            begin = parametric;
          }
        }
      }
    }
    double extent = smartExtent / tangent.labs();
    return new Range(Math.max(begin - extent, getRangeLower()),
        Math.min(end + extent, getRangeUpper()));
  }

  /**
   * Collects the same valid, visible child points and labels that getSmartRange measures. With no
   * children at all it returns the shared immutable empty list; otherwise it returns a new list,
   * which may still be empty after filtering.
   */
  public List getSmartDependencies(ISheet sheet, IView view) {
    List children = ModelHelpers.getChildren(this, sheet.getObjects());
    if (children.isEmpty()) {
      return Collections.EMPTY_LIST;
    }
    List dependencies = new ArrayList(5);
    for (Iterator i = children.iterator(); i.hasNext();) {
      ICanvasObject object = (ICanvasObject) i.next();
      if (object.isValid() && object.getVisibility().
          isActuallyVisible(sheet.getSettings().isShowHidden())) {
        if (object instanceof IPointObject) {
          dependencies.add(object);
        } else if (object instanceof ILabelObject) {
          dependencies.add(object);
        }
      }
    }
    return dependencies;
  }

  public String toString() {
    // Shows the uid with the variant, or the name when no uid is set.
    return getUid() != null ? getUid() + " (" + variant + ")" : getName();
  }

  /**
   * Writes the three fields under the names the loading constructor reads back.
   */
  public void save(IStoreNode n) throws StorageException {
    super.save(n);
    n.subNode("smart").put(smart);
    n.subNode("smart-extent").put(smartExtent);
    n.subNode("line-variant").put(variant);
  }

}
