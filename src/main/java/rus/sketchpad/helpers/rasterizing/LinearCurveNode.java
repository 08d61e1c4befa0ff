package rus.sketchpad.helpers.rasterizing;

import rus.sketchpad.model.Vector2D;

/**
 * Узел кривой для растеризации.
 * 
 */
public class LinearCurveNode extends AbstractCurveNode {
	/**
	 * Значение функции.
	 */
	private Vector2D vector;

	/**
	 * Направление от контрольной разности.
	 */
	private int		 outboundStatus = ICurveNode.INBOUND;

	/**
	 * Начальное значение параметра.
	 */
	private double	 start;

	/**
	 * Конечное значение параметра.
	 */
	private double	 end;

	/**
	 * Создаёт узел.
	 * 
	 * @param vector Значение функции.
	 * @param start Начальное значение параметра.
	 * @param end Конечное значение параметра.
	 */
	public LinearCurveNode(Vector2D vector, double start, double end) {
		// The node covers the parameter interval [start, end]. A null vector marks it empty.
		this.vector = vector;
		this.start = start;
		this.end = end;
	}

	/**
	 * Устанавливает статус положения узла по отношению к контрольной разности.
	 * 
	 * @param status
	 * @see ICurveNode#INBOUND
	 * @see ICurveNode#ABOVE
	 * @see ICurveNode#BELOW
	 */
	public void setOutboundStatus(int status) {
		outboundStatus = status;
	}

	/**
	 * @see #setOutboundStatus(int)
	 * @return Статус положения узла по отношению к контрольной разности.
	 */
	public int getOutboundStatus() {
		return outboundStatus;
	}

	/**
	 * @return <code>true</code> если узел состоит из пустых значений.
	 */
	public boolean isEmpty() {
		return vector == null;
	}

	
	public Vector2D getVector() {
		return vector;
	}

	
	public double getParameter() {
		// The reported parameter is the interval midpoint. For example, start 0.2 and end 0.6 give
		// 0.4, so this is never a bound unless start equals end.
		return (start + end) / 2;
	}
}
