package rus.sketchpad.helpers.rasterizing;

import java.awt.geom.Rectangle2D;

import rus.sketchpad.model.Vector2D;

/**
 * Интерфейс для растеризованной кривой.
 */
public interface IRasterizedCurve extends IParametricCurve {
	/**
	 * @return Возвращает ссылку на первый узел кривой или <code>null</code>,
	 *         если список узлов пуст.
	 */
	ICurveNode first();

	/**
	 * @return Возвращает ссылку на последний узел кривой или
	 *         <code>null</code>, если список узлов пуст.
	 */
	ICurveNode last();

	/**
	 * @return Возвращает прямоугольник минимального размера, содержащий кривую.
	 */
	Rectangle2D getBounds();

	/**
	 * Вычисляет расстояние от точки до кривой.
	 * 
	 * @param t Точка.
	 * @return Расстояние.
	 */
	double ldistance(Vector2D t);

	/**
	 * @return Возвращает <code>true</code> если список узлов пуст.
	 */
	boolean isEmpty();

	/**
	 * @return Возвращает массив значений функции над кривой.
	 */
	Vector2D[] getValues();
}
