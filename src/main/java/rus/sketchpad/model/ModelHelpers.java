/*
 * Static helpers that work on the canvas objects of a sheet. Dependency queries go through
 * sortChildToParent, a depth-first walk whose children are found by scanning the whole object list
 * for objects that name a node as parent, so descendants come before their ancestors.
 * findMovableParents seeds a map from each object to its displacement and then climbs glue parents
 * level by level through findMovableObjects, which fills the same map. The edit, select, move and
 * editor-mode checks all read the application's mode settings through the sheet's workbook.
 * normalizeCanvasSize grows the sheet's logical bounds around visible objects and keeps the
 * viewport centred on the same logical point.
 */
package rus.sketchpad.model;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.components.InlineLabelEditor;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.helpers.undo.AddObjectCommand;
import rus.sketchpad.helpers.undo.UndoManager;
import rus.sketchpad.helpers.visitors.IObjectVisitor;
import rus.sketchpad.view.ISpaceTransformer;
import rus.sketchpad.view.IViewCanvas;

/**
 * Различные методы-помощники для внутреннего использования в пакете rus.sketchpad.model.
 */
public final class ModelHelpers {
	private static final Log log = LogFactory.getLog(ModelHelpers.class);
	/**
	 * Upper limit for the canvas rectangle's width and height: once either side exceeds it,
	 * normalizeCanvasSize stops growing the rectangle.
	 */
	public static final int MAX_CANVAS_SIZE = 1000;

	/**
	 * Wraps the single object in a singleton list; the result holds the object itself, placed
	 * after everything that depends on it.
	 */
	public static List allDependencies(ICanvasObject object, ISheet sheet) {
		return allDependencies(Collections.singletonList(object), sheet);
	}

	/**
	 * Orders the changed objects together with every descendant found among all the sheet's
	 * objects, children first.
	 */
	public static List allDependencies(List changedObjects, ISheet sheet) {
		return sortChildToParent(changedObjects, sheet.getObjects());
	}

	/**
	 * Выполняет прогон по иерархии объектов и возвращает список всех
	 * связанных общим рутом объектов. Из полученного списка можно выбрать
	 * также список вершин - self-contained объектов.
	 */
	public static List sortChildToParent(List roots, List all) {
		// Both initial capacities are twice the root count; result keeps the post-order and
		// visited guards against repeats.
		final List result = new ArrayList(roots.size() << 1);
		final Set visited = new HashSet(roots.size() << 1);

		for (Iterator i = roots.iterator(); i.hasNext();)
			walkTreeRecurse((ICanvasObject)i.next(), all, result, visited);

		return result;
	}

	/**
	 * Post-order depth-first walk: all children are appended before the node, so each object
	 * follows everything that depends on it. Example: B has parent A and C has parent B, so
	 * walking from A yields C, B, A.
	 */
	private static void walkTreeRecurse(final ICanvasObject node, final List all, final List result, final Set visited) {
		if (!visited.contains(node)) {
			for (Iterator i = getChildren(node, all).iterator(); i.hasNext();) {
				walkTreeRecurse((ICanvasObject)i.next(), all, result, visited);
			}

			// Marking the node visited still stops duplicates when it is reached from two roots or
			// through two parents.
			result.add(node);
			visited.add(node);
		}
	}

	/**
	 * Linear scan of every object on each call; returns an empty list when no object lists
	 * ancestor among its parents.
	 */
	public static List getChildren(ICanvasObject ancestor, List all) {
		final List children = new ArrayList(10);
		for (Iterator i = all.iterator(); i.hasNext();) {
			ICanvasObject each = (ICanvasObject)i.next();
			if (each.getParents().contains(ancestor))
				children.add(each);
		}
		return children;
	}

	/**
	 * Removal runs in the post-order from allDependencies, so children leave the sheet before
	 * their parents and the object itself goes last.
	 */
	public static void removeWithChildren(ICanvasObject object, ISheet sheet) {
		final List children = allDependencies(object, sheet);

		for (Iterator i = children.iterator(); i.hasNext();) {
			ICanvasObject child = (ICanvasObject)i.next();
			sheet.removeObject(child);
		}
	}

	/**
	 * Builds the undo label from the localized "undo.add.description" text and the single object.
	 */
	public static void addObjectUndoable(ISheet sheet, ICanvasObject object) {
		addObjectUndoable(sheet, object,
		                  SketchpadResources.formatUndo("undo.add.description", Collections.singletonList(object)));
	}

	public static void addObjectUndoable(ISheet sheet, ICanvasObject object, String description) {
		UndoManager undoManager = sheet.getUndoManager();
		// The add runs through the undo manager, and a breakpoint labelled with description is
		// recorded right after it.
		undoManager.doCommand(new AddObjectCommand(sheet, object));
		undoManager.addBreakpoint(description);
	}

	/**
	 * Находит все объекты, которые должны переместиться со всеми его
	 * child'ами при заданном смещении <code>origin</code>.
	 *
	 * <b>Алгоритм:</b> на каждом шаге находим все трансформируемые
	 * объекты, добавляем их в результирующий map и переходим на второй
	 * уровень, куда уже можно поместить все непрямые трансформации. Алгоритм
	 * продолжается до тех пор, пока на очередном уровне остаются объекты.
	 */
	public static void findMovableParents(Collection objects, Map result, ISheet sheet, Vector2D origin) {
		// Each object the mode settings allow to move gets the full offset origin as its direct
		// displacement.
		for (Iterator i = objects.iterator(); i.hasNext();) {
			ICanvasObject object = (ICanvasObject)i.next();
			if (isMovable(object, sheet))
				result.put(object, origin);
		}

		// Adds glue parents, level by level, with the offsets their glue transfers.
		findMovableObjects(objects, result, sheet, origin);

		/* Удаляем те объекты, которые помимо прямого сдвига еще
		 * испытывают непрямой, поскольку их смещение компенсируется
		 * непрямым сдвигом других объектов. Собственно, выбирать можно
		 * произвольный объект, сдвиг которого при прямом изменении сдвига
		 * парентов на origin тоже окажется origin. Однако если таких
		 * обхектов много, нам ничего не остается, как удалить объекты,
		 * участвующие в подсчете такого Origin'а. Чтобы тупо избежать
		 * параллельного изменения итератора карты, создаем копию карты,
		 * по которой и итерируем, одновременно корректируя рабочую карту. */

		final Map copy = new HashMap(result);
		for (Iterator i = copy.keySet().iterator(); i.hasNext();) {
			ICanvasObject object = (ICanvasObject)i.next();
			// Objects that cannot be moved directly are dropped from the map, whatever offset they
			// were given.
			if (!object.isDirectlyMovable()) {
				// Удаляем, и на этом успокоимся
				result.remove(object);
			} else if (!object.getGlue().getParents().isEmpty())
				for (Iterator j = copy.entrySet().iterator(); j.hasNext();) {
					Map.Entry entry = (Map.Entry)j.next();
					ICanvasObject another = (ICanvasObject)entry.getKey();
					// Only entries whose offset equals origin count, so an object stays in the map
					// when the entries it depends on carry a transferred offset.
					if (((Vector2D)entry.getValue()).equals(origin)) {
						if (object.isDepends(another)) {
							// Удаляем, и на этом успокоимся
							result.remove(object);
						}
					}
				}
		}
	}

	/**
	 * For each valid, movable object on this level, every glue parent receives
	 * glue.transferMovement of the object's recorded offset. A parent seen for the first time
	 * stores that offset, a parent already holding a different offset is reset to the plain
	 * origin, and one holding an equal offset is left alone and not queued again. Recursion stops
	 * once a level adds nothing.
	 */
	private static void findMovableObjects(Collection objects, Map result, ISheet sheet, Vector2D origin) {
		if (objects.isEmpty()) return;

		final Set nextLevel = new HashSet();
		for (Iterator i = objects.iterator(); i.hasNext();) {
			ICanvasObject object = (ICanvasObject)i.next();
			if (object.isValid() && isMovable(object, sheet)) {
				IGlue glue = object.getGlue();
				for (Iterator j = glue.getParents().iterator(); j.hasNext();) {
					ICanvasObject parent = (ICanvasObject)j.next();
					final Vector2D parentOrigin = glue.transferMovement(parent, (Vector2D)result.get(object));
					final Vector2D currentOrigin = (Vector2D)result.get(parent);
					// Two children asking for different offsets make the parent fall back to
					// origin, and it is queued again so its own parents see the change.
					if (currentOrigin != null && !currentOrigin.equals(parentOrigin)) {
						result.put(parent, origin);
						nextLevel.add(parent);
					} else if (currentOrigin == null) {
						result.put(parent, parentOrigin);
						nextLevel.add(parent);
					}
				}
			}
		}

		findMovableObjects(nextLevel, result, sheet, origin);
	}

	/**
	 * Removes, through the iterator, every object the filter rejects, so the collection must
	 * support Iterator.remove.
	 */
	public static void filter(Collection objects, IBooleanObjectFilter filter) {
		for (Iterator i = objects.iterator(); i.hasNext();)
			if (!filter.evaluate((ICanvasObject)i.next()))
				i.remove();
	}

	/**
	 * Collects accepted objects into a new list in iteration order and leaves the input untouched.
	 */
	public static List findObjects(Collection objects, IBooleanObjectFilter filter) {
		List result = new ArrayList(10);
		for (Iterator i = objects.iterator(); i.hasNext();) {
			ICanvasObject object = (ICanvasObject)i.next();
			if (filter.evaluate(object))
				result.add(object);
		}
		return result;
	}

	public static void visit(Collection objects, IObjectVisitor visitor) {
		for (Iterator i = objects.iterator(); i.hasNext();)
			visitor.visit((ICanvasObject)i.next());
	}

	/**
	 * Visits every object of the sheet in the order getObjects returns them.
	 */
	public static void visit(IObjectVisitor visitor, ISheet sheet) {
		for (Iterator i = sheet.getObjects().iterator(); i.hasNext();)
			visitor.visit((ICanvasObject)i.next());
	}

	/**
	 * An empty array yields Integer.MAX_VALUE. Example: z-orders 5, 2 and 7 give 2.
	 */
	public static int getMinZOrder(ICanvasObject[] objects) {
		int p = Integer.MAX_VALUE;
		for (int i = 0; i < objects.length; i++)
			if (objects[i].getZOrder() < p)
				p = objects[i].getZOrder();
		return p; 
	}

	/**
	 * Same minimum over a list; an empty list also yields Integer.MAX_VALUE.
	 */
	public static int getMinZOrder(List objects) {
		int p = Integer.MAX_VALUE;
		for (Iterator i = objects.iterator(); i.hasNext();) {
			ICanvasObject object = (ICanvasObject)i.next();
			if (object.getZOrder() < p)
				p = object.getZOrder();
		}
		return p;
	}

	/**
	 * This check and the select, move and editor-mode checks below read the current mode settings,
	 * so their answers follow the application's mode.
	 */
	public static boolean isEditable(ICanvasObject object, ISheet sheet) {
		return sheet.getWorkbook().getApplication().getModeSettings().canEdit(object);
	}

	public static boolean isSelectable(ICanvasObject object, ISheet sheet) {
		return sheet.getWorkbook().getApplication().getModeSettings().canSelect(object);
	}

	public static boolean isMovable(ICanvasObject object, ISheet sheet) {
		return sheet.getWorkbook().getApplication().getModeSettings().canMove(object);
	}

	public static boolean isEditor(ISheet sheet) {
		return sheet.getWorkbook().getApplication().getModeSettings().isEditorMode();
	}

	/**
	 * Gives each object a uid that is unique both within the batch and on the sheet. An object
	 * keeps its uid when it is free; otherwise the factory's createNextObjectUid is asked until a
	 * free one comes back. Example: two pasted objects both named A1 while A1 is free on the
	 * sheet: the first keeps A1 and the second gets a new uid.
	 */
	public static void updateUids(List objects, ISheet sheet) {
		final Set uids = new HashSet(objects.size() * 3 / 2);
		for (Iterator i = objects.iterator(); i.hasNext();) {
			ICanvasObject object = (ICanvasObject)i.next();
			String uid = object.getUid();
			// Loops until a uid is accepted; a PropertyVetoException from setUid also leads to a
			// fresh uid.
			for (;;) {
				if (uids.contains(uid) || sheet.isUidOccuped(uid))
					uid = object.getFactory().createNextObjectUid(sheet);
				else {
					try {
						object.setUid(uid);
						uids.add(uid);
						break;
					} catch (PropertyVetoException e) {
						uid = object.getFactory().createNextObjectUid(sheet);
					}
				}
			}
		}
	}

	public static String createLabelByUid(String uid) {
		// Drops the uid's first character before building the HTML label; an empty uid makes
		// substring throw StringIndexOutOfBoundsException.
		uid = uid.substring(1, uid.length());
		return InlineLabelEditor.htmlizeLabel(uid);
	}

	/**
	 * Подравнивает размеры канваса (но не меньше, чем его стартовывый
	 * размер) по предельным значениям объектов, расположенных на этом
	 * канвасе. Помимо этого, обновляет размеры и положение сцены в вайдпорте.
	 */
	public static void normalizeCanvasSize(ISheet sheet, final IViewCanvas canvas) {
		// The default canvas rectangle is the starting bound, and rect.add grows it.
		final Rectangle2D rect = sheet.getWorkbook().getApplication().getConstructionDefaults().getCanvasRect();

		// active center of the port
		final Point2D center = canvas.getViewportCenter();
		final ISpaceTransformer t = sheet.getSpaceTransformer();
		// The viewport centre is converted to logical coordinates before the bounds change, so the
		// same logical point can be scrolled back to afterwards.
		final Vector2D localActiveCenter = t.toLogical((int)center.getX(), (int)center.getY());

		for (Iterator i = sheet.getObjects().iterator(); i.hasNext();) {
			final ICanvasObject o = (ICanvasObject)i.next();
			if (!o.isValid())
				continue;
			if (!o.getVisibility().isVisible())
				continue;
			// Only point objects, by their vector, and component objects, by their origin, widen
			// the bounds; invalid and hidden objects were skipped above.
			if (o instanceof IPointObject || o instanceof IComponentObject) {
				if (o instanceof IPointObject) {
					IPointObject p = (IPointObject)o;
					Vector2D v = p.getVector();
					// Growth happens only while both sides are at most MAX_CANVAS_SIZE. Each
					// growth adds the point and then calls extendRect with 0.5. Example: a
					// rectangle spanning x 0 to 100 and a point at x 150 reaches width 150 before
					// extendRect.
					if (!rect.contains(v.x, v.y) &&
							rect.getWidth() <= MAX_CANVAS_SIZE &&
							rect.getHeight() <= MAX_CANVAS_SIZE) {
						rect.add(v.x, v.y);
						Utils.extendRect(rect, 0.5);
					}
				} else {
					IComponentObject p = (IComponentObject)o;
					Vector2D v = p.getOrigin();
					if (!rect.contains(v.x, v.y) &&
							rect.getWidth() <= MAX_CANVAS_SIZE &&
							rect.getHeight() <= MAX_CANVAS_SIZE) {
						rect.add(v.x, v.y);
						Utils.extendRect(rect, 0.5);
					}
				}
			}
		}
		// New bounds are set, and scrolling is scheduled, only when the rectangle actually differs
		// from the current bounds.
		if (!sheet.getLogicalCanvasBounds().equals(rect)) {
			sheet.setLogicalCanvasBounds(rect);
			// The saved logical centre is mapped to screen coordinates after the bounds change,
			// and invokeLater defers the scroll to the Swing event thread.
			final Point2D newActiveCenter = t.toScreen(localActiveCenter);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					canvas.scrollToCenter(newActiveCenter);
				}
			});
		}
	}
}
