/*
 * Checks CLList's listener bookkeeping. A listener added twice is kept and called once, firing
 * passes the given source to listeners in the order they were added, and a removed listener is no
 * longer called.
 */
package rus.sketchpad.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Test;

public class CLListTest
{
	@Test
	public void firesEachListenerOnceUntilRemoved()
	{
		final List fired = new ArrayList();
		ChangeListener a = new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				fired.add("a:" + e.getSource());
			}
		};
		ChangeListener b = new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				fired.add("b:" + e.getSource());
			}
		};
		CLList list = new CLList(1);
		list.add(a);
		list.add(b);
		// This repeated add must be ignored. The fire then calls a only once, and getListeners
		// holds two entries.
		list.add(a);
		list.fireStateChange("x");
		assertEquals("[a:x, b:x]", fired.toString());
		assertArrayEquals(new ChangeListener[] {a, b}, list.getListeners());

		list.remove(a);
		list.fireStateChange("y");
		assertEquals("[a:x, b:x, b:y]", fired.toString());
	}
}
