/*
 * Provides a Swing script editor built from a SwiXML descriptor, with a popup menu of script
 * templates read from a classpath XML resource. Inserting a template pushes an InsertedTemplate
 * onto a stack, and the top entry drives a floating text field placed over its current argument.
 * Every edit in that field is written back into the document, and Tab, Enter, Shift+Tab and Escape
 * move between arguments or finish the template. When the top template is complete it is popped
 * and the template below it resumes. Canvas objects picked in the combo box or gathered through
 * the object gatherer are inserted as their uid, into the current argument or at the caret.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import org.apache.commons.collections.ArrayStack;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.swixml.SwingEngine;

import rus.sketchpad.control.EventUtils;
import rus.sketchpad.control.impl.controllers.ObjectGatherer;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.gui.GuiUtils;
import rus.sketchpad.gui.components.ObjectGathererUser;
import rus.sketchpad.gui.components.expression.templates.ITemplateItem;
import rus.sketchpad.gui.components.expression.templates.InsertedTemplate;
import rus.sketchpad.gui.components.expression.templates.ScriptTemplate;
import rus.sketchpad.gui.components.expression.templates.TemplatesBuilder;
import rus.sketchpad.gui.components.expression.templates.TemplatesGroup;
import rus.sketchpad.helpers.io.ClassPathResource;
import rus.sketchpad.model.ICanvasObject;

public class ExpressionEditorPanel extends ObjectGathererUser
{
	private final static Log log = LogFactory.getLog(ExpressionEditorPanel.class);

	private JTextArea textArea;
	private JButton functionListButton;
	private JToggleButton expandButton;
	private JComboBox objectComboBox;
	private JLabel infoLabel;
	private JLabel warningLabel;
	private JPanel infoPanel;
	private JPanel eastPanel;
	private JPanel springPanel;
	private JScrollPane scrollPane;
	private JPopupMenu popupMenu;
	private JTextField argumentEditor;
	private JToggleButton captureFocusButton;

	private SwingEngine swingEngine = new SwingEngine(this);
	/**
	 * Holds nested InsertedTemplate entries, and the top one is the template being filled. The
	 * initial capacity of 5 only sizes the backing array, which grows as more entries are pushed.
	 */
	private final ArrayStack templateStack = new ArrayStack(5);
	/**
	 * True when the spring panel is tall and horizontal scrolling is allowed; while false, the key
	 * listener swallows Enter when no template is active.
	 */
	private boolean expanded;
	/**
	 * In compact mode the expand button and info panel stay hidden, and the argument info methods
	 * do nothing.
	 */
	private boolean compact = false;
	private boolean expandable = true;
	protected ActionListener expandListener;

	private final _keyListener keyListener = new _keyListener();
	private final _gathererCallback gathererCallback = new _gathererCallback();
	protected final _focusAdapter focusListener = new _focusAdapter();
	/**
	 * Set in createArgumentEditor and stays null if initGUI fails before that point.
	 */
	protected ArgumentSizeListener argumentEditorResizer;

	/**
	 * Argument field colours: the first when it holds focus, the second after focus leaves.
	 */
	private static final Color FOCUSED_BACKGROUND = new Color(255, 200, 255);
	private static final Color UNFOCUSED_BACKGROUND = new Color(200, 200, 200);
	private static final Border FOCUSED_BORDER = BorderFactory.createLineBorder(Color.RED);
	private static final Border UNFOCUSED_BORDER = BorderFactory.createLineBorder(new Color(100, 100, 100));

	private boolean showWarning = true;

	/**
	 * initGUI must run before setApplication, because setApplication fills the combo box that
	 * initGUI looks up.
	 */
	public ExpressionEditorPanel(IApplicationGlobal application)
	{
		initGUI();
		setApplication(application);
	}

	public ExpressionEditorPanel()
	{
		initGUI();
		setApplication(SketchpadApplication.getApplication());
	}

	public boolean isExpandable()
	{
		return expandable;
	}

	/**
	 * Only toggles the east panel's visibility; the expanded state is left as it is.
	 */
	public void setExpandable(boolean value)
	{
		this.expandable = value;
		eastPanel.setVisible(expandable);
	}

	public void setEditorFont(Font font)
	{
		textArea.setFont(font);
	}

	public void setColumns(int columns)
	{
		textArea.setColumns(columns);
	}

	public int getColumns()
	{
		return textArea.getColumns();
	}

	public int getRows()
	{
		return textArea.getRows();
	}

	public void setRows(int rows)
	{
		textArea.setRows(rows);
	}

	public void setTabSize(int tabSize)
	{
		textArea.setTabSize(tabSize);
	}

	public int getTabSize()
	{
		return textArea.getTabSize();
	}

	public void setLineWrap(boolean wrap)
	{
		textArea.setLineWrap(wrap);
	}

	public boolean getLineWrap()
	{
		return textArea.getLineWrap();
	}

	/**
	 * Устанавливает активность редактирования.
	 *
	 * @param enabled true - редактирование доступно, false - только чтение.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		functionListButton.setEnabled(enabled);
		expandButton.setEnabled(enabled);
		objectComboBox.setEnabled(enabled);
		argumentEditor.setEnabled(enabled);
		textArea.setEnabled(enabled);
	}

	/**
	 * Включает компактный режим эдитора. Если true, кнопка расширения и панель информации не выводятся.
	 */
	public void setCompact(boolean compact)
	{
		// Collapses first so the spring panel shrinks before the expand button is hidden;
		// otherwise the panel could stay tall with no button left to collapse it.
		if (expanded)
		{
			toggleExpand();
		}
		expandButton.setVisible(!compact);
		infoPanel.setVisible(!compact);
		this.compact = compact;
	}

	public boolean isCompact()
	{
		return compact;
	}

	public boolean isShowWarning()
	{
		return showWarning;
	}

	public void setShowWarning(boolean showWarning)
	{
		this.showWarning = showWarning;
		warningLabel.setVisible(showWarning);
	}

	/**
	 * Each call creates a new gatherer bound to the given application. With a non-null application
	 * the combo box lists the active sheet's objects behind a "---" placeholder at index 0, or is
	 * disabled when the sheet has none.
	 */
	public void setApplication(IApplicationGlobal application)
	{
		gatherer = new ObjectGatherer(application, gathererCallback);
		this.application = application;
		if (this.application != null)
		{
			List objects = this.application.getWorkbook().getActiveSheet().getObjects();
			if (objects.isEmpty())
			{
				objectComboBox.setEnabled(false);
			}
			else
			{
				objectComboBox.setEnabled(true);
				DefaultComboBoxModel model = new DefaultComboBoxModel(objects.toArray(new Object[objects.size()]));
				model.insertElementAt("---", 0);
				objectComboBox.setModel(model);
				objectComboBox.setSelectedIndex(0);
				objectComboBox.addItemListener(new ItemListener()
				{
					public void itemStateChanged(ItemEvent event)
					{
						if (event.getStateChange() == ItemEvent.SELECTED)
						{
							Object item = event.getItem();
							if (item != null && item instanceof ICanvasObject)
							{
								// Inserts the object's uid and moves on to the next argument, then
								// resets the box to the placeholder so the same object can be
								// picked again. The SELECTED event fired by that reset carries the
								// placeholder String, which the instanceof check ignores.
								insertArgument(((ICanvasObject)item).getUid(), true);
								objectComboBox.setSelectedIndex(0);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Reads the range 0..length, which always lies inside the document, so the wrapped exception
	 * is not expected in practice.
	 */
	public String getScript()
	{
		Document document = this.textArea.getDocument();
		try
		{
			return document.getText(0, document.getLength());
		}
		catch (BadLocationException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Replaces the whole text: a remove event is fired first, then an insert event, and the
	 * template stack is left untouched.
	 */
	public void setScript(String script)
	{
		Document document = this.textArea.getDocument();
		try
		{
			document.remove(0, document.getLength());
			document.insertString(0, script, null);
		}
		catch (BadLocationException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	public Document getDocument()
	{
		return textArea.getDocument();
	}

	public void setDocument(Document value)
	{
		textArea.setDocument(value);
	}

	private void toggleExpand()
	{
		setExpanded(!isExpanded());
	}

	/**
	 * Does nothing when the state is unchanged. Expanded sets a 150 px spring with horizontal
	 * scrolling as needed; collapsed sets 10 px with no horizontal bar. It then syncs the toggle
	 * button for programmatic calls and repacks the window so its size follows.
	 */
	public void setExpanded(boolean expanded)
	{
		if (this.expanded != expanded)
		{
			this.expanded = expanded;
			if (this.expanded)
			{
				springPanel.setPreferredSize(new Dimension(1, 150));
				scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			}
			else
			{
				springPanel.setPreferredSize(new Dimension(1, 10));
				scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			}
			expandButton.getModel().setSelected(this.expanded);
			if (parentWindow != null)
			{
				parentWindow.pack();
			}
		}
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	/**
	 * Components must be looked up before createArgumentEditor and the listeners that use them.
	 * Any failure shows the stack trace and leaves the remaining fields unset, but validate still
	 * runs.
	 */
	protected void initGUI()
	{
		try
		{
			swingEngine.insert(GuiUtils.findSwixmlDescriptor(getClass()), this);
			textArea = (JTextArea)swingEngine.find("textArea");
			textArea.addKeyListener(keyListener);

			Font fnt = textArea.getFont();
			// Keeps the point size of the descriptor's font and only swaps the family; the
			// argument field later copies this font, so overlay and text match.
			textArea.setFont(new Font("Monospaced", Font.PLAIN, fnt.getSize()));

			functionListButton = (JButton)swingEngine.find("btnFunctionList");
			captureFocusButton = (JToggleButton)swingEngine.find("btnCaptureFocus");
			captureFocusButton.setModel(captureFocusModel);

			expandButton = (JToggleButton)swingEngine.find("btnExpand");
			objectComboBox = (JComboBox)swingEngine.find("cmbObject");
			infoLabel = (JLabel)swingEngine.find("labelInfo");
			warningLabel = (JLabel)swingEngine.find("lblWarning");
			infoPanel = (JPanel)swingEngine.find("infoPanel");
			eastPanel = (JPanel)swingEngine.find("eastPanel");
			scrollPane = (JScrollPane)swingEngine.find("scrollPane");
			// expanded is still false during construction, so this puts the scroll pane in the
			// collapsed state that setExpanded expects.
			if (!expanded)
			{
				scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			}
			springPanel = (JPanel)swingEngine.find("springPanel");

			argumentEditor = createArgumentEditor(textArea);
			// Making the field a child of the text area puts its bounds in text-area coordinates,
			// which is what modelToView returns in ArgumentSizeListener.
			textArea.add(argumentEditor);

			TemplatesGroup templatesRoot = TemplatesBuilder.build(new ClassPathResource("/resources/script_templates.xml"));

			popupMenu = new JPopupMenu();
			buildMenu(templatesRoot, popupMenu);
			functionListButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					popupMenu.show(functionListButton, 0, functionListButton.getHeight());
				}
			});
			// Opens the template menu at the pointer on a popup trigger, checked on release
			// through EventUtils.
			textArea.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent event)
				{
					if (EventUtils.isPopupTrigger(event))
					{
						popupMenu.show(textArea, event.getX(), event.getY());
					}
				}
			});
			textArea.addFocusListener(focusListener);

			expandListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					toggleExpand();
				}
			};
			expandButton.addActionListener(expandListener);

			// The capture button toggles the gatherer, releasing focus when it is active and
			// capturing it otherwise, like Ctrl+Shift+O in the key listener.
			captureFocusModel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (gatherer.isActive())
					{
						releaseFocus();
					}
					else
					{
						captureFocus();
					}
				}
			});

			addHierarchyListener(hierarchyListener);
			addComponentListener(componentAdapter);
		}
		catch (Exception ex)
		{
			GuiUtils.showStackTrace(ex);
		}
		validate();
	}

	/**
	 * Builds the hidden overlay field. Tab and Enter go to the next argument, Shift+Tab to the
	 * previous one, and Escape finishes the template. Every text change is passed to the resizer,
	 * and two focus listeners handle warning/redirect and the colours.
	 */
	private JTextField createArgumentEditor(JTextComponent parent)
	{
		JTextField tf = new JTextField();
		tf.setVisible(false);
		tf.setBorder(FOCUSED_BORDER);
		registerTextAction(nextArgumentAction, "next-argument", KeyStroke.getKeyStroke("TAB"), tf);
		registerTextAction(nextArgumentAction, "next-argument", KeyStroke.getKeyStroke("ENTER"), tf);
		registerTextAction(prevArgumentAction, "prev-argument", KeyStroke.getKeyStroke("shift TAB"), tf);
		registerTextAction(finishTemplateAction, "finish-template", KeyStroke.getKeyStroke("ESCAPE"), tf);
		argumentEditorResizer = new ArgumentSizeListener(tf, parent);
		tf.getDocument().addDocumentListener(argumentEditorResizer);
		tf.addFocusListener(focusListener);
		tf.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				argumentEditor.setBackground(FOCUSED_BACKGROUND);
				argumentEditor.setBorder(FOCUSED_BORDER);
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				argumentEditor.setBackground(UNFOCUSED_BACKGROUND);
				argumentEditor.setBorder(UNFOCUSED_BORDER);
			}
		});
		return tf;
	}

	/**
	 * setTemplate positions the field over the current argument before it is shown. The field is
	 * re-added if it was detached from the text area, and its whole initial text is selected so
	 * typing replaces it: for "abc" the selection is 0..3.
	 */
	private void configureArgumentEditor(InsertedTemplate insertedTemplate, String initialText)
	{
		try
		{
			argumentEditorResizer.setTemplate(insertedTemplate);
			argumentEditor.setVisible(true);
			if (argumentEditor.getParent() != textArea)
			{
				textArea.add(argumentEditor);
			}
			argumentEditor.setOpaque(true);
			argumentEditor.setFont(textArea.getFont());
			argumentEditor.setBackground(FOCUSED_BACKGROUND);
			argumentEditor.setText(initialText);
			argumentEditor.setSelectionStart(0);
			argumentEditor.setSelectionEnd(initialText.length());
			argumentEditor.requestFocus();

		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Walks the template tree recursively: each group becomes a submenu named after it, and each
	 * ScriptTemplate becomes an item that inserts it at the caret. Other item types are skipped,
	 * and each group's description becomes its menu's tooltip.
	 */
	private void buildMenu(TemplatesGroup group, JComponent menuInfo)
	{
		menuInfo.setToolTipText(group.getDescription());
		for (Iterator iterator = group.getItems().iterator(); iterator.hasNext();)
		{
			ITemplateItem node = (ITemplateItem)iterator.next();
			if (node instanceof TemplatesGroup)
			{
				TemplatesGroup grp = (TemplatesGroup)node;
				JMenu childMenuInfo = new JMenu(grp.getName());
				buildMenu(grp, childMenuInfo);
				menuInfo.add(childMenuInfo);
			}
			else
			if (node instanceof ScriptTemplate)
			{
				final ScriptTemplate template = (ScriptTemplate)node;
				Action action = new AbstractAction()
				{
					public void actionPerformed(ActionEvent e)
					{
						Document document = textArea.getDocument();
						insertTemplate(document, template);
					}
				};
				action.putValue(Action.NAME, template.getName());
				action.putValue(Action.SHORT_DESCRIPTION, template.getDescription());
				action.putValue(Action.ACTION_COMMAND_KEY, template.getName());
				JMenuItem mi = new JMenuItem(action);
				menuInfo.add(mi);
			}
		}
	}

	/**
	 * Inserts at the caret, pushes the result, enables the template keys on the text area, and
	 * opens the first argument. Failures are shown to the user rather than thrown.
	 */
	public void insertTemplate(Document document, ScriptTemplate template)
	{
		try
		{
			InsertedTemplate it = template.insert(document, textArea.getCaretPosition());
			templateStack.push(it);
			stackChanged();
			updateCurrentArgument();
			textArea.requestFocus();
		}
		catch (Exception ex)
		{
			GuiUtils.showStackTrace(ex);
		}
	}

	/**
	 * Returns early on an empty stack. A finished top template is popped, the caret goes to its
	 * end, and the method recurses so an outer template reopens its current argument. Otherwise
	 * the caret moves to the current argument's start and the field opens there. The window is
	 * repacked afterwards.
	 */
	private void updateCurrentArgument()
	{
		if (templateStack.empty())
		{
			return;
		}
		InsertedTemplate it = (InsertedTemplate)templateStack.peek();
		if (!it.hasMoreArguments())
		{
			// удаляем из стека завершенный шаблон
			templateStack.pop();
			stackChanged();

			// перемещаем кусрор к концу шаблона
			int pos = it.getPositionEnd().getOffset();
			Document document = textArea.getDocument();
			// A template end at or past the document's end position is clamped to the document
			// length, so the caret is always set to a valid offset.
			if (pos < document.getEndPosition().getOffset())
			{
				textArea.setCaretPosition(pos);
			}
			else
			{
				// перемещаем курсор в конец документа
				textArea.setCaretPosition(document.getLength());
			}
			clearArgumentInfo();
			argumentEditor.setVisible(false);

			// выбираем следующий шаблон.
			updateCurrentArgument();
		}
		else
		{
			try
			{
				Position pos = it.getPositionStart(it.getArgumentIndex());
				textArea.setCaretPosition(pos.getOffset());
				configureArgumentEditor(it, it.getInsertedArgument(textArea.getDocument()));
				showArgumentInfo(it);
			}
			catch (BadLocationException ex)
			{
				throw new RuntimeException(ex);
			}
		}
		parentWindow.pack();
	}

	/**
	 * With templates present, Tab, Shift+Tab and Escape are bound on the text area. When the stack
	 * empties, the actions are disabled rather than unbound, so those keys fall back to normal
	 * typing. The same action objects are bound on the argument field, so they are disabled there
	 * too until registerTextAction enables them again.
	 */
	private void stackChanged()
	{
		if (templateStack.empty())
		{
			unregisterTextAction(KeyStroke.getKeyStroke("TAB"), textArea);
			unregisterTextAction(KeyStroke.getKeyStroke("shift TAB"), textArea);
			unregisterTextAction(KeyStroke.getKeyStroke("ESCAPE"), textArea);
		}
		else
		{
			registerTextAction(nextArgumentAction, "next-argument", KeyStroke.getKeyStroke("TAB"), textArea);
			registerTextAction(prevArgumentAction, "prev-argument", KeyStroke.getKeyStroke("shift TAB"), textArea);
			registerTextAction(finishTemplateAction, "finish-template", KeyStroke.getKeyStroke("ESCAPE"), textArea);
		}
	}

	/**
	 * With a template active, the text replaces the current argument in the document; otherwise it
	 * is typed at the caret. ArgumentSizeListener calls this on every field edit with moveNext
	 * false, and failures are rethrown unchecked.
	 */
	public void insertArgument(String argument, boolean moveNext)
	{
		try
		{
			if (!templateStack.isEmpty())
			{
				InsertedTemplate it = (InsertedTemplate)templateStack.peek();
				it.insertArgument(textArea.getDocument(), argument);
				if (moveNext)
				{
					moveNextArgument();
				}
			}
			else
			{
				int pos = textArea.getCaretPosition();
				textArea.getDocument().insertString(pos, argument, null);
			}
			textArea.requestFocus();
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The index never goes below 0, so Shift+Tab on the first argument just re-shows it.
	 */
	public void movePreviousArgument()
	{
		if (!templateStack.empty())
		{
			InsertedTemplate it = (InsertedTemplate)templateStack.peek();
			if (it.getArgumentIndex() > 0)
			{
				it.setArgumentIndex(it.getArgumentIndex() - 1);
			}
			updateCurrentArgument();
		}
	}

	/**
	 * An empty argument is first written as an empty string. The index advances only while
	 * hasMoreArguments is true, and updateCurrentArgument then either opens the next argument or
	 * pops the template.
	 */
	public void moveNextArgument()
	{
		try
		{
			if (!templateStack.empty())
			{
				InsertedTemplate it = (InsertedTemplate)templateStack.peek();
				if (it.getInsertedArgument(getDocument()).length() == 0)
				{
					// если аргумент не инициализирован, то вставляем в него пустую строку
					insertArgument("", false);
				}
				if (it.hasMoreArguments())
				{
					it.setArgumentIndex(it.getArgumentIndex() + 1);
				}
				updateCurrentArgument();
			}
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	private final Action nextArgumentAction = new ExpressionEditorPanel$NextArgumentAction(this);
	private final Action prevArgumentAction = new ExpressionEditorPanel$PreviousArgumentAction(this);

	/**
	 * Moves the top template's index to its argument count and refreshes, skipping any arguments
	 * not yet filled.
	 */
	private final Action finishTemplateAction = new AbstractAction()
	{
		public void actionPerformed(ActionEvent e)
		{
			if (!templateStack.empty())
			{
				InsertedTemplate it = (InsertedTemplate)templateStack.peek();
				it.setArgumentIndex(it.getArgumentsCount());
				updateCurrentArgument();
			}
		}
	};

	/**
	 * Clears the label and both tooltips and hides the info panel; does nothing in compact mode.
	 */
	private void clearArgumentInfo()
	{
		if (!compact)
		{
			infoLabel.setText("");
			textArea.setToolTipText("");
			this.setToolTipText("");
			infoPanel.setVisible(false);
		}
	}

	private void showArgumentInfo(InsertedTemplate template)
	{
		if (!compact)
		{
			String description = formatDescription(template.getTemplate(), template);
			infoLabel.setText(description);
			textArea.setToolTipText(description);
			this.setToolTipText(description);
			infoPanel.setVisible(true);
		}
	}

	/**
	 * Builds HTML with the pattern in bold, the description, and one list item per argument, with
	 * the current one underlined. For two arguments a, b at index 1:
	 * "<li><b>a</b>:&nbsp;…</li><li><u><b>b</b>:&nbsp;…</u></li>".
	 */
	private String formatDescription(ScriptTemplate template, InsertedTemplate insertedTemplate)
	{
		StringBuffer buf = new StringBuffer(100);
		buf.append("<html><b>").append(template.getPattern()).append("</b><p>");
		buf.append(template.getDescription());
		if (insertedTemplate.getArgumentsCount() > 0)
		{
			buf.append("<ul>");
			for (int i=0; i<insertedTemplate.getArgumentsCount(); i++)
			{
				buf.append("<li>");
				if (i == insertedTemplate.getArgumentIndex())
				{
					buf.append("<u>");
				}
				buf.append("<b>").append(insertedTemplate.getArgumentId(i)).append("</b>:&nbsp;");
				buf.append(insertedTemplate.getArgumentDescription(i));
				if (i == insertedTemplate.getArgumentIndex())
				{
					buf.append("</u>");
				}
				buf.append("</li>");
			}
			buf.append("</ul>");
		}
		buf.append("</html>");
		return buf.toString();
	}


	/**
	 * Only installs the system look and feel; no window is created.
	 */
	public static void main(String[] args) throws ClassNotFoundException, IllegalAccessException, InstantiationException, UnsupportedLookAndFeelException
	{
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}

	/**
	 * Binds the key in the WHEN_FOCUSED map and re-enables the action, which undoes a previous
	 * unregisterTextAction.
	 */
	private void registerTextAction(Action action, String actionName, KeyStroke keyStroke, JComponent element)
	{
		InputMap inputMap = element.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap actionMap = element.getActionMap();
		inputMap.put(keyStroke, actionName);
		if (actionMap != null)
		{
			actionMap.put(actionName, action);
		}
		action.setEnabled(true);
	}

	/**
	 * Looks up the action bound to the key and disables it; the input and action map entries stay
	 * in place.
	 */
	private void unregisterTextAction(KeyStroke keyStroke, JComponent element)
	{
		InputMap inputMap = element.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap actionMap = element.getActionMap();
		Object entry = inputMap.get(keyStroke);
		Action action = actionMap.get(entry);
		if (action != null)
		{
			action.setEnabled(false);
		}
	}

	/**
	 * Bridges the gatherer to the panel: key events are forwarded to the panel, and a gathered
	 * object's uid fills the current argument before moving on. Errors are shown and logged, not
	 * rethrown. Capture and release need no extra work here.
	 */
	private class _gathererCallback implements IObjectGathererCallback
	{

		public void dispatchEvent(KeyEvent e)
		{
			ExpressionEditorPanel.this.dispatchEvent(e);
		}

		public void objectGathered(ICanvasObject object)
		{
			try
			{
				insertArgument(object.getUid(), false);
				moveNextArgument();
			}
			catch (Exception e)
			{
				GuiUtils.showStackTrace(e);
				log.error("Error in insert argument", e);
			}
		}

		public void focusCaptured()
		{
		}

		public void focusReleased()
		{
		}

	}

	/**
	 * keyPressed swallows Enter while collapsed with no template active, so Enter adds no newline
	 * there; with a template active, Enter is handled by the argument field's binding.
	 * Ctrl+Shift+O toggles object capture and is consumed. While a template is active, keyTyped
	 * sends focus back to the argument field.
	 */
	private class _keyListener extends KeyAdapter
	{

		public void keyTyped(KeyEvent e)
		{
			if (!expanded && e.getKeyCode() == KeyEvent.VK_ENTER)
				e.consume();
			if (!templateStack.isEmpty() && !argumentEditor.requestFocus(false))
				log.warn("Can't got focus");
		}

		public void keyReleased(KeyEvent e)
		{
			if ((templateStack.empty() || e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_TAB) && !expanded && e.getKeyCode() == KeyEvent.VK_ENTER)
				e.consume();
		}

		public void keyPressed(KeyEvent event)
		{
			if ((templateStack.empty() || event.getKeyCode() == KeyEvent.VK_ESCAPE || event.getKeyCode() == KeyEvent.VK_TAB) && !expanded && event.getKeyCode() == KeyEvent.VK_ENTER)
				event.consume();
			if (event.isShiftDown() && event.isControlDown() && event.getKeyCode() == KeyEvent.VK_O)
			{
				if (gatherer.isActive())
				{
					releaseFocus();
				}
				else
				{
					captureFocus();
				}
				event.consume();
			}
		}

	}

	/**
	 * Shared by the text area and argument field: the warning hides while either has focus and
	 * reappears on loss if showWarning is set. While a template is active, focus on the text area
	 * is sent to the field, and focus moving from the field to the text area is pulled back.
	 */
	private class _focusAdapter extends FocusAdapter
	{

		public void focusGained(FocusEvent e)
		{
			warningLabel.setVisible(false);
			if (e.getComponent() == textArea && !templateStack.empty())
				argumentEditor.requestFocus();
		}

		public void focusLost(FocusEvent e)
		{
			warningLabel.setVisible(showWarning);
			if (e.getComponent() == argumentEditor && e.getOppositeComponent() == textArea)
				argumentEditor.requestFocus();
		}

	}

	/**
	 * Подгоняет положение и размер редактора аргумента под текущий аргумент шаблона.
	 */
	protected class ArgumentSizeListener implements DocumentListener
	{
		private final JTextField field;
		private final JTextComponent component;
		/**
		 * Null until setTemplate, and updateBounds does nothing in that case.
		 */
		private InsertedTemplate template;

		public ArgumentSizeListener(JTextField field, JTextComponent component)
		{
			this.field = field;
			this.component = component;
		}

		public void setTemplate(InsertedTemplate template)
		{
			this.template = template;
			updateBounds();
		}

		/**
		 * Each insert or remove in the field rewrites the whole argument in the document and then
		 * repositions the field; changedUpdate only repositions.
		 */
		public void insertUpdate(DocumentEvent e)
		{
			insertArgument(field.getText(), false);
			updateBounds();
		}

		public void removeUpdate(DocumentEvent e)
		{
			insertArgument(field.getText(), false);
			updateBounds();
		}

		public void changedUpdate(DocumentEvent e)
		{
			updateBounds();
		}

		/**
		 * Places the field at the view rectangle of the current argument's start offset, using its
		 * preferred width and at least the line height. For a 16 px line and 20 px preferred
		 * height the field is 20 high. A null rectangle leaves the bounds unchanged.
		 */
		private void updateBounds()
		{
			if (template == null)
			{
				return;
			}
			try
			{
				int offset = template.getPositionStart(template.getArgumentIndex()).getOffset();
				Rectangle rect = component.modelToView(offset);
				if (rect != null)
				{
					Dimension size = field.getPreferredSize();
					field.setBounds(rect.x, rect.y, size.width, Math.max(size.height, rect.height));
				}
			}
			catch (BadLocationException ex)
			{
				throw new RuntimeException(ex);
			}
		}
	}

}
