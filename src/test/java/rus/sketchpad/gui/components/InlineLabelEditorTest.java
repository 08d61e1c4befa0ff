package rus.sketchpad.gui.components;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import rus.sketchpad.model.ModelHelpers;

/** The label a new object gets from its uid, and the label typed in place, are formatted alike. */
public class InlineLabelEditorTest {
	@Test
	public void lettersItalicDigitsAsIndex() {
		// The uid's leading underscore is dropped, letters become italic and digits become a
		// subscript index. A prime after the index stays italic.
		assertEquals("<i>A</i><sub>12</sub>", ModelHelpers.createLabelByUid("_A12"));
		assertEquals("<i>AB</i><sub>1</sub><i>'</i>", InlineLabelEditor.htmlizeLabel("AB1'"));
	}
}
