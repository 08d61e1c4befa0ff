/*
 * Tests writing constructions and settings through the storage layer and reading them back. Before
 * each test a GlobalFactory is built from the sheet, common and macro factories plus the object
 * factories, and a `Settings` is opened on a temporary XML file. `roundTrip` stores two points, a
 * line and a circle into a RAMStorage and exports them to XML. It then prints the XML as text,
 * parses it again and imports it into the root storage the caller passes. What that root is
 * decides how visibility comes back. The other tests flush settings to the file and reopen it, or
 * store single objects, styles and parsed values and read them back.
 */
package rus.sketchpad.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.junit.Before;
import org.junit.Test;

import rus.sketchpad.global.GlobalFactory;
import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.helpers.ModelStorageWrapper;
import rus.sketchpad.helpers.macro.MacroFactory;
import rus.sketchpad.helpers.io.FileResource;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.Sheet$SheetSettings;
import rus.sketchpad.model.impl.SheetFactory;
import rus.sketchpad.model.impl.common.CommonObjectFactory;
import rus.sketchpad.model.impl.decorative.angles.AngleFactory;
import rus.sketchpad.model.impl.decorative.components.ButtonObjectFactory;
import rus.sketchpad.model.impl.decorative.components.TextObjectFactory;
import rus.sketchpad.model.impl.decorative.labels.LabelFactory;
import rus.sketchpad.model.impl.decorative.polygon.FilledPolygonFactory;
import rus.sketchpad.model.impl.decorative.stroke.StrokeObjectFactory;
import rus.sketchpad.model.impl.geom.circles.ArcCircleFactory;
import rus.sketchpad.model.impl.geom.circles.CircleObject;
import rus.sketchpad.model.impl.geom.circles.TwoPointsCircleGlue;
import rus.sketchpad.model.impl.geom.lines.LineFactory;
import rus.sketchpad.model.impl.geom.lines.LineObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineGlue;
import rus.sketchpad.model.impl.geom.points.EmptyPointGlue;
import rus.sketchpad.model.impl.geom.points.PointFactory;
import rus.sketchpad.model.impl.geom.points.PointObject;
import rus.sketchpad.model.impl.geom.transformations.AffineTransformationFactory;
import rus.sketchpad.storage.ConstructionDefaults.ModelRestrictionFor;
import rus.sketchpad.storage.impl.LoadNode;
import rus.sketchpad.storage.impl.LoadRefResolver;
import rus.sketchpad.storage.impl.RAMStorage;
import rus.sketchpad.storage.impl.ResourceSerializer;
import rus.sketchpad.storage.impl.SimpleObjectFactory;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.modelrestrictions.CommonModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.CurveStyle;

public class StorageTest
{
	private GlobalFactory factory;
	private File settingsFile;
	private Settings settings;

	@Before
	public void setUp() throws Exception
	{
		// joined as FastAppletInitializer's "global-factory" bean joins them
		factory = new GlobalFactory(
			Arrays.asList(new Object[] {new SheetFactory(), new CommonObjectFactory(), new MacroFactory()}),
			Arrays.asList(new Object[] {new PointFactory(), new ArcCircleFactory(), new LineFactory(), new LabelFactory(),
				new AngleFactory(), new FilledPolygonFactory(), new AffineTransformationFactory(), new TextObjectFactory(),
				new ButtonObjectFactory(), new StrokeObjectFactory()}));
		// The temporary file starts as an empty root element that declares the system namespace,
		// so `Settings` has a document to read. It is removed when the JVM exits.
		settingsFile = File.createTempFile("settings", ".xml");
		settingsFile.deleteOnExit();
		FileWriter w = new FileWriter(settingsFile);
		w.write("<root xmlns:sys=\"" + StorageUtils.SYSTEM_NAMESPACE.getURI() + "\"/>");
		w.close();
		settings = new Settings(new ResourceSerializer(new FileResource(settingsFile)), factory);
	}

	/** Points, a line through them and a circle, written to XML and read back. */
	private List roundTrip(IStorageNode root) throws Exception
	{
		ConstructionDefaults d = new ConstructionDefaults(settings);
		PointFactory pf = (PointFactory) factory.getFactory("component-point");
		LineFactory lf = (LineFactory) factory.getFactory("component-line");
		ArcCircleFactory cf = (ArcCircleFactory) factory.getFactory("component-circle");
		// A is free at (1,2). B is free at (4,6) and hidden, which lets the visibility tests see
		// what loading does to a hidden object.
		PointObject a = new PointObject(pf, "p1", "A", new Vector2D(1, 2), d.createPointStyle(), d.createMR(ModelRestrictionFor.COMMON_MODEL_RESTRICTION));
		a.setGlue(new EmptyPointGlue());
		PointObject b = new PointObject(pf, "p2", "B", new Vector2D(4, 6), d.createPointStyle(), d.createMR(ModelRestrictionFor.COMMON_MODEL_RESTRICTION));
		b.setGlue(new EmptyPointGlue());
		b.setVisibility(Visibility.HIDDEN);
		CurveStyle lineStyle = d.createCurveStyle();
		lineStyle.setPaletteColor(Color.RED);
		LineObject line = new LineObject(lf, "c1", "a", LineVariant.LINE, lineStyle, d.createMR(ModelRestrictionFor.COMMON_MODEL_RESTRICTION), d.isSmart(), d.getSmartExtent());
		line.setGlue(new TwoPointsLineGlue(a, b));
		// The circle is given centre (1,2) and radius 5, and is glued to A and B. The distance
		// from (1,2) to (4,6) is √(3²+4²) = 5, so these values agree with the glue.
		CircleObject circle = new CircleObject(cf, "c2", "b", d.createCurveStyle(), d.createMR(ModelRestrictionFor.COMMON_MODEL_RESTRICTION), a.getVector(), 5);
		circle.setGlue(new TwoPointsCircleGlue(a, b));

		RAMStorage storage = new RAMStorage();
		// All four objects go into one list under "objects". The line and the circle refer to A
		// and B, so loading has to resolve those references to the loaded points.
		StorageUtils.defaultStoreNode(storage, factory).subNode("objects").put(Arrays.asList(new Object[] {a, b, line, circle}));
		Element element = new Element("workbook");
		element.addNamespaceDeclaration(StorageUtils.SYSTEM_NAMESPACE);
		StorageUtils.exportToXML(storage, element);
		// The XML is written out as text and parsed again. Nothing can then pass from the
		// in-memory element to the import.
		String xml = new XMLOutputter(Format.getPrettyFormat()).outputString(new Document(element));

		Element read = new SAXBuilder().build(new StringReader(xml)).getRootElement();
		// Importing into `root` rebuilds the list from the parsed element. The objects come back
		// in the order they were stored.
		return (List) StorageUtils.importFromXML(read, factory, root).subNode("objects").getObject();
	}

	@Test
	public void constructionComesBackWithSharedReferences() throws Exception
	{
		List objects = roundTrip(new RAMStorage());

		assertEquals(4, objects.size());
		IPointObject a = (IPointObject) objects.get(0);
		IPointObject b = (IPointObject) objects.get(1);
		assertEquals("p1", a.getUid());
		assertEquals(new Vector2D(4, 6), b.getVector());
		assertEquals(Visibility.HIDDEN, b.getVisibility());
		LineObject line = (LineObject) objects.get(2);
		assertEquals(Color.RED, ((CurveStyle) line.getStyle()).getPaletteColor());
		// `assertSame` checks that the line's parents are the very point objects in the loaded
		// list, not separate copies.
		assertSame(a, line.getParents().get(0));
		assertSame(b, line.getParents().get(1));
		CircleObject circle = (CircleObject) objects.get(3);
		assertSame(a, ((ICanvasObject) circle).getParents().get(0));
		assertEquals(new Vector2D(1, 2), circle.getCenter());
		// The radius and centre come back as stored, so the circle has the values it was saved
		// with.
		assertEquals(5, circle.getRadius(), 1e-9);
	}

	@Test
	public void playerModeTurnsHiddenIntoSuperHidden() throws Exception
	{
		// Loading through a ModelStorageWrapper has to keep A visible and turn B's hidden into
		// superhidden.
		List objects = roundTrip(new ModelStorageWrapper());

		assertEquals(Visibility.VISIBLE, ((ICanvasObject) objects.get(0)).getVisibility());
		assertEquals(Visibility.SUPERHIDDEN, ((ICanvasObject) objects.get(1)).getVisibility());
	}

	@Test
	public void settingsAreFlushedAndReadAgain() throws Exception
	{
		ConstructionDefaults d = new ConstructionDefaults(settings);
		d.setGridStep(3.5);
		d.setBackgroundColor(new Color(10, 20, 30, 40));
		d.setCanvasRect(new Rectangle2D.Double(-1, -2, 3, 4));
		d.getPointStyle().setPaletteColor(Color.ORANGE);
		// Each settings object has to be committed before the flush below writes it out.
		d.commit();
		ApplicationSettings app = new ApplicationSettings(settings);
		app.setSelectionColor(Color.GREEN);
		app.commit();
		// The folder keeps spaces at both ends and one inside, to show the string is stored with
		// them intact.
		settings.getStoreNode().subNode("last_open_folder").put(" /tmp/a b ");

		// Flushing writes the file. A new `Settings` then reads that file, so every check below
		// sees values that went through the file.
		settings.flush();
		Settings read = new Settings(new ResourceSerializer(new FileResource(settingsFile)), factory);

		ConstructionDefaults d2 = new ConstructionDefaults(read);
		assertEquals(3.5, d2.getGridStep(), 0);
		assertEquals(new Color(10, 20, 30, 40), d2.getBackgroundColor());
		assertEquals(new Rectangle2D.Double(-1, -2, 3, 4), d2.getCanvasRect());
		assertEquals(Color.ORANGE, d2.getPointStyle().getPaletteColor());
		assertEquals(Color.GREEN, new ApplicationSettings(read).getSelectionColor());
		// The default of null is what `getString` returns if the key is missing.
		assertEquals(" /tmp/a b ", read.getLoadNode().subNode("last_open_folder").getString(null));
	}

	@Test
	public void pageKeepsAFractionalGridStep() throws Exception
	{
		RAMStorage storage = new RAMStorage();
		// Sheet settings with a grid step of 0.5 are stored and loaded through a LoadNode. The
		// step must come back as exactly 0.5, not rounded to a whole number.
		StorageUtils.defaultStoreNode(storage, factory).put(new Sheet$SheetSettings(Color.WHITE, true, 0.5, false, false));
		ISheetSettings read = (ISheetSettings) new LoadNode(storage, new LoadRefResolver(storage), factory).getObject();
		assertEquals(0.5, read.getGridStep(), 0);
	}

	@Test
	public void textsMadeFromTheDefaultsHaveMarginsOfTheirOwn() throws Exception
	{
		ConstructionDefaults d = new ConstructionDefaults(settings);
		int top = d.createTextStyle().getMarginTop();
		// Each `createTextStyle` call gives a style of its own. Raising one style's top margin by
		// 5 leaves the next created style at the old margin.
		d.createTextStyle().setMarginTop(top + 5);
		assertEquals(top, d.createTextStyle().getMarginTop());
	}

	@Test
	public void restrictionWrittenBySimpleObjectFactoryLoadsBack() throws Exception
	{
		SimpleObjectFactory simple = new SimpleObjectFactory();
		RAMStorage storage = new RAMStorage();
		// The restriction is stored with the plain object factory and loaded through it. After
		// loading it has to be selectable and not movable.
		simple.store(new CommonModelRestriction(true, false, true, false), StorageUtils.defaultStoreNode(storage, factory));
		IModelRestriction read = (IModelRestriction) simple.load(new LoadNode(storage, new LoadRefResolver(storage), factory));
		assertEquals(false, read.isMovable());
		assertEquals(true, read.isSelectable());
	}

	@Test
	public void componentStyleMadeWithoutBoundsTakesTheDefaultSize()
	{
		// A cloned style that was made with no bounds has to take the default width of 80.
		assertEquals(80, ((ComponentStyle) new ComponentStyle("Arial", 12, Font.PLAIN).clone()).getBoundsWidth());
	}

	@Test
	public void parsersReadWhatToStringWrites()
	{
		Color c = new Color(1, 128, 255, 17);
		// With its alpha of 17, the colour round-trips exactly.
		assertEquals(c, StorageUtils.parseColor(StorageUtils.toString(c, true)));
		// Without alpha, each channel is written as two hex digits: 1 → 01, 128 → 80, 255 → ff.
		assertEquals("#0180ff", StorageUtils.toString(c, false));
		// Reading that alpha-less text gives the same colour fully opaque.
		assertEquals(new Color(1, 128, 255), StorageUtils.parseColor(StorageUtils.toString(c, false)));
		Font f = new Font("Serif", Font.BOLD | Font.ITALIC, 14);
		assertEquals(f, StorageUtils.parseFont(StorageUtils.toString(f)));
		// The rectangle mixes negative, fractional and tiny values. Its text form must give back
		// an equal rectangle.
		Rectangle2D r = new Rectangle2D.Double(-30.5, -16, 60, 1e-3);
		assertEquals(r, StorageUtils.parseRectangle(StorageUtils.toString(r)));
	}
}
