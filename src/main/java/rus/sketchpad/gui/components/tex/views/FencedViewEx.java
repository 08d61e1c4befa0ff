/*
 * Draws a box around its content with decorators. The constructor reads the open and close symbols
 * from the element's attributes, defaulting to parentheses. DecoratedBoxView.getInsets calls
 * setupDecorators once. It first looks up the opening symbol's decoration for a size equal to the
 * view height, then sets an empty top decorator and a fixed parenthesis image on the left.
 */
package rus.sketchpad.gui.components.tex.views;

import java.awt.Image;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.components.tex.views.decorators.EmptyDecorator;
import rus.sketchpad.gui.components.tex.views.decorators.SimpleDecorator;

public class FencedViewEx extends DecoratedBoxView {
	private String openChar = "(";
	private String closeChar = ")";

	
	public static final String OPEN_CHAR_KEY = "open";
	public static final String CLOSE_CHAR_KEY = "close";

	public FencedViewEx(Element el, int axis) {
		super(el, axis);
		AttributeSet as = el.getAttributes();
		if (as.isDefined(OPEN_CHAR_KEY))
			this.openChar = (String)as.getAttribute(OPEN_CHAR_KEY);
		if (as.isDefined(CLOSE_CHAR_KEY))
			this.closeChar = (String)as.getAttribute(CLOSE_CHAR_KEY);
	}

	protected void setupDecorators(float viewWidth, float viewHeight) {
		// This throws UnsupportedOperationException when no configured size range for the opening
		// symbol contains viewHeight.
		this.getDecoratorImpl(openChar, viewHeight);
		//no top decoration and a fixed left parenthesis image on the left
		Image decorator = SketchpadResources.getImage("/rus/sketchpad/gui/icons/TeX/lparen20.png");
		this.topDecorator = EmptyDecorator.createEmptyDecorator();
		this.leftDecorator = SimpleDecorator.createSimpleDecorator(decorator, 0, 0f);
	}
}
