package rus.sketchpad.model;

import rus.sketchpad.helpers.EnumType;

/**
 * The ordering is by level: SUPERHIDDEN 0 < HIDDEN 1 < VISIBLE 2.
 */
public final class Visibility
    extends EnumType
    implements Comparable {

  /**
   *
   * @param name String
   * @return Visibility
   */
  public static Visibility forName(String name) {
    return (Visibility) getEnum(Visibility.class, name);
  }

  /**
   * Visible.
   */
  public static final Visibility VISIBLE = new Visibility("visibility.visible",
      2);
  /**
   * Hidden, but shown when internal states are displayed.
   */
  public static final Visibility HIDDEN = new Visibility("visibility.hidden", 1);
  /**
   * Never shown.
   */
  public static final Visibility SUPERHIDDEN = new Visibility("visibility.superhidden",
      0);

  // final object fields
  private final int level;


  /**
   * Constructor.
   *
   * @param name String
   * @param level int
   */
  private Visibility(String name, int level) {
    super(name);
    this.level = level;
  }

  /**
   * Returns true, if it is visible.
   *
   * @return boolean
   */
  public boolean isVisible() {
    return VISIBLE == this;
  }

  public boolean isActuallyVisible(boolean showInternalStates) {
    // && binds tighter than ||, so HIDDEN counts only when internal states are shown, and
    // SUPERHIDDEN never does.
    return isVisible() || HIDDEN == this && showInternalStates;
  }

  // interface java.lang.Comparable

  /**
   * Compares interface.
   *
   * @param o Object
   * @return negative, zero or positive.
   */
  public int compareTo(Object o) {
    // Any non-Visibility argument throws ClassCastException. Levels are 0 to 2, so the subtraction
    // cannot overflow.
    Visibility that = (Visibility) o;
    return level - that.level;
  }

  /**
   * Max.
   *
   * @return Visibility
   */
  public final static Visibility max(Visibility c1, Visibility c2) {
    // On a tie, c1 is returned; min does the same.
    return c1.compareTo(c2) < 0 ? c2 : c1;
  }

  /**
   * Min.
   *
   * @return Visibility
   */
  public final static Visibility min(Visibility c1, Visibility c2) {
    return c1.compareTo(c2) > 0 ? c2 : c1;
  }

  public static void main(String[] args) {
    System.out.print(min(VISIBLE, HIDDEN));
    System.out.print(max(VISIBLE, HIDDEN));

  }

}
