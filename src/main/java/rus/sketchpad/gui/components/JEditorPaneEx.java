/*
 * An editor pane that starts with MathMLEditorKit and puts it back when setText finds a different
 * HTML kit. After each load it passes its font and colors to a MathHTMLDocument and prints the
 * HTML element tree to standard output. Insets are the margin plus the border insets, and painting
 * goes only through the UI delegate and the border.
 */
package rus.sketchpad.gui.components;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.border.Border;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.tex.editorkit.MathHTMLDocument;
import rus.sketchpad.gui.components.tex.editorkit.MathMLEditorKit;

public class JEditorPaneEx extends JEditorPane
{
	private static final Log log = LogFactory.getLog(JEditorPaneEx.class);
	
	
	public JEditorPaneEx()
	{
		super();
		
		setEditorKit(new MathMLEditorKit());
	}
	
	
	public void setText(String t)
	{
		EditorKit ek = getEditorKit();
		
		if (ek instanceof HTMLEditorKit)
		{
			// Any other HTML kit is replaced before loading, while kits that are not HTML kits are
			// left in place.
			if (!(ek instanceof MathMLEditorKit))
			{
				setEditorKit(new MathMLEditorKit());
			}
		}
		
		super.setText(t);
		
		// This must run after super.setText, because JEditorPane loads the text into a new
		// document and only that document should get the font and colors.
		setupFontColors();
		
		Document d = getDocument();
		
		if (d instanceof HTMLDocument)
		{
			HTMLDocument hd = ((HTMLDocument) d);
			
			Element[] elements = hd.getRootElements();
			
			for (int i = 0; i < elements.length; i++)
			{
				printElements(elements[i], 0);
			}
		}
	}
	
	
	protected void setupFontColors()
	{
		Document d = getDocument();
		
		if (d instanceof MathHTMLDocument)
		{
			MathHTMLDocument hd = ((MathHTMLDocument) d);
			
			hd.setFontAndColor(getFont(), getForeground(), getBackground());
		}
	}
	
	
	/**
	 * Walks the tree depth first, indenting each element by one space per nesting level.
	 */
	private static void printElements(Element el, int level)
	{
		int nc = el.getElementCount();
		
		for (int i = 0; i < level; i++)
		{
			System.out.print(" ");
		}
		
		System.out.print(el.getName() + "; " + el.toString());
		
		for (int i = 0; i < nc; i++)
		{
			printElements(el.getElement(i), level + 1);
		}
	}
	
	
	public Insets getInsets()
	{
		// The margin is cloned so that adding the border insets does not change the stored margin.
		// For example, a margin of 3 plus a border of 1 on every side gives insets of 4.
		Insets m = (Insets) getMargin().clone();
		
		Border b = getBorder();
		
		if (b != null)
		{
			Insets n = b.getBorderInsets(this);
			
			m.bottom += n.bottom;
			m.top += n.top;
			m.left += n.left;
			m.right += n.right;
		}
		
		return m;
	}
	
	
	/**
	 * Paints the editor page using the installed user interface.
	 * 
	 * @param g
	 *            the Graphics to paint the page with
	 */
	public void paint(Graphics g)
	{
		// update fills the background when the pane is opaque and then paints the UI. The border
		// is painted on top, and children are not painted by this override.
		ui.update(g, this);
		paintBorder(g);
	}
}
