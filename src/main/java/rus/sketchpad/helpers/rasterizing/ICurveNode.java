package rus.sketchpad.helpers.rasterizing;

import rus.sketchpad.model.Vector2D;

/**
 * Узел для растеризованной кривой.
 * 
 */
public interface ICurveNode {
	/** Точка внутри контрольной дельты. */
	static final int	INBOUND	 = 0;

	/** Точка выше контрольной дельты. */
	static final int	ABOVE	 = 1;

	/** Точка ниже контрольной дельты. */
	static final int	BELOW	 = 2;

	/**
	 * @return Возвращает значение функции в данной точке.
	 */
	Vector2D getVector();

	/**
	 * @return Возвращает значение параметра в данной точке.
	 */
	double   getParameter();

	/**
	 * @return Возвращает положение точки по отношению к контрольной дельте.
	 * @see #INBOUND
	 * @see #ABOVE
	 * @see #BELOW
	 */
	int getOutboundStatus();
	/**
	 * @return Возвращает ссылку на следующий узел или <code>null</code>, если
	 *         узла нет.
	 */
	ICurveNode next();

	/**
	 * @return Возвращает ссылку на предыдущий узел или <code>null</code>,
	 *         если узла нет.
	 */
	ICurveNode prev();

	/**
	 * @return <code>true</code> если узел состоит из пустых значений.
	 */
	boolean isEmpty();
}
