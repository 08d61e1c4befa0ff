/*
 * Arc that is also smartable; as an IArcObject it takes the arc branches of Geom.attachPoint.
 */
package rus.sketchpad.model;

public interface ICircleObject extends IArcObject, ISmartable {
}
