package rus.sketchpad.gui.components.expression.templates;

import java.util.NoSuchElementException;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

/**
 * The inserted into template from script templates group.
 */
public class InsertedTemplate {
    /**
     * The template that has been inserted.
     */
    private final ScriptTemplate template;
    /**
     * The position where in document starts the template declaration.
     */
    private final Position startPosition;
    /**
     * The position where in document ends the template declaration.
     */
    private final Position endPosition;
    /**
     * The inserted arguments, where every argument corresponds to arguments declaration.
     */
    private final InsertedArgument[] arguments;
    /**
     * The index of arguments.
     */
    private int argumentIndex = 0;

    /**
     * Creates new inserted template instance.
     *
     * @param template      the template that has been inserted.
     * @param startPosition the position where in document starts the template declaration.
     * @param endPosition   the position where in document ends the template declaration.
     * @param arguments     the inserted arguments.
     */
    public InsertedTemplate(ScriptTemplate template, Position startPosition, Position endPosition, InsertedArgument[] arguments) {
        // The array is kept as given, so later changes to it by the caller show here.
        this.template = template;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.arguments = arguments;
    }

    private void _insertArgument(Document document, int index, String value)
            throws BadLocationException {

        arguments[index].insertArgument(document, value);
    }

    /**
     * Inserts argument with a given value. The argument index not changed.
     *
     * @param value argument value.
     * @throws BadLocationException thrown when cannot insert an argument.
     */
    public void insertArgument(Document document, String value)
            throws BadLocationException {

        // This needs hasMoreArguments(). Once the index equals the argument count, the array
        // access throws ArrayIndexOutOfBoundsException.
        _insertArgument(document, argumentIndex, value);
    }

    public String getInsertedArgument(Document document)
            throws BadLocationException {

        // This has the same precondition as insertArgument: the index must be below the argument
        // count.
        return arguments[argumentIndex].getArgumentValue(document);
    }

    /**
     * @return the template that has been inserted.
     */
    public ScriptTemplate getTemplate() {
        return template;
    }

    /**
     * @param index the argument number.
     * @return the argument description.
     */
    public String getArgumentDescription(int index) {
        // Reads the template's declaration, not the text inserted into the document.
        return template.getArgument(index).getDescription();
    }

    /**
     * @param index the argument number.
     * @return the argument name.
     */
    public String getArgumentId(int index) {
        return template.getArgument(index).getId();
    }

    /**
     * @return the arguments count.
     */
    public int getArgumentsCount() {
        return arguments.length;
    }

    public boolean hasMoreArguments() {
        // Still true while on the last argument. It is false only once the index equals the count.
        return argumentIndex < arguments.length;
    }

    /**
     * Moves to the next template argument.
     *
     * @throws NoSuchElementException thrown when no more arguments.
     */
    public void nextArgument() {
        // The index may reach arguments.length, one past the last argument. With 2 arguments it
        // goes 0, 1, 2, and a third call throws.
        if (hasMoreArguments())
            argumentIndex += 1;
        else
            throw new NoSuchElementException("No more arguments");
    }

    /**
     * Moves to the previous template argument.
     *
     * @throws NoSuchElementException thrown when no more arguments.
     */
    public void prevArgument() {
        // Stops at zero instead of wrapping, so a call at index 0 throws.
        if (argumentIndex > 0)
            argumentIndex -= 1;
        else
            throw new NoSuchElementException("No more arguments");
    }

    /**
     * Sets the current argument index.
     *
     * @param index the argument index.
     */
    public void setArgumentIndex(int index) {
        // There is no range check here. A bad index fails only on a later array access.
        argumentIndex = index;
    }

    /**
     * @return the current arguments index.
     */
    public int getArgumentIndex() {
        return argumentIndex;
    }

    /**
     * @param index the argument index.
     * @return the start position of argument.
     */
    public Position getPositionStart(int index) {
        // These are the value bounds, which exclude any separators.
        return arguments[index].getValueStart();
    }

    /**
     * @param index the argument index.
     * @return the end position of argument.
     */
    public Position getPositionEnd(int index) {
        return arguments[index].getValueEnd();
    }

    /**
     * @return the template start position.
     */
    public Position getPositionStart() {
        // These are the bounds of the whole inserted template, not of one argument.
        return startPosition;
    }

    /**
     * @return the template end position.
     */
    public Position getPositionEnd() {
        return endPosition;
    }
}
