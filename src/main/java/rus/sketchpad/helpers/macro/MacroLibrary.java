package rus.sketchpad.helpers.macro;

import java.io.Writer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.CLList;
import rus.sketchpad.helpers.IResource;
import rus.sketchpad.helpers.io.SimpleResource;
import rus.sketchpad.storage.IObjectFactory;
import rus.sketchpad.storage.StorageUtils;
import rus.sketchpad.storage.impl.RAMStorage;

/**
 * Библиотека макросов. Хранит системную группу макросов в ресурсе и выдаёт
 * макросы по идентификатору.
 * 
 */
public class MacroLibrary implements IMacroLibrary, ChangeListener {
	/** Лог. */
	private static final Log	log			  = LogFactory
													.getLog(MacroLibrary.class);

	/** Список слушателей. */
	private final CLList		listeners	  = new CLList(5);

	/** Фабрика объектов хранилища. */
	private final IObjectFactory factory;

	/** Группа системных макросов. */
	private IMacroGroup			systemGroup;

	/** Группа для локальных макросов. */
	private IMacroGroup			localGroup;

	/**
	 * Ресурс для хранения библиотеки макросов.
	 */
	private final IResource		resource;

	/**
	 * Создаёт экземпляр библитеки макросов.
	 * 
	 * @param factory
	 */
	public MacroLibrary(IObjectFactory factory) {
		// The default resource holds one empty group element carrying the localized global name
		// and description, so a fresh library starts with an empty system group.
		this(factory, new SimpleResource("<group name=\""
				+ SketchpadResources.getString("macro.library.global.name")
				+ "\" description=\""
				+ SketchpadResources.getString("macro.library.global.description")
				+ "\"/>"));
	}

	/**
	 * Создаёт экземпляр библитеки макросов.
	 * 
	 * @param factory
	 * @param resource Ресурс хранилища.
	 */
	public MacroLibrary(IObjectFactory factory, IResource resource) {
		this.factory = factory;
		this.resource = resource;
		localGroup = new MacroGroup(SketchpadResources.getString("macro.library.local.name"),
				SketchpadResources.getString("macro.library.local.description"));
		// Any failure in reading, parsing or importing the resource is only logged. The library
		// then falls back to an empty system group, so this constructor does not fail on bad
		// stored XML.
		try {
			systemGroup = (IMacroGroup) StorageUtils.importFromXML(
					new SAXBuilder().build(resource.getReader()).getRootElement(), factory).getObject();
		} catch (Exception e) {
			log.error("Can't load macros from resource " + resource, e);
			systemGroup = new MacroGroup(SketchpadResources.getString("macro.library.global.name"),
					SketchpadResources.getString("macro.library.global.description"));
		}
		// Слушаем системную группу, чтобы сохранять её изменения...
		systemGroup.addChangeListener(this);
	}

	
	public IMacroGroup getSystemGroup() {
		return systemGroup;
	}

	/**
	 * Устанавливает локальную группу макросов для проекта.
	 * 
	 * @param localGroup
	 */
	public void setLocalGroup(IMacroGroup localGroup) {
		// The argument must not be null, because it is subscribed to unconditionally below. This
		// library is unsubscribed from the old group first, so it is not among the listeners moved
		// across.
		IMacroGroup oldLocalGroup = this.localGroup;
		if (oldLocalGroup != null)
			oldLocalGroup.removeChangeListener(this);
		this.localGroup = localGroup;
		this.localGroup.addChangeListener(this);
		if (oldLocalGroup != null) {
			// переносим слушателей старой группы на новую.
			ChangeListener[] ls = oldLocalGroup.getListeners();
			// Outside listeners follow the local group, so they keep receiving changes after a
			// project switch.
			for (int i = 0; i < ls.length; i++) {
				oldLocalGroup.removeChangeListener(ls[i]);
				localGroup.addChangeListener(ls[i]);
			}
		}
		// Library listeners are told only after the swap, so they read the new group.
		listeners.fireStateChange(this);
	}

	
	/**
	 * This returns a new empty group that is not installed. The caller passes it to setLocalGroup
	 * to make it current.
	 */
	public IMacroGroup createLocalGroup() {
		return new MacroGroup(SketchpadResources.getString("macro.library.local.name"),
				SketchpadResources.getString("macro.library.local.description"));
	}

	
	public IMacroGroup getLocalGroup() {
		return localGroup;
	}

	/**
	 * Возвращает макрос из локальной или системной группы по идентификатору.
	 * 
	 * @param macroUID
	 * @return Ссылка на макрос.
	 */
	public IMacro getMacroById(String macroUID) {
		IMacro m;
		// A local macro shadows a system macro with the same id. The result is null if neither
		// group has it.
		if ((m = localGroup.getMacroById(macroUID)) != null)
			return m;
		return systemGroup.getMacroById(macroUID);
	}

	/**
	 * Сохраняет системную группу макросов в ресурс в виде XML.
	 */
	public void stateChanged(ChangeEvent e) {
		// This also runs on local group changes, since setLocalGroup subscribes this library, but
		// only the system group is written. The whole group is rewritten each time, and errors are
		// logged, never thrown to the notifier.
		try {
			RAMStorage storage = new RAMStorage();
			StorageUtils.defaultStoreNode(storage, factory).put(systemGroup);
			Element rootElement = new Element("group");
			StorageUtils.exportToXML(storage, rootElement);
			XMLOutputter out = new XMLOutputter();
			out.setFormat(Format.getPrettyFormat());
			// The declaration names UTF-8. The writer supplied by the resource decides the actual
			// characters written.
			out.getFormat().setEncoding("UTF-8");
			out.getFormat().setOmitDeclaration(false);
			out.getFormat().setOmitEncoding(false);
			Writer sw = resource.getWriter();
			try {
				out.output(new Document(rootElement), sw);
			} catch (Exception e2) {
				log.error("Error in saving macros", e2);
			} finally {
				// The writer is closed even when output fails. A failure on close reaches the
				// outer catch.
				sw.close();
			}
		} catch (Exception e1) {
			log.error("Error saving macros", e1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return SketchpadResources.getString("macro.library.name");
	}
}
