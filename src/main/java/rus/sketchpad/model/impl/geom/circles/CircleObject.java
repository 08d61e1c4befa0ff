/*
 * Represents a full circle whose parameter covers one turn, so toParametric maps angles 0 to 2π
 * onto 0 to 1. In smart mode, findSmartDependencies gathers the valid, visible points and labels
 * attached to it, and anglesOnCircle sorts their angles. getSmartRange then drops the largest
 * empty gap between neighbours and returns the rest of the circle, widened by smartExtent, as
 * fractions of a turn. The smart settings are loaded and saved beside the inherited arc state.
 */
package rus.sketchpad.model.impl.geom.circles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Range;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.IView;
import rus.sketchpad.view.styles.CurveStyle;

public class CircleObject extends AbstractArcObject implements ICircleObject {
  private boolean smart = false;
  private boolean beautifulSmart = false;
  private double smartExtent = 1;

  public CircleObject(ArcCircleFactory factory, String name, String title, CurveStyle style,
      IModelRestriction restriction,
      Vector2D center, double radius) {
    super(factory, "circle", "Circle", name, title, style, restriction,
        center, radius);
  }

  public CircleObject(ArcCircleFactory factory, ILoadNode node) throws StorageException {
    super(factory, "circle", "Circle", node);
    // smart has no default, while the two keys below fall back to false and 1 when absent.
    smart = node.subNode("smart").getBoolean();
    beautifulSmart = node.subNode("beautiful-smart").getBoolean(false);
    smartExtent = node.subNode("smart-extent").getDouble(1);
  }

  public double getAngleStart() {
    return 0;
  }

  public double getAngleEnd() {
    return 2 * Math.PI;
  }

  public double getAngleExtent() {
    return 2 * Math.PI;
  }

  public double toParametric(Vector2D point) {
    return toAngle(point) / (2 * Math.PI);
  }

  public boolean contains(Vector2D point) {
    // Refreshes center and radius first; a point is on the circle when its distance from the
    // center is within 1e-10 of the radius.
    validate();
    return Math.abs(point.distance(center) - radius) < 1e-10;
  }

  public boolean isSmart() {
    return smart;
  }

  public boolean isBeautifulSmart() {
    return beautifulSmart;
  }

  public void setSmart(boolean smart) {
    this.smart = smart;
    invalidate();
  }

  public void setBeautifulSmart(boolean beautifulSmart) {
    this.beautifulSmart = beautifulSmart;
    invalidate();
  }

  public double getSmartExtent() {
    return smartExtent;
  }

  public void setSmartExtent(double smartExtent) {
    this.smartExtent = smartExtent;
    invalidate();
  }

  private List findSmartDependencies(ISheet cs) {
    List answer = new ArrayList();
    final boolean showHidden = cs.getSettings().isShowHidden();
    for (ICanvasObject o : (List<ICanvasObject>) ModelHelpers.getChildren(this, cs.getObjects())) {
      if (!o.isValid() || !o.getVisibility().isActuallyVisible(showHidden))
        continue;
      if ((o instanceof IPointObject) || (o instanceof ILabelObject)) {
        answer.add(o);
      }
    }

    for (ICanvasObject o : (List<ICanvasObject>) getParents()) {
      if (!o.isValid() || !o.getVisibility().isActuallyVisible(showHidden))
        continue;
      if (o instanceof IPointObject) {
        IPointObject ipo = (IPointObject) o;
        if (contains(ipo.getVector()))
          answer.add(ipo);
      }
    }

    return answer;
  }

  private double[] anglesOnCircle(ISheet cs) {
    List parents = findSmartDependencies(cs);
    // The extra slot holds Double.MAX_VALUE so it sorts last, then becomes the smallest angle plus
    // 2π to close the gap that wraps around the turn: angles 0 and π/2 give [0, π/2, 2π].
    double[] pars = new double[parents.size() + 1];
    Arrays.fill(pars, Double.MAX_VALUE);
    int k = 0;
    for (ICanvasObject par : (List<ICanvasObject>) parents) {
      if (par instanceof IPointObject) {
        final IPointObject po = (IPointObject) par;
        pars[k] = toAngle(po.getVector());
      }
      if (par instanceof ILabelObject) {
        final ILabelObject lo = (ILabelObject) par;
        pars[k] = toAngle(lo.getOrigin());
      }
      k++;
    }
    Arrays.sort(pars);
    pars[pars.length - 1] = pars[0] + 2 * Math.PI;
    return pars;
  }

  public Range getSmartRange(ISheet cs, IView view) {
    double[] pars = anglesOnCircle(cs);

    double maxl = -Double.MAX_VALUE;   // we will show arc excluding it
    double maxll = -Double.MAX_VALUE;

    double s = 0;
    double e = 2 * Math.PI;
    // Keeps the largest gap in maxl, the runner-up in maxll, and the largest gap's bounds in s and
    // e; for [0, π/2, 2π] this gives maxl = 3π/2, maxll = π/2, s = 2π, e = π/2.
    for (int i = 0; i < pars.length - 1; i++) {
      if (pars[i + 1] - pars[i] > maxl) {
        maxll = maxl;
        maxl = pars[i + 1] - pars[i];
        s = pars[i + 1];
        e = pars[i];
      } else if (pars[i + 1] - pars[i] > maxll) maxll = pars[i + 1] - pars[i];
    }

    double p = smartExtent / (0.1 + radius); // length in pixels in angles
    // With beautifulSmart and the two largest gaps nearly equal, p grows toward maxl / 2: a
    // difference of 0 gives exactly p = maxl / 2, while a difference at the threshold makes the
    // atan term π/4 and leaves p unchanged.
    if (maxl - maxll < Math.PI / 2 / (pars.length - 1) && beautifulSmart) {
      p = p + (maxl - 2 * p) * (1 - Math.atan((maxl - maxll) / (Math.PI / 2 / (pars.length - 1))) / (Math.PI / 4)) / 2;
    }
    // A gap narrower than 2p would vanish after widening, so the whole circle is shown instead;
    // radius 9.9 and smartExtent 1 give p = 0.1.
    if (maxl < 2 * p) {
      s = 0;
      e = 2 * Math.PI;
    } else {
      s = s - p;
      e = e + p;
      s = Utils.normalize(s);
      e = Utils.normalize(e);
    }

    // For the example, s = 2π − p exceeds e = π/2 + p, so s becomes −p and the range runs from −p
    // to π/2 + p.
    if (s > e) s -= 2 * Math.PI;
    Range ans = new Range(Utils.normalize(s) / (2 * Math.PI), Utils.normalize(e) / (2 * Math.PI));
    return ans;

  }

  public List getSmartDependencies(ISheet cs, IView view) {
    return findSmartDependencies(cs);
  }

  public void save(IStoreNode storenode) throws StorageException {
    super.save(storenode);
    storenode.subNode("smart").put(smart);
    storenode.subNode("beautiful-smart").put(beautifulSmart);
    storenode.subNode("smart-extent").put(smartExtent);
  }
}
