package rus.sketchpad.helpers.rasterizing;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Предок для узлов растеризованной кривой.
 * 
 */
public abstract class AbstractCurveNode implements ICurveNode {
	/**
	 * Лог.
	 */
	private static final Log	log	 = LogFactory
											.getLog(AbstractCurveNode.class);

	/**
	 * Кривая, хранящая этот узел.
	 */
	private AbstractCurveNode	owner;

	/**
	 * Следующий узел.
	 */
	private AbstractCurveNode	next;

	/**
	 * Предыдущий узел.
	 */
	private AbstractCurveNode	prev;

	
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
		// Only the neighbours are relinked, and this node's own next and prev keep their old
		// values.
		if (prev != null)
			if (next != null) {
				next.prev = prev;
				prev.next = next;
			} else
				prev.next = null;
		else if (next != null)
			next.prev = null;
		owner = null;
	}

	/**
	 * Вставляет указанный узел после текущего.
	 * 
	 * @param node
	 *            Вставляемый узел.
	 */
	public void insertAfter(AbstractCurveNode node) {
		// The inserted node's previous links are overwritten, so it should already be detached.
		// With null, the chain is cut after this node and the old next loses its prev.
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
	public void insertBefore(AbstractCurveNode node) {
		// This mirrors insertAfter. With null, the chain is cut before this node.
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
	public AbstractCurveNode nextNode() {
		return next;
	}

	/**
	 * @return Узел перед текущим.
	 */
	public AbstractCurveNode prevNode() {
		return prev;
	}
}
