/*
 * Bounded stack over a ring buffer. top is the next free slot and bottom the oldest entry, with
 * one slot kept unused so that top == bottom means empty. Pushing onto a full stack drops the
 * oldest command.
 */
package rus.sketchpad.helpers.undo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class UndoManager$CommandStack
{

    public UndoManager$CommandStack(int size)
    {
        top = 0;
        bottom = 0;
        // With one extra slot, a capacity of 3 uses an array of 4.
        elements = new UndoManager.IUndoableCommand[size + 1];
    }

    public List getView()
    {
        List actionList = new ArrayList(size());
        int i = bottom;
        do
        {
            if (i == top)
            {
                break;
            }
            if (i == elements.length)
            {
                i = -1;
            } else
            {
                actionList.add(elements[i]);
            }
            i += 1;
        } while (true);
        // The walk runs from oldest to newest, so reversing puts the most recent command at index
        // 0.
        Collections.reverse(actionList);
        return actionList;
    }

    public int size()
    {
        if (top >= bottom)
        {
            return top - bottom;
        } else
        {
            // Wrapped case: with length 4, top 0 and bottom 1, the size is 0 - 1 + 4 = 3.
            return ((top - bottom) + elements.length);
        }
    }

    public boolean clear()
    {
        if (!empty())
        {
            Arrays.fill(elements, null);
            top = 0;
            bottom = 0;
            return true;
        } else
        {
            return false;
        }
    }

    public void push(UndoManager.IUndoableCommand object)
    {
        elements[top] = object;
        inc();
    }

    public UndoManager.IUndoableCommand peek()
    {
        if (empty())
        {
            throw new ArrayIndexOutOfBoundsException("Stack is empty!");
        } else
        {
            return elements[top - 1];
        }
    }

    public UndoManager.IUndoableCommand pop()
    {
        dec();
        return elements[top];
    }

    public boolean empty()
    {
        return top == bottom;
    }

    private void inc()
    {
        top = (top + 1) % elements.length;
        // When top catches up with bottom the buffer is full, so bottom advances past the oldest
        // command.
        if (top == bottom)
        {
            bottom = (bottom + 1) % elements.length;
        }
    }

    private void dec()
    {
        if (empty())
        {
            throw new ArrayIndexOutOfBoundsException("Stack is empty");
        }
        for (top--; top < 0; top += elements.length)
        {
            // wrap around to the end of the array
        }

    }

    private final UndoManager.IUndoableCommand elements[];
    private int top;
    private int bottom;


}
