package rus.sketchpad.helpers.rasterizing;

import rus.sketchpad.helpers.IVectorFunction;
import rus.sketchpad.model.Vector2D;

/**
 * Параметрически заданная на отрезке функция.
 * 
 */
public interface IParametricCurve extends IVectorFunction {
	/**
	 * Переводит точку на кривой в значение параметра.
	 * 
	 * @param point Точка на кривой.
	 * @return значение параметра.
	 */
	double toParametric(Vector2D point);

	/**
	 * @param t
	 * @return Возвращает вектор, касательный к кривой в заданной точке.
	 */
	Vector2D tangent(double t);

	/**
	 * @return Возвращает правую границу отрезка определения функции.
	 */
	double getRangeUpper();

	/**
	 * @return Возвращает левую границу отрезка определения функции.
	 */
	double getRangeLower();

	/**
	 * @param t
	 * @return Возвращает <code>true</code> если точка параметра находится на
	 *         отрезке определения функции.
	 */
	boolean isParameterValid(double t);

	/**
	 * @param point
	 * @return Возвращает <code>true</code> если кривая содержит точку.
	 */
	boolean contains(Vector2D point);
}
