/*
 * Links a Swing spinner model and a JGoodies value model in both directions. The spinner first
 * takes the value model's value, then each side's change listener pushes its new value into the
 * other.
 */
package rus.sketchpad.helpers.binding;

import com.jgoodies.binding.value.ValueModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps a spinner model and a value model in sync.
 */
public final class SpinnerAdapterFactory {

	private SpinnerAdapterFactory() {
	}

	public static void connect(final ValueModel valueModel, final SpinnerModel spinnerModel) {
		spinnerModel.setValue(valueModel.getValue());
		spinnerModel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Object value = spinnerModel.getValue();
				// The equality check stops the echo: once the value model takes the spinner's
				// value, its own listener sees equal values and does not set the spinner again.
				if (!BaseValueModel.nullSafeEquals(value, valueModel.getValue())) {
					valueModel.setValue(value);
				}
			}
		});
		valueModel.addValueChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Object value = valueModel.getValue();
				// A null value is not passed on, so the spinner keeps its last value.
				if (value != null && !value.equals(spinnerModel.getValue())) {
					spinnerModel.setValue(value);
				}
			}
		});
	}
}
