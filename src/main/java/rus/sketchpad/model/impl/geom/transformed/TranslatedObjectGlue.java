/*
 * Keeps the translation vector of an object derived from a single source object and turns it into
 * a pure translation transform. The vector comes from constructor arguments or from storage, where
 * either a "vector" object or separate "x" and "y" values are accepted. Saving writes only the
 * "vector" form. Each setter replaces the vector and invalidates the controlled object so it gets
 * recomputed. Dependency and validity checks are delegated to the source.
 */
package rus.sketchpad.model.impl.geom.transformed;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;

public class TranslatedObjectGlue extends TransformedObjectGlue
{
    /**
     * Вектор переноса объекта
     */
    private Vector2D vector;

    /**
     * Rewrites the inherited transform as a translation by the current vector, so a changed vector
     * is reflected in the transform only once this runs.
     */
    protected void updateTransform()
    {
        transform.setToTranslation( vector.x, vector.y );
    }

    public TranslatedObjectGlue( IGeomObject sourceobject, double tdx, double tdy )
    {
        super( sourceobject, "translated-object" );

        vector = new Vector2D( tdx, tdy );
    }

    public TranslatedObjectGlue( ILoadNode object ) throws StorageException
    {
        super( object , "translated-object");
        try
        {
            // If reading "vector" throws, the constructor falls back to "x" and "y"; an exception
            // from that fallback propagates to the caller.
            vector = (Vector2D)object.subNode( "vector" ).getObject();
        }
        catch (StorageException e)
        {
            // Вектор сохранён отдельными координатами x и y
            vector = new Vector2D( object.subNode( "x" ).getDouble(),
                                   object.subNode( "y" ).getDouble());
        }
    }

    public Class getParentType( int index )
    {
        // Only index 0 is accepted, because the source is the one parent.
        if (index == 0)
        {
            return source.getClass();
        }
        else
        {
            throw new IllegalArgumentException( "Index can be 0 but got " + index );
        }
    }

    public boolean isDepends( ICanvasObject ICanvasObject )
    {
        // True for the source itself or for anything the source depends on.
        return source == ICanvasObject || source.isDepends( ICanvasObject );
    }

    public boolean isParentsValid()
    {
        return source.isValid();
    }

    public Vector2D getVector()
    {
        return vector;
    }

    public void setVector( Vector2D vector )
    {
        this.vector = vector;
        getControlledObject().invalidate();
    }

    public void save( IStoreNode node ) throws StorageException
    {
        super.save( node );
        // Always stored as one vector object, so a reload takes the "vector" path of the loading
        // constructor.
        node.subNode( "vector" ).put( vector );
    }

    public void setX( double value )
    {
        // Builds a new vector instead of mutating it, keeping y; for example (3, 4) with setX(7)
        // becomes (7, 4).
        vector = new Vector2D( value, vector.y );
        getControlledObject().invalidate();
    }

    public void setY( double value )
    {
        vector = new Vector2D( vector.x, value );
        getControlledObject().invalidate();
    }

    public double getX()
    {
        return vector.x;
    }

    public double getY()
    {
        return vector.y;
    }
}
