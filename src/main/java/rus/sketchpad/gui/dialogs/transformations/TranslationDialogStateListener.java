/*
 * Keeps the translation dialog's inputs in line with its mode: coordinate mode enables the
 * spinners and disables the point choosers, point mode does the reverse, and with neither selected
 * nothing changes. The event is never read, so the listener can be called with null.
 */
package rus.sketchpad.gui.dialogs.transformations;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TranslationDialogStateListener implements ChangeListener 
{
	private final TranslationDialog dialog;
	
	TranslationDialogStateListener(TranslationDialog dialog)
	{
		this.dialog = dialog;
        }
	
	public void stateChanged(ChangeEvent e) {
		if(dialog.btnTranslationByCoords.isSelected()) {
			dialog.translationStartPoint.setEnabled(false);
			dialog.translationEndPoint.setEnabled(false);
			dialog.translationXcoord.setEnabled(true);
			dialog.translationYcoord.setEnabled(true);
		} else if(dialog.btnTranslationByTwoPoints.isSelected()) {
			dialog.translationStartPoint.setEnabled(true);
			dialog.translationEndPoint.setEnabled(true);
			dialog.translationXcoord.setEnabled(false);
			dialog.translationYcoord.setEnabled(false);
		}
	}
}
