/*
 * Plain action command from the pietschy library that hands a fixed ActionControllerEvent to an
 * IActionDispatcher when executed. Named variants pass an action type id to the command manager,
 * and createCommand exports them. Anonymous variants pass no id and are returned unexported.
 * Membership in a SpecialCommandGroup is mirrored by register and unregister calls. Two static
 * counters tally how many named and anonymous instances have been constructed.
 */
package rus.sketchpad.control.impl.commands;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.SpecialCommandGroup;

import rus.sketchpad.control.ActionControllerEvent;
import rus.sketchpad.control.IActionDispatcher;

public class SimpleActionCommand extends ActionCommand {
    //    =====================================================================================
    private static final Log log = LogFactory.getLog( SimpleActionCommand.class );

    //    =====================================================================================
    private final IActionDispatcher dispatcher;
    /**
     * Built once in the constructor and passed unchanged to the dispatcher on each execution.
     */
    private ActionControllerEvent event;
    /**
     * Counts named instances constructed so far; nothing here decrements it.
     */
    private static int namedCount = 0;
    /**
     * Counts anonymous instances constructed so far; nothing here decrements it.
     */
    private static int anonymousCount = 0;

    //    =====================================================================================
    private SimpleActionCommand(IActionDispatcher dispatcher, String name) {
        this( dispatcher, name, null );
    }

    //    =====================================================================================
    private SimpleActionCommand(IActionDispatcher dispatcher, String name, Object data) {
        // The name serves as both the action type id and the event name.
        this( dispatcher, name, name, data );
    }

    //    =====================================================================================
    private SimpleActionCommand(IActionDispatcher dispatcher, String actionType, String name, Object data) {
        // The command manager comes from the dispatcher's application view manager, so the
        // dispatcher must be non-null.
        super( dispatcher.getApplication().getViewManager().getCommandManager(), actionType );
        event = new ActionControllerEvent( this, name, data );
        this.dispatcher = dispatcher;
        // Only this constructor increments the named count, and both shorter named constructors
        // delegate here, so each named instance counts once.
        namedCount++;
    }

    //    =====================================================================================
    private SimpleActionCommand(String name, IActionDispatcher dispatcher) {
        // The name-first argument order selects the anonymous constructors over the named ones
        // with the same types.
        this( name, dispatcher, null );
    }

    //    =====================================================================================
    private SimpleActionCommand(String name, IActionDispatcher dispatcher, Object data) {
        super( dispatcher.getApplication().getViewManager().getCommandManager() );
        event = new ActionControllerEvent( this, name, data );
        this.dispatcher = dispatcher;
        // Each anonymous instance is counted once, whichever of the two anonymous constructors is
        // used.
        anonymousCount++;
    }

    //    =====================================================================================
    public ActionControllerEvent getEvent() {
        return event;
    }

    //    =====================================================================================
    public void addNotify(CommandGroup group) {
        super.addNotify( group );
        // Group registration happens only after the library has recorded the membership.
        if( group instanceof SpecialCommandGroup ) {
            ((SpecialCommandGroup) group).registerCommand( this );
        }
    }

    //    =====================================================================================
    public void removeNotify(CommandGroup group) {
        super.removeNotify( group );
        // Mirrors addNotify, so a special group's registrations stay paired with membership.
        if( group instanceof SpecialCommandGroup ) {
            ((SpecialCommandGroup) group).unregisterCommand( this );
        }
    }

    //    =====================================================================================
    protected void handleExecute() {
        // Unlike the toggle command, no invoker hints are copied; the event goes out as built.
        dispatcher.invokeActionController( event );
    }

    protected void finalize() {
    }

    //    =====================================================================================
    public static SimpleActionCommand createCommand(IActionDispatcher dispatcher,
                                                    String name) {
        SimpleActionCommand intruder = new SimpleActionCommand( dispatcher, name );
        // export makes the command known to its command manager under its action type id before it
        // is returned.
        intruder.export();
        return intruder;
    }

    //    =====================================================================================
    public static SimpleActionCommand createCommand(IActionDispatcher dispatcher,
                                                    String name, Object data) {
        SimpleActionCommand intruder = new SimpleActionCommand( dispatcher, name, data );
        intruder.export();
        return intruder;
    }

    //    =====================================================================================
    public static SimpleActionCommand createCommand(IActionDispatcher dispatcher,
                                                    String actionType, String name, Object data) {
        SimpleActionCommand intruder = new SimpleActionCommand( dispatcher, actionType, name, data );
        intruder.export();
        return intruder;
    }

    //    =====================================================================================
    public static SimpleActionCommand createAnonymousCommand(IActionDispatcher dispatcher, String name) {
        // Returned unexported, since an anonymous command has no id to be found by.
        return new SimpleActionCommand( name, dispatcher );
    }

    //    =====================================================================================
    public static SimpleActionCommand createAnonymousCommand(IActionDispatcher dispatcher, String name, Object data) {
        return new SimpleActionCommand( name, dispatcher, data );
    }
}
