/*
 * Tracks where one template argument sits in a Swing document, using Position marks so that
 * offsets follow later edits. The area spans the whole inserted text, including any optional
 * separators, while the value spans only the argument text itself. insertArgument replaces the
 * area's text and recreates all four marks.
 */
package rus.sketchpad.gui.components.expression.templates;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

class InsertedArgument {
	private final ScriptTemplate.Argument argument;
	/**
	 * The area and value marks coincide until a non-empty optional argument is inserted with
	 * separators.
	 */
	private Position areaStart;
	private Position areaEnd;
	private Position valueStart;
	private Position valueEnd;

	public InsertedArgument(ScriptTemplate.Argument argument, Position startPosition, Position endPosition) {
		super();
		this.argument = argument;
		areaStart = startPosition;
		areaEnd = endPosition;
		valueStart = areaStart;
		valueEnd = areaEnd;
	}

	public String getName() {
		return argument.getId();
	}

	public ScriptTemplate.Argument getArgument() {
		return argument;
	}

	public Position getAreaStart() {
		return areaStart;
	}

	public Position getAreaEnd() {
		return areaEnd;
	}

	public Position getValueStart() {
		return valueStart;
	}

	public Position getValueEnd() {
		return valueEnd;
	}

	public String getArgumentValue(Document document) throws BadLocationException {
		return document.getText(valueStart.getOffset(), valueEnd.getOffset() - valueStart.getOffset());
	}

	public void insertArgument(Document document, String arg) throws BadLocationException {
		int offset = areaStart.getOffset();
		document.remove(offset, areaEnd.getOffset() - offset);
		// Separators wrap only non-empty optional values; for example, before "(", after ")" and
		// arg "x" at offset 10 give area 10..13 and value 11..12.
		if (argument.isOptional() && arg.length() > 0) {
			String before = argument.getBeforeSeparator();
			String after = argument.getAfterSeparator();
			String text = before + arg + after;
			document.insertString(offset, text, null);
			// Fresh marks are built from the known offsets rather than reusing the old ones after
			// the removal.
			areaStart = document.createPosition(offset);
			areaEnd = document.createPosition(offset + text.length());
			valueStart = document.createPosition(offset + before.length());
			valueEnd = document.createPosition(offset + text.length() - after.length());
		} else {
			document.insertString(offset, arg, null);
			areaStart = document.createPosition(offset);
			areaEnd = document.createPosition(offset + arg.length());
			valueStart = areaStart;
			valueEnd = areaEnd;
		}
	}

}
