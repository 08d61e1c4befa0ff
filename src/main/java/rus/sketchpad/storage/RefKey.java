/*
 * String key that names a stored reference. Keys with equal strings are equal and hash alike, so
 * they work as map keys.
 */
package rus.sketchpad.storage;

public class RefKey
{
    private final String string;

    public RefKey(String string)
    {
        this.string = string;
    }

    public String getString()
    {
        return string;
    }

    public boolean equals(Object o)
    {
        return (o instanceof RefKey) && string.equals(((RefKey) o).string);
    }

    public int hashCode()
    {
        return string.hashCode();
    }

    public String toString()
    {
        return string;
    }
}
