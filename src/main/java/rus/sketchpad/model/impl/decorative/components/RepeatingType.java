/*
 * A fixed set of three repeat modes. Each pairs a resource key, passed to EnumType, with the
 * separate name returned by getJsName. The private constructor keeps the set closed.
 */
package rus.sketchpad.model.impl.decorative.components;

import rus.sketchpad.helpers.EnumType;

public class RepeatingType extends EnumType {

   public static final RepeatingType ONCE = new RepeatingType("repeatingtype.once", "ONCE");
   public static final RepeatingType WIGWAG = new RepeatingType("repeatingtype.wigwag", "WIGWAG");
   public static final RepeatingType CYCLIC = new RepeatingType("repeatingtype.cyclic", "CYCLIC");

   private final String jsName;

   private RepeatingType(String resourceKey, String jsName) {
      super(resourceKey);
      this.jsName = jsName;
   }

   public String getJsName() {
      return jsName;
   }

}
