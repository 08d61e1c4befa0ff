/*
 * Toggle command from the pietschy command library that forwards execution to an IActionDispatcher
 * as a prebuilt ActionControllerEvent. Named commands pass an action type id to the command
 * manager, and createCommand exports them. Anonymous commands pass no id and are returned
 * unexported. Joining or leaving a SpecialCommandGroup registers or unregisters the command with
 * that group. On execution, the pinning-behaviour client property of an invoking Swing component
 * is copied onto the event as a hint before dispatch. Selection changes have no effect here.
 */
package rus.sketchpad.control.impl.commands;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.SpecialCommandGroup;
import org.pietschy.command.ToggleCommand;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;
import rus.sketchpad.control.IActionDispatcher.ConstructionCompletionHint;

public class SelectableActionCommand extends ToggleCommand {
    //    =====================================================================================
    private static final Log log = LogFactory.getLog( SelectableActionCommand.class );

    //    =====================================================================================
    private IActionDispatcher dispatcher;
    /**
     * Built once in the constructor; the same event object goes to the dispatcher on every
     * execution.
     */
    private ActionControllerEvent event;

    //    =====================================================================================
    private SelectableActionCommand(IActionDispatcher dispatcher, String name) {
        // No payload: data is null.
        this( dispatcher, name, null );
    }

    //    =====================================================================================
    private SelectableActionCommand(IActionDispatcher dispatcher, String name, Object data) {
        // The name serves as both the command's action type id and the event name.
        this( dispatcher, name, name, data );
    }

    //    =====================================================================================
    private SelectableActionCommand(IActionDispatcher dispatcher, String actionType, String name, Object data) {
        // The command manager comes from the dispatcher's application view manager, so the
        // dispatcher must be non-null before super returns.
        super( dispatcher.getApplication().getViewManager().getCommandManager(), actionType );
        event = new ActionControllerEvent( this, name, data );
        this.dispatcher = dispatcher;
    }

    //    =====================================================================================
    private SelectableActionCommand(String name, IActionDispatcher dispatcher) {
        // The name-first argument order is what selects the anonymous constructors over the named
        // ones with the same types.
        this( name, dispatcher, null );
    }

    //    =====================================================================================
    private SelectableActionCommand(String name, IActionDispatcher dispatcher, Object data) {
        // No id is passed to the superclass, so the command has no action type.
        super( dispatcher.getApplication().getViewManager().getCommandManager() );
        event = new ActionControllerEvent( this, name, data );
        this.dispatcher = dispatcher;
    }

    //    =====================================================================================
    public ActionControllerEvent getEvent() {
        return event;
    }

    //    =====================================================================================
    public void addNotify(CommandGroup group) {
        // The library is notified first; group registration follows only for SpecialCommandGroup
        // instances.
        super.addNotify( group );
        if( group instanceof SpecialCommandGroup ) {
            ((SpecialCommandGroup) group).registerCommand( this );
        }
    }

    //    =====================================================================================
    public void removeNotify(CommandGroup group) {
        // Mirrors addNotify, so a special group's registrations stay paired with membership.
        super.removeNotify( group );
        if( group instanceof SpecialCommandGroup ) {
            ((SpecialCommandGroup) group).unregisterCommand( this );
        }
    }

    //    =====================================================================================
    protected void handleSelection(boolean selection) {
    }

    protected void handleExecute() {
        // Only a Swing component invoker can carry the pinning-behaviour client property; other
        // invokers leave the event's hints untouched.
        Object o = getHint( "org.pietschy.command.invoker" );
        if( o instanceof JComponent ) {
            // The property may be absent, in which case null is put as the hint.
            IActionDispatcher.ConstructionCompletionHint hint = (IActionDispatcher.ConstructionCompletionHint) ((JComponent) o).getClientProperty( "pinning-behaviour" );
            event.putHint( "pinning-behaviour", hint );
        }
        // Dispatch happens on every execution, whatever the toggle's selection state.
        dispatcher.invokeActionController( event );
    }

    //    =====================================================================================
    public static SelectableActionCommand createCommand(IActionDispatcher dispatcher,
                                                        String name) {
        SelectableActionCommand intruder = new SelectableActionCommand( dispatcher, name );
        // export makes the command known to its command manager under its action type id;
        // createCommand returns it already exported.
        intruder.export();
        return intruder;
    }

    //    =====================================================================================
    public static SelectableActionCommand createCommand(IActionDispatcher dispatcher,
                                                        String name, Object data) {
        SelectableActionCommand intruder = new SelectableActionCommand( dispatcher, name, data );
        intruder.export();
        return intruder;
    }

    //    =====================================================================================
    public static SelectableActionCommand createCommand(IActionDispatcher dispatcher,
                                                        String actionType, String name, Object data) {
        SelectableActionCommand intruder = new SelectableActionCommand( dispatcher, actionType, name, data );
        intruder.export();
        return intruder;
    }

    //    =====================================================================================
    public static SelectableActionCommand createAnonymousCommand(
            IActionDispatcher dispatcher, String name) {
        // Not exported, since an anonymous command has no id to be found by.
        return new SelectableActionCommand( name, dispatcher );
    }

    //    =====================================================================================
    public static SelectableActionCommand createAnonymousCommand(
            IActionDispatcher dispatcher, String name, Object data) {
        return new SelectableActionCommand( name, dispatcher, data );
    }
}
