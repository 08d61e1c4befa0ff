/*
 * Wraps a CurveStyle in a BufferedUndoableBeanModel and drives its "color" value model through one
 * commit trigger. A value set on the model stays in the buffer until triggerCommit writes it to
 * the style. triggerFlush throws the buffered value away, so a later commit changes nothing and
 * records nothing to undo.
 */
package rus.sketchpad.helpers.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jgoodies.binding.value.Trigger;
import com.jgoodies.binding.value.ValueModel;

import java.awt.Color;

import org.junit.Test;

import rus.sketchpad.helpers.undo.UndoManager;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.styles.CurveStyle;

/** The properties dialog's bean model: buffered until OK, then one undoable step. */
public class UBUValueModelTest {
	private final UndoManager undoManager = new UndoManager(10);
	private final Trigger commitTrigger = new Trigger();
	private final CurveStyle style = new CurveStyle(Color.BLUE, LineType.NORMAL);
	/**
	 * JUnit rebuilds these fields for each test, so every test starts with a blue style and an
	 * empty undo history.
	 */
	private final ValueModel color =
		new BufferedUndoableBeanModel(undoManager, commitTrigger, style, new SheetResolverFactory(null)).getValueModel("color");

	@Test
	public void commitIsOneUndoableStep() {
		color.setValue(Color.RED);
		assertEquals(Color.BLUE, style.getColor());
		commitTrigger.triggerCommit();
		// The breakpoint closes the committed change as one named step, and a single undo reverts
		// it.
		undoManager.addBreakpoint("set properties");
		assertEquals(Color.RED, style.getColor());
		undoManager.undo();
		assertEquals(Color.BLUE, style.getColor());
		// Nothing is left to undo, so the commit produced exactly one step.
		assertFalse(undoManager.canUndo());
	}

	@Test
	public void flushDropsTheEdit() {
		color.setValue(Color.RED);
		commitTrigger.triggerFlush();
		assertEquals(Color.BLUE, color.getValue());
		commitTrigger.triggerCommit();
		assertEquals(Color.BLUE, style.getColor());
		assertFalse(undoManager.canUndo());
	}
}
