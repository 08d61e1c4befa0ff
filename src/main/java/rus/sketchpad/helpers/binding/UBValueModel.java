package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Buffers the values written to it until the commit trigger turns to TRUE (then the buffered
 * value goes to the subject) or to FALSE (then the buffered value is dropped).
 */
public class UBValueModel extends AbstractValueModel {

	protected final ValueModel subject;
	protected final ValueModel commitTrigger;

	private Object bufferedValue;
	private boolean buffering = false;

	public UBValueModel(ValueModel subject, ValueModel commitTrigger) {
		this.subject = subject;
		this.commitTrigger = commitTrigger;
		subject.addValueChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (!buffering) fireValueChange(evt.getOldValue(), evt.getNewValue());
			}
		});
		commitTrigger.addValueChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (Boolean.TRUE.equals(evt.getNewValue())) commit();
				else if (Boolean.FALSE.equals(evt.getNewValue())) flush();
			}
		});
	}

	public Object getValue() {
		return buffering ? bufferedValue : subject.getValue();
	}

	public void setValue(Object newValue) {
		Object oldValue = getValue();
		bufferedValue = newValue;
		buffering = true;
		fireValueChange(oldValue, newValue);
	}

	private void commit() {
		if (buffering) {
			buffering = false;
			commitValue(bufferedValue);
			bufferedValue = null;
		}
	}

	private void flush() {
		if (buffering) {
			Object oldValue = bufferedValue;
			buffering = false;
			bufferedValue = null;
			fireValueChange(oldValue, subject.getValue());
		}
	}

	/** Writes a committed value to the subject. */
	protected void commitValue(Object value) {
		subject.setValue(value);
	}
}
