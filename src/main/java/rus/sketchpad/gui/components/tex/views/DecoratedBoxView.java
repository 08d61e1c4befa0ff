package rus.sketchpad.gui.components.tex.views;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.text.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.input.SAXBuilder;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.components.tex.views.decorators.Decorator;
import rus.sketchpad.helpers.IResource;
import rus.sketchpad.helpers.io.ClassPathResource;

public abstract class DecoratedBoxView extends InsettedBoxView{
	private static final Log LOG = LogFactory.getLog(DecoratedBoxView.class);
	/**
	 * This stays false until the first getInsets() call. paint() throws while it is false, so
	 * layout must run before painting.
	 */
	protected boolean decoratorsAreConfigured = false; //this flag is set to true in getInsets()
	protected Decorator topDecorator;
	protected Decorator bottomDecorator;
	protected Decorator leftDecorator;
	protected Decorator rightDecorator;
	
	//map of symbols to decoration elements (xml)
	//and a cache of decorators already constructed for size elements -- to avoid unneeded reinit
	static Map decorationElements;
	/**
	 * Both maps are static and are replaced by every constructor call, so all instances share
	 * whatever the most recently built view loaded.
	 */
	static Map decoratorCache;
	
	public DecoratedBoxView(Element el, int axis) {
		super(el, axis);
		//the decoration description is (re)loaded on every construction
		try{
			// The maps are reassigned, not cleared. Views built earlier therefore see the new maps
			// too, and the cache restarts empty.
			decorationElements = new HashMap();
			decoratorCache = new HashMap();
			IResource decoratorsFile = new ClassPathResource("/rus/sketchpad/gui/components/tex/views/decorated-views.xml");
			org.jdom.Document doc = new SAXBuilder().build(decoratorsFile.getReader());
			List decorationElementsList = doc.getRootElement().getChildren("decoration");
			for (Iterator e = decorationElementsList.iterator(); e.hasNext(); ){
				org.jdom.Element decorationElement = (org.jdom.Element)e.next();
				String superscript = decorationElement.getAttributeValue("symbol"); //like (
				// The map is keyed by the symbol attribute. If two decorations share a symbol, the
				// later element replaces the earlier one.
				decorationElements.put(superscript, decorationElement);
			}
		}catch(Exception e){
			// A missing or malformed XML file makes the construction of every decorated view fail
			// with this RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The concrete instance of this view will use this method to pick the decorating symbol to be drawn around the viewed content.
	 * The selected decorator (or more than 1) should be set to one of the fields topDecorator, leftDecorator, rightDecorator, bottomDecorator
	 * (using getDecoratorImpl() calls)
	 * <br>This method is called by getInsets() the first time the insets are requested
	 */
	protected abstract void setupDecorators(float viewWidth, float viewHeight);

	/**
	 * Every decorator draws itself (in is drawDecoration() method) with respect to the specified allocation.<br>
	 * So, we have to construct an allocation corresponding to each side of our view's content and give corresponding reactangle to the corresponding 
	 * decorator (we define "left", "right", "top" and "bottom" insets depending on the size of decorators).<br>
	 * That's why we have setupDecorators() method to be called as early as we know how large the surrounding area will be.<br> 
	 * From there on, the decorators should reside in this area.
	 */
	public void paint(Graphics g, Shape a) {
		if (!decoratorsAreConfigured)
			throw new RuntimeException("Decorators should be set up by the moment of painting!");
		// The content is painted first, and the decorations are then drawn over the same
		// allocation. The top strip and the left strip overlap in the corner.
		super.paint(g, a);
		Rectangle alloc = a.getBounds();
		
		{
			//paint the top decoration (a Decorator should be created for the decoration)
			Rectangle topDecorationAllocation = new Rectangle(alloc.x, alloc.y, alloc.width, (int)topDecorator.getDecorationHeight());
			topDecorator.drawDecoration(g, topDecorationAllocation);
		}
		
		{	
			//paint the left decoration
			Rectangle leftDecorationAllocation = new Rectangle(alloc.x, alloc.y, (int)leftDecorator.getDecorationWidth(), alloc.height);
			leftDecorator.drawDecoration(g, leftDecorationAllocation);
		}
	}
	
	/**
	 * Derived classes should call their superclass implementation, at the end of which they should configure the insets defining the empty
	 * space around the content in order to put the decorator in that space. 
	 */
	protected Insets getInsets(float viewWidth, float viewHeight) {
		// setupDecorators runs only once, with the size seen first. Later calls with a different
		// size keep the decorators chosen then.
		if (!decoratorsAreConfigured) {
			this.setupDecorators(viewWidth, viewHeight);
			decoratorsAreConfigured = true;
		}
		//here, insets are top, left, bottom, right
		Insets mathMLInsets = new Insets((int)topDecorator.getDecorationHeight(), (int)leftDecorator.getDecorationWidth(), 0, 0);
		return mathMLInsets;
	}
	
	/**
	 * An implementation-helping method that concrete views (deriving from this one) should use to obtain and configure decorators<br>
	 * This method needs some improvements:
	 * <ul>
	 * 		<li>the logic needs to be elsewhere</li>
	 * 		<li>position && orientation of the decorator <code>topDecorator</code>/<code>rightDecorator</code> may be useful</li>
	 * </ul>
	 * @param decoratedSymbol the symbol needing the decoration to be displayed (currently, <code>'('</code> or <code>')'</code>)
	 * @param desiredFontSize the desired font size
	 */
	protected void getDecoratorImpl(String decoratedSymbol, float desiredFontSize){
		// decoratedSymbol must be a symbol listed in the XML file; otherwise this lookup yields
		// null.
		org.jdom.Element decorationElement = (org.jdom.Element)decorationElements.get(decoratedSymbol);
		String decoratorAlignment = decorationElement.getChild("decorator-orientation").getAttributeValue("");
		Float desiredFontSizeFloat = new Float(desiredFontSize);
		// Ranges are inclusive at both ends, and the first matching range wins. With ranges 10-20
		// and 20-30, size 20 picks the first.
		for (Iterator i = decorationElement.getChild("size-specific-decorators").getChildren("decorator-for-size").iterator(); i.hasNext(); ){
			org.jdom.Element decorationSizeElement = (org.jdom.Element)i.next();
			// Both bounds must parse as floats, or NumberFormatException is thrown.
			Float minimumFontSize = Float.valueOf(decorationSizeElement.getAttributeValue("minimum"));
			Float maximumFontSize = Float.valueOf(decorationSizeElement.getAttributeValue("maximum"));
			if (desiredFontSizeFloat.compareTo(minimumFontSize) >= 0 && desiredFontSizeFloat.compareTo(maximumFontSize) <= 0){
				// The cache is keyed by the parsed size element itself. Once another view
				// re-parses the file, these elements no longer match and decorators are
				// constructed again.
				if (decoratorCache.containsKey(decorationSizeElement)){
					setupDecorator((Decorator)decoratorCache.get(decorationSizeElement), decoratorAlignment );
				}else{
					setupDecorator(decorationSizeElement, decoratorAlignment);
				}
				return; //we found it, return
			}
		}
		// This is reached only when no size range contains the requested size.
		throw new UnsupportedOperationException("Symbol '" + decoratedSymbol + "' is not available in size " + desiredFontSize + ".");
	}
	


	protected void setupDecorator(Decorator decorator, String alignment) {
		// Alignment must be exactly "top", "left", "bottom" or "right". A second decorator for the
		// same side replaces the first.
		if ("top".equals(alignment))
			this.topDecorator = decorator;
		else if("left".equals(alignment))
			leftDecorator = decorator;
		else if ("bottom".equals(alignment))
			bottomDecorator = decorator;
		else if ("right".equals(alignment))
			rightDecorator = decorator;
		else
			throw new IllegalArgumentException("Invalid value '" + alignment + "' for the decorator location.");
	}
	
	/**
	 * Sets up a decorator by reading the data from a decoration element<br>
	 * The decorator itself is also created and cached for the element<br>
	 */
	protected void setupDecorator(org.jdom.Element decorationElement, String alignment) {
		Decorator decorator = constructDecorator(decorationElement.getChild("decorator"));
		// The result is cached before it is assigned, so the next request for the same size
		// element reuses it.
		decoratorCache.put(decorationElement, decorator);
		setupDecorator(decorator, alignment);
	}
	
	protected Decorator constructDecorator(org.jdom.Element decoratorElement) {
		try {
			// The class attribute must name a class loadable by Class.forName; otherwise
			// ClassNotFoundException is wrapped below.
			String decoratorClassName = decoratorElement.getAttributeValue("class");
			Class decoratorClass = Class.forName(decoratorClassName);
			Object[] decoratorArguments = getDecoratorArguments(decoratorElement);
			Class[] decoratorArgumentClasses = getDecoratorArgumentTypes(decoratorArguments);
			return null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected Object[] getDecoratorArguments(org.jdom.Element decoratorElement) {
		// Arguments follow the order of the arg children. The type must be float, image or enum;
		// any other type throws.
		List argumentsList = decoratorElement.getChildren("arg");
		Object[] decoratorArguments = new Object[argumentsList.size()];
		int i = 0;
		for (Iterator ai = argumentsList.iterator(); ai.hasNext(); ) {
			org.jdom.Element argElement = (org.jdom.Element)ai.next();
			String type = argElement.getAttributeValue("type");
			String value = argElement.getAttributeValue("value");
			if ("float".equals(type)) {
				decoratorArguments[i] = Float.valueOf(value);
			} else if ("image".equals(type)) {
				decoratorArguments[i] = SketchpadResources.getImage(value);
			} else if ("enum".equals(type)) {
				decoratorArguments[i] = getEnumValue(value);
			} else throw new IllegalArgumentException("Unsupported type of decorator argument: '" + type + "'.");
			i++;
		}
		return decoratorArguments;
	}
	
	/**
	 * Returns the value of a public static field given as <code>ClassName.FIELD_NAME</code>
	 * (exactly two dot-separated parts: the class name and the field name)<br>
	 * @throws RuntimeException if the name has another form or the field cannot be read
	 */
	protected Object getEnumValue(String enumFQName){
		try{
			StringTokenizer enumFqnTokenizer = new StringTokenizer(enumFQName, ".");
			// Empty tokens are skipped, so "Foo..BAR" still counts as two tokens. The class name
			// cannot contain dots: "Foo.BAR" passes and "a.Foo.BAR" is rejected.
			if (2 != enumFqnTokenizer.countTokens())
				throw new IllegalArgumentException(enumFQName + ": enums in nested classes are not supported.");
			String className = enumFqnTokenizer.nextToken();
			String enumConstantName = enumFqnTokenizer.nextToken();
			Field enumConstantField = Class.forName(className).getField(enumConstantName);
			// get(null) works only for static fields; an instance field fails and is wrapped
			// below.
			return enumConstantField.get(null);
		}catch(Exception e){
			throw new RuntimeException(e); //this happens when we have improper XML, rethrow as a RuntimeException
		}
	}

	protected Class[] getDecoratorArgumentTypes(Object[] decoratorArguments) {
		Class[] decoratorArgumentClasses = new Class[decoratorArguments.length];
		for (int i = 0; i < decoratorArguments.length; i++) {
			// Each entry is the runtime class, for example Float rather than the primitive float.
			// A null argument throws NullPointerException here.
			decoratorArgumentClasses[i] = decoratorArguments[i].getClass();
		}
		return decoratorArgumentClasses;
	}
}
