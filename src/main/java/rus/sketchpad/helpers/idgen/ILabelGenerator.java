/*
 * Source of successive labels, all starting with the shared underscore PREFIX.
 */
package rus.sketchpad.helpers.idgen;

public interface ILabelGenerator {
    public static final String PREFIX = "_";
    public String nextLabel();
}
