package rus.sketchpad.helpers.undo;

// Marker type for the package-visible constructor of UndoManager$CommandGroup
class UndoManager$1
{
}
