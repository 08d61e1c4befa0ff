/*
 * Marks a position inside one command group, and rollback() asks that group to undo what followed
 * it. Rolling back fails once the group has deactivated the savepoint.
 */
package rus.sketchpad.helpers.undo;

final class UndoManager$Savepoint
    implements ISavepoint    
{

    public UndoManager$Savepoint(UndoManager$CommandGroup group)
    {
        active = true;
        this.group = group;
    }

    void deactivate()
    {
        active = false;
    }

    public void rollback()
    {
        if (!active)
        {
            throw new IllegalStateException("Can't rollback inactive savepoint");
        } else
        {
            group.rollbackSavepoint(this);
            return;
        }
    }

    private boolean active;
    final UndoManager$CommandGroup group;


}
