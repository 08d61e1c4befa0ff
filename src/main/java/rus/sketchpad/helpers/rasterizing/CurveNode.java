package rus.sketchpad.helpers.rasterizing;

import rus.sketchpad.model.Vector2D;

/**
 * Узел кривой для растеризации.
 * 
 */
public class CurveNode implements ICurveNode {
	/**
	 * Значение функции.
	 */
	private Vector2D		vector;

	/**
	 * Направление от контрольной разности.
	 */
	private int				outboundStatus	= ICurveNode.INBOUND;

	/**
	 * Значение параметра.
	 */
	private double			parameter;

	/**
	 * Следующий узел.
	 */
	private CurveNode		next;

	/**
	 * Предыдущий узел.
	 */
	private CurveNode		prev;

	/**
	 * Создаёт узел.
	 * 
	 * @param vector Значение функции.
	 * @param parameter Значение параметра.
	 */
	public CurveNode(Vector2D vector, double parameter) {
		// A null vector makes an empty node. The status starts as INBOUND until setOutboundStatus
		// is called.
		this.vector = vector;
		this.parameter = parameter;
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
		return parameter;
	}

	
	public ICurveNode next() {
		return next;
	}

	
	public ICurveNode prev() {
		return prev;
	}

	/**
	 * Удаляет узел из списка
	 */
	public void delete() {
		// The neighbours are joined around this node, and this node still points at them
		// afterwards. For example, in A<->N<->B, N.delete() leaves A<->B, while N.next() is still
		// B.
		if (prev != null)
			if (next != null) {
				next.prev = prev;
				prev.next = next;
			} else
				prev.next = null;
		else if (next != null)
			next.prev = null;
	}

	/**
	 * Вставляет указанный узел после текущего.
	 * 
	 * @param node
	 *            Вставляемый узел.
	 */
	public void insertAfter(CurveNode node) {
		// For A<->B, A.insertAfter(N) gives A<->N<->B. N's former links are discarded, not
		// unlinked from another list. Passing null detaches B from A.
		if (next != null) {
			next.prev = node;
			if (node != null)
				node.next = next;
		}
		next = node;
		if (node != null)
			node.prev = this;
	}

	/**
	 * Вставляет указанный узел перед текущим.
	 * 
	 * @param node
	 *            Вставляемый узел.
	 */
	public void insertBefore(CurveNode node) {
		// For A<->B, B.insertBefore(N) gives A<->N<->B. Passing null detaches A from B.
		if (prev != null) {
			prev.next = node;
			if (node != null)
				node.prev = prev;
		}
		prev = node;
		if (node != null)
			node.next = this;
	}

	/**
	 * @return Узел после текущего.
	 */
	public CurveNode nextNode() {
		return next;
	}

	/**
	 * @return Узел перед текущим.
	 */
	public CurveNode prevNode() {
		return prev;
	}
}
