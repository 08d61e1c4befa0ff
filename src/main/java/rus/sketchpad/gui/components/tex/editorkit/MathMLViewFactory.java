package rus.sketchpad.gui.components.tex.editorkit;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Creates views for mathematical symbols<br>
 * It allows to parse document containing mathematical symbols<br>
 * without the necessity of using any 3rd party software to build the view<br>
 * This view factory is used by MathMLEditorKit.<br>
 * All tags are (almost) compilant with MathML 2.0. See http://www.w3.org/TR/MathML2/ chapter 3.<br>
 * Attributes don't yet follow the recommendation and may be changed in future.
 * 
 * @see MathMLEditorKit
 */

public class MathMLViewFactory implements ViewFactory {
	public final static String MATH_TAG_NAME = "math"; //no attributes are supported at the moment
	public final static String ROW_TAG_NAME = "mrow"; //http://www.w3.org/TR/MathML2/chapter3.html#sec3.1.2
	public final static String VECTOR_TAG_NAME = "vec";//supported attribute: 'arrow'
	public final static String SQRT_TAG_NAME = "msqrt"; //http://www.w3.org/TR/MathML2/chapter3.html#sec3.3.1 
	public final static String ROOT_TAG_NAME = "mroot"; //http://www.w3.org/TR/MathML2/chapter3.html#sec3.3.2
	public final static String FRACTION_TAG_NAME = "mfrac";//http://www.w3.org/TR/MathML2/chapter3.html#sec3.3.3
	public final static String FENCED_TAG_NAME = "mfenced"; //http://www.w3.org/TR/MathML2/chapter3.html#sec3.3.8.2
	
	public final static String OPERATOR_TAG_NAME = "mo";//no attributes are supported at the moment
	public final static String IDENTIFIER_TAG_NAME = "mi";//no attributes are supported at the moment
	public final static String NUMBER_TAG_NAME = "mn";//no attributes are supported at the moment
	
	public final static String SUP_TAG_NAME = "msup";//no attributes are supported at the moment
	public final static String SUB_TAG_NAME = "msub";//no attributes are supported at the moment
	public final static String SUBSUP_TAG_NAME = "msubsup";//no attributes are supported at the moment
	public final static String UNDER_TAG_NAME = "munder";//no attributes are supported at the moment
	public final static String OVER_TAG_NAME = "mover";//no attributes are supported at the moment
	public final static String UNDEROVER_TAG_NAME = "munderover";//no attributes are supported at the moment	
	public final static String INTEGRAL_TAG_NAME = "mint";//special construction, contains superscript, subscript and something like &int;
	private ViewFactory delegate;
	/**
	 * The shared instance falls back to the standard HTML views, so ordinary HTML inside a
	 * document still renders.
	 */
	private final static MathMLViewFactory instance = new MathMLViewFactory(new HTMLEditorKit.HTMLFactory());
	
	/**
	 * The delegate receives every element whose name matches none of the tags handled in create().
	 */
	public MathMLViewFactory(ViewFactory delegate){
		this.delegate = delegate;
	}
	
	
	/**
	 * Creates a view from an element. First, it recognizes element's tag type and then creates an appropriate view.
	 * If the recognition fails, the request is delegated to the delegate view factory.
	 */
	public View create(Element element) {
		// Only the vector tag is matched ignoring case; every other tag must match exactly in
		// lower case. Branches are tried in order and the first match wins. The script arrays hold
		// one flag per script child in element order: true for a script placed below (sub, under)
		// and false for one placed above.
		if (VECTOR_TAG_NAME.equalsIgnoreCase(element.getName()))
			return new rus.sketchpad.gui.components.tex.views.VectorViewEx(element);
		else if (FRACTION_TAG_NAME.equals(element.getName()))
			return new rus.sketchpad.gui.components.tex.views.FractionView(element);
		else if (SQRT_TAG_NAME.equals(element.getName()))
			return new rus.sketchpad.gui.components.tex.views.SqrtViewEx(element);

		// Row
		else if (FENCED_TAG_NAME.equals(element.getName()))
			return new rus.sketchpad.gui.components.tex.views.FencedView(element, View.X_AXIS);
		else if(ROW_TAG_NAME.equals(element.getName()))
			return new rus.sketchpad.gui.components.tex.views.RowView(element, View.X_AXIS);
		else if(ROW_TAG_NAME.equals(element.getName()))
			return new rus.sketchpad.gui.components.tex.views.RowView(element, View.X_AXIS);
		else if(MATH_TAG_NAME.equals(element.getName()))
			return new rus.sketchpad.gui.components.tex.views.RowView(element, View.X_AXIS);
		else if(OPERATOR_TAG_NAME.equals(element.getName()))
			return new rus.sketchpad.gui.components.tex.views.RowView(element, View.X_AXIS);
		else if(IDENTIFIER_TAG_NAME.equals(element.getName()))
			return new rus.sketchpad.gui.components.tex.views.RowView(element, View.X_AXIS);
		else if(NUMBER_TAG_NAME.equals(element.getName()))
			return new rus.sketchpad.gui.components.tex.views.RowView(element, View.X_AXIS);
		
		//scripts
		else if(SUP_TAG_NAME.equals(element.getName()))
			return new rus.sketchpad.gui.components.tex.views.SubSuperScriptsView(element, new boolean[]{false});
		else if(SUB_TAG_NAME.equals(element.getName()))
			return new rus.sketchpad.gui.components.tex.views.SubSuperScriptsView(element, new boolean[]{true});
		else if(SUBSUP_TAG_NAME.equals(element.getName()))
			return new rus.sketchpad.gui.components.tex.views.SubSuperScriptsView(element, new boolean[]{true, false});
		
		else if(UNDER_TAG_NAME.equals(element.getName()))
			return new rus.sketchpad.gui.components.tex.views.UnderOverScriptsView(element, new boolean[]{true});
		else if(OVER_TAG_NAME.equals(element.getName()))
			return new rus.sketchpad.gui.components.tex.views.UnderOverScriptsView(element, new boolean[]{false});
		else if(UNDEROVER_TAG_NAME.equals(element.getName()))
			return new rus.sketchpad.gui.components.tex.views.UnderOverScriptsView(element, new boolean[]{true, false});
		
		// Any name not matched above goes to the delegate, including known tags written in another
		// case; a null delegate throws NullPointerException here.
		return delegate.create(element);
	}
	
	/**
	 * Returns a singleton instance
	 */
	public static MathMLViewFactory getInstance(){
		// The instance is built when the class loads, so every caller shares the same factory and
		// the same HTML delegate.
		return instance;
	}
}
