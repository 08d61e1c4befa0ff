/*
 * Document holding an ordered list of sheets with one active sheet. It saves to and loads from a
 * resource, remembers its source resource and whether it is modified, and carries a macro library
 * and a commands XML element. Changes to the sheet list and the active sheet go to sheet
 * listeners, and data and GUI changes go to change listeners. setApplication links it back to the
 * application, which SketchpadApplication calls in its constructor.
 */
package rus.sketchpad.global;

import java.io.IOException;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;

import rus.sketchpad.helpers.IResource;
import rus.sketchpad.helpers.macro.IMacroLibrary;
import rus.sketchpad.helpers.scripting.IScriptable;
import rus.sketchpad.helpers.scripting.events.IDelegatingEventTarget;
import rus.sketchpad.storage.StorageException;

public interface IWorkbook extends IDelegatingEventTarget, IScriptable {
	public static final String WORKBOOK_CONTEXT_KEY = "workbook";
	public static final String SCRIPTING_CONTEXT_KEY = "scripting-context";

	public void setApplication(IApplicationGlobal application);

	public void save(IResource resource) throws IOException, StorageException;

	/**
	 * Declares JDOMException besides I/O and storage errors, because the content is read through
	 * JDOM.
	 */
	public void load(IResource resource) throws IOException, JDOMException, StorageException;

	public void clear();

	public boolean isModified();

	public List getSheets();

	public ISheet createSheet();

	public void addSheet(ISheet sheet);

	public void insertSheet(ISheet sheet, int index);

	public void removeSheet(ISheet sheet);

	public ISheet removeSheet(int index);

	public ISheet getActiveSheet();

	/**
	 * Index of the active sheet within getSheets.
	 */
	public int getActiveSheetIndex();

	public void setActiveSheet(ISheet sheet);

	public ISheet setActiveSheet(int index);

	public IMacroLibrary getMacroLibrary();

	public IApplicationGlobal getApplication();

	public IResource getSource();

	public void addWorkbookSheetsListener(IWorkbookSheetListener listener);

	public void removeWorkbookSheetsListener(IWorkbookSheetListener listener);

	public void addWorkbookChangeListener(IWorkbookChangeListener listener);

	public void removeWorkbookChangeListener(IWorkbookChangeListener listener);

	public Element getCommandsElement();

	public void setCommandsElement(Element commandsElement);

	public void setSource(IResource resource);
}
