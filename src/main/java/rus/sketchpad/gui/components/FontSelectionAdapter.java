/*
 * Wraps a JGoodies ValueModel that holds a Font and notifies ChangeListeners when setSelectedFont
 * stores a different font. Writes made directly to the ValueModel notify none of these listeners.
 */
package rus.sketchpad.gui.components;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FontSelectionAdapter
{
	private static final Log log = LogFactory.getLog(FontSelectionAdapter.class);
	
	private List listeners = new ArrayList(3);
	protected transient ChangeEvent changeEvent = null;
	private ValueModel valueModel;
	
	
	public FontSelectionAdapter(ValueModel valueModel)
	{
		this.valueModel = valueModel;
	}
	
	public Font getSelectedFont()
	{
		return (Font) valueModel.getValue();
	}
	
	public void setSelectedFont(Font f)
	{
		// Null fonts and fonts equal to the current value are ignored, so setting the current font
		// again fires no event.
		if (f == null || f.equals(valueModel.getValue())) return;
		valueModel.setValue(f);
		fireStateChanged();
	}
	
	public void addChangeListener(ChangeListener l)
	{
		listeners.add(l);
	}
	
 	public void removeChangeListener(ChangeListener l)
	{
		listeners.remove(l);
	}
	
 	protected void fireStateChanged()
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			// One ChangeEvent, whose source is this adapter, is created lazily and reused for
			// every listener and every later notification.
			if (changeEvent == null) changeEvent = new ChangeEvent(this);
			((ChangeListener) listeners.get(i)).stateChanged(changeEvent);
		}
	}
}
