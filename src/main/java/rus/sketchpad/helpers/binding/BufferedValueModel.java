/*
 * Sits in front of a subject model and, while the Boolean buffering model is true, keeps writes in
 * a local buffer instead of passing them on. When the buffering model reports false, any buffered
 * value is written to the subject. Subject changes reach this model's listeners only while not
 * buffering. release removes both listeners it registered.
 */
package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class BufferedValueModel extends BaseValueModel {
	
	private final ValueModel subject;
	private final SubjectValueListener subjectListener = new SubjectValueListener(this);
	
	private final ValueModel bufferingModel;
	private final BufferingStateListener bufferingListener = new BufferingStateListener(this);
	
	private Object bufferedValue;
	private boolean hasBufferedValue;


	public BufferedValueModel(ValueModel subject, ValueModel bufferingModel) {
		if (subject == null) throw new NullPointerException("Subject can't be null");
		if (bufferingModel == null) throw new NullPointerException("BufferingModel can't be null");

		this.subject = subject;
		this.subject.addValueChangeListener(subjectListener);
		
		this.bufferingModel = bufferingModel;
		this.bufferingModel.addValueChangeListener(bufferingListener);
	}

	public ValueModel getSubject() {
		return subject;
	}
	public Object getValue() {
		if (isBuffering() && hasBufferedValue) {
			return bufferedValue;
		} else {
			return subject.getValue();
		}
	}
	public void setValue(Object value) {
		if (isBuffering()) {
			// The first buffered write compares against the subject's current value; an equal
			// value, null included, fires nothing and buffers nothing.
			Object oldValue = hasBufferedValue ? bufferedValue : subject.getValue();
			if (nullSafeEquals(oldValue, value)) return;
			bufferedValue = value;
			hasBufferedValue = true;
			fireChangeEvent(oldValue, value);
		} else {
			subject.setValue(value);
		}
	}


	public boolean isBuffering() {
		// The buffering model must hold a non-null Boolean, or this throws.
		return ((Boolean)bufferingModel.getValue()).booleanValue();
	}
	private void commitBuffer() {
		if (hasBufferedValue) {
			subject.setValue(bufferedValue);
			hasBufferedValue = false;
			bufferedValue = null;
		}
	}

	public void release() {
		subject.removeValueChangeListener(subjectListener);
		bufferingModel.removeValueChangeListener(bufferingListener);
	}

	private static class SubjectValueListener implements PropertyChangeListener {
		private final BufferedValueModel model;
		private SubjectValueListener(BufferedValueModel model) {
			this.model = model;
		}
		public void propertyChange(PropertyChangeEvent e) {
			if (!model.isBuffering()) model.fireChangeEvent(e.getOldValue(), e.getNewValue());
		}
	}

	private static class BufferingStateListener implements PropertyChangeListener {
		private final BufferedValueModel model;
		private BufferingStateListener(BufferedValueModel model) {
			this.model = model;
		}
		public void propertyChange(PropertyChangeEvent e) {
			// Only an event whose new value is Boolean.FALSE commits; switching buffering on
			// leaves the buffer untouched.
			if (Boolean.FALSE.equals(e.getNewValue())) model.commitBuffer();
		}
	}

}
