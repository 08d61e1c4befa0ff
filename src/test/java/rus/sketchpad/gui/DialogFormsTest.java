/*
 * Walks a table of swixml forms. Each row names a form by resource path or by class, the
 * controller it should declare and the ids it must contain. Paths ending in .xml are parsed
 * directly with SAXBuilder. Class names go through GuiUtils.findSwixmlDescriptor, with the class
 * loaded but not initialised. Ids are collected from every element of the tree. For rows that name
 * a controller, the root's controller-class attribute must be that class in the dialogs.objects
 * package and must have a public constructor taking a JComponent.
 */
package rus.sketchpad.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComponent;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

/**
 * Every swixml form the dialogs load is found the way they look for it (beside the class, walking superclasses
 * and interfaces, or by path), parses, names a controller that exists and holds the ids its code looks up.
 */
public class DialogFormsTest {
	/**
	 * Id lists shared by many rows; each ends in a space so a following list joins on as one
	 * space-separated string.
	 */
	private static final String BASE = "$visibility $parents $children ";
	/**
	 * GEOM adds the label ids to BASE.
	 */
	private static final String GEOM = BASE + "label $labelLabel ";
	/**
	 * COMPONENT adds $btnInsets to BASE.
	 */
	private static final String COMPONENT = BASE + "$btnInsets ";

	/** class or form path | controller class (or -) | ids */
	private static final String[] FORMS = {
		"rus/sketchpad/gui/dialogs/transformations/TransformationDialog.xml|-|btnTranslation btnRotation btnHomothety btnSymmetry settingsPanel btnOK btnAPPLY btnCANCEL btnHELP",
		"rus.sketchpad.gui.dialogs.transformations.TranslationDialog|-|btnTranslationByCoords btnTranslationByTwoPoints translationXcoord translationYcoord translationStartPoint translationEndPoint",
		"rus.sketchpad.gui.dialogs.transformations.RotationDialog|-|btnCenterSpecifiedByCoordinates btnCenterSpecifiedByPoint btnAngleSpecifiedNumerically btnAngleSpecifiedByPoints btnUseDegrees btnUseRadians rotationCenterX rotationCenterY rotationCenterPoint rotationAngle firstPoint secondPoint thirdPoint",
		"rus.sketchpad.gui.dialogs.transformations.HomothetyDialog|-|btnCenterSpecifiedByCoordinates btnCenterSpecifiedByPoint btnFactorSpecifiedNumerically btnFactorSpecifiedByPoints homothetyCenterX homothetyCenterY homothetyCenterPoint homothetyFactor firstPoint secondPoint thirdPoint fourthPoint",
		"rus.sketchpad.gui.dialogs.transformations.ReflectionDialog|-|symmetryLine",
		"rus.sketchpad.gui.dialogs.WorkbookDialog|-|target btnOK btnAPPLY btnCANCEL btnHELP",
		"rus.sketchpad.gui.dialogs.AboutDialog|-|btnOK",
		"rus.sketchpad.gui.dialogs.SendErrorDialog|-|btnSEND btnCANCEL textStackTrace textUserReport",
		"rus.sketchpad.gui.dialogs.ScriptErrorDialog|-|dialogPanel errorDescription btnClose detailedDescription",
		"rus.sketchpad.gui.dialogs.ObjectChooserDialog|-|objectsTable btnOK btnCANCEL",
		"rus.sketchpad.gui.components.expression.ExpressionEditorPanel|-|textArea btnFunctionList btnCaptureFocus btnExpand cmbObject labelInfo lblWarning infoPanel eastPanel scrollPane springPanel",
		"rus.sketchpad.gui.components.expression.ExpressionEditorDialog|-|panelExpression btnOK btnCANCEL btnHELP",
		"rus/sketchpad/gui/dialogs/objects/SizeInsetsDialog.xml|-|style.boundsWidth style.boundsHeight",
		"rus.sketchpad.gui.dialogs.WorkbookDialog$objectWrapper|-|scriptingContext.scriptSource",
		"rus.sketchpad.model.impl.Sheet|SheetViewController|$constrainted-size $width $height settings.showGrid settings.gridStep",
		"rus.sketchpad.storage.ConstructionDefaults|ConstructionDefaultsViewController|$constrainted-size $width $height showGrid gridStep",
		"rus.sketchpad.view.modelrestrictions.CommonModelRestriction|MRPanelController|selectable movable",
		"rus.sketchpad.model.impl.geom.points.PointObject|PointViewController|" + GEOM + "$x $y glue.parameter $pLabel style.pointType style.size style.color",
		"rus.sketchpad.model.impl.geom.lines.LineObject|LineViewController|" + GEOM + "smart smartExtent $smartExtentLabel",
		"rus.sketchpad.model.impl.geom.circles.CircleObject|CircleViewController|" + GEOM + "smart smartExtent beautifulSmart",
		"rus.sketchpad.model.impl.geom.circles.ArcObject|BaseObjectViewController|" + GEOM,
		"rus.sketchpad.model.impl.decorative.polygon.FilledPolygonObject|BaseObjectViewController|" + GEOM,
		"rus.sketchpad.model.impl.decorative.stroke.StrokeObject|BaseObjectViewController|" + BASE,
		"rus.sketchpad.model.impl.decorative.angles.AngleObject|AngleViewController|" + GEOM
			+ "$style.arcType.right $style.arcType.filled $style.arcType.arc style.arcChoose style.fillingColor $style.fillingColorLabel"
			+ " style.arcInnerRadius $style.arcInnerRadiusLabel style.arcRadius $style.arcRadiusLabel style.lineType $style.lineTypeLabel"
			+ " style.arcsQuantity $style.arcsQuantityLabel style.arcStep $style.arcStepLabel",
		"rus.sketchpad.model.impl.decorative.labels.VisibleLabelObject|LabelViewController|" + BASE + "$side-right $side-left",
		"rus.sketchpad.model.impl.decorative.components.TextObject|TextViewController|" + COMPONENT + "$tabbedPane $expressionPanel $contentPanel $expression-settings style.textMode",
		"rus.sketchpad.model.impl.decorative.components.TextInputField|TextInputViewController|" + COMPONENT,
		"rus.sketchpad.model.impl.decorative.components.SimpleButtonObject|ButtonViewController|" + COMPONENT,
		"rus.sketchpad.model.impl.decorative.components.CheckboxObject|ButtonViewController|" + COMPONENT,
		"rus.sketchpad.model.impl.decorative.components.AnimateButtonObject|AnimateButtonViewController|" + COMPONENT + "$script",
		"rus.sketchpad.model.impl.geom.transformations.AffineTransformationObject|TransformationViewController|" + COMPONENT,
		"rus.sketchpad.model.impl.geom.transformations.FixedTranslateGlue|FixedTranslateGlueViewController|x y $expressionX $btnValueX $btnScriptX $expressionY $btnValueY $btnScriptY",
		"rus.sketchpad.model.impl.geom.transformations.FixedRotateGlue|FixedRotateGlueViewController|angle $scriptAngle $btnValueAngle $btnScriptAngle",
		"rus.sketchpad.model.impl.geom.transformations.FixedHomothetyGlue|FixedHomothetyGlueViewController|factor $scriptFactor $btnValueFactor $btnScriptFactor",
		"rus.sketchpad.view.styles.AngleStyle|-|color lineType",
	};

	@Test
	public void everyFormHoldsTheIdsItsCodeLooksUp() throws Exception {
		// Rows are split on the bar, escaped because String.split takes a regular expression.
		for (int i = 0; i < FORMS.length; i++) {
			String[] form = FORMS[i].split("\\|");
			// Class.forName is called with initialize false so static initialisers do not run;
			// nested classes use their binary name, as in WorkbookDialog$objectWrapper.
			Document doc = form[0].endsWith(".xml")
				? new SAXBuilder().build(getClass().getClassLoader().getResource(form[0]))
				: GuiUtils.findSwixmlDescriptor(Class.forName(form[0], false, getClass().getClassLoader()));
			// A null document means the lookup found no form for that row.
			assertNotNull("no form for " + form[0], doc);
			// A set, so an id that appears on several elements counts once.
			Set ids = new HashSet();
			collectIds(doc.getRootElement(), ids);
			// String.split drops trailing empty strings, so a row without an ids part yields fewer
			// than three parts and expects no ids; trim strips the trailing space left by rows
			// that end with BASE or GEOM.
			String[] expected = form.length > 2 ? form[2].trim().split(" ") : new String[0];
			for (int k = 0; k < expected.length; k++) {
				assertTrue(form[0] + " lacks id " + expected[k], ids.contains(expected[k]));
			}
			// Read before the check so the failure message can show the controller the form
			// actually names, which may be null.
			String controller = doc.getRootElement().getAttributeValue("controller-class");
			// A controller of "-" skips the controller checks.
			if (!"-".equals(form[1])) {
				// For example, PointViewController must appear as
				// rus.sketchpad.gui.dialogs.objects.PointViewController.
				assertTrue(form[0] + " names controller " + controller, ("rus.sketchpad.gui.dialogs.objects." + form[1]).equals(controller));
				// getConstructor finds public constructors only and throws NoSuchMethodException
				// instead of returning null, so a missing constructor fails the test with that
				// exception.
				assertNotNull(Class.forName(controller, false, getClass().getClassLoader()).getConstructor(new Class[] {JComponent.class}));
			}
		}
	}

	/**
	 * Depth-first over all descendants, adding each element's id attribute when it has one;
	 * recursion depth equals the form's nesting depth.
	 */
	private static void collectIds(Element element, Set ids) {
		if (element.getAttributeValue("id") != null) ids.add(element.getAttributeValue("id"));
		for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
			collectIds((Element) it.next(), ids);
		}
	}
}
