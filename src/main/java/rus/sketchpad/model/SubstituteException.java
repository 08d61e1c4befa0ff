/*
 * Unchecked exception for a failed object substitution. One constructor wraps a ClassCastException
 * with fixed English text naming the owner and both objects, and another builds the message from
 * the localized "error.substitute.types-mismatch" text.
 */
package rus.sketchpad.model;

import rus.sketchpad.global.SketchpadResources;

public class SubstituteException extends RuntimeException {
	public SubstituteException(ICanvasObject owner, ICanvasObject from, ICanvasObject to, ClassCastException cause) {
		this("Can't substitute object " + from + " to object " + to + " in " + owner + ": incompatible types", cause);
	}

	public SubstituteException(ICanvasObject owner, ICanvasObject from, ICanvasObject to) {
		this(SketchpadResources.formatMessage("error.substitute.types-mismatch", from, to, owner));
	}

	public SubstituteException() {
		super();
	}

	public SubstituteException(String message) {
		super(message);
	}

	public SubstituteException(String message, Throwable cause) {
		super(message, cause);
	}

	public SubstituteException(Throwable cause) {
		super(cause);
	}
}
