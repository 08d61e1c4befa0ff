/*
 * Holds one affine matrix, a display text and a read-only editor component, and saves and restores
 * the matrix as six named numbers. The glues that control it overwrite the matrix in place through
 * getTransformImpl and set the text with setText during their own validate, while getTransform
 * calls validate before handing the matrix out.
 */
package rus.sketchpad.model.impl.geom.transformations;

import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

import rus.sketchpad.gui.components.JEditorPaneEx;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.AbstractComponentObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.styles.ComponentStyle;

public class AffineTransformationObject extends AbstractComponentObject
    implements IAffineTransformationObject {

    //--- Members ----------------------------------------------------------------------
    private AffineTransform transform = new AffineTransform();
    /**
     * Returned by getTextImpl until a glue replaces it through setText.
     */
    private String text = " transform ";
    private final JEditorPaneEx editor = new JEditorPaneEx();

    //--- Constructors + default constructor ------------------------------------------------
    public AffineTransformationObject(AffineTransformationFactory factory, String label,
                                      Vector2D location, ComponentStyle style,
                                      IModelRestriction modelRestriction) {
        super(factory, AffineTransformationFactory.TRANSFORM_TYPE_ID,
            AffineTransformationFactory.TRANSFORM_NAME, label, location, style, modelRestriction);
        // The editor is made read-only in both constructors.
        editor.setEditable(false);
        // A fresh object starts as the identity, so it leaves points unchanged until a glue
        // computes a matrix.
        transform.setToIdentity();
    }

    public AffineTransformationObject(AffineTransformationFactory factory, ILoadNode node)
        throws StorageException {
        super(factory, AffineTransformationFactory.TRANSFORM_TYPE_ID,
            AffineTransformationFactory.TRANSFORM_NAME, node);
        editor.setEditable(false);
        double m00 = node.subNode("m00").getDouble();
        double m01 = node.subNode("m01").getDouble();
        double m02 = node.subNode("m02").getDouble();

        double m10 = node.subNode("m10").getDouble();
        double m11 = node.subNode("m11").getDouble();
        double m12 = node.subNode("m12").getDouble();
        // AffineTransform.setTransform takes its arguments column by column (m00, m10, m01, m11,
        // m02, m12), not in the row order the nodes are read; e.g. stored m02=5, m12=7 with a unit
        // diagonal and zero m01, m10 gives a translation by (5, 7).
        transform.setTransform(m00, m10, m01, m11, m02, m12);
    }

    //--- Interface/Abstract methods override --------------------------------------------------------
    //--- AbstractStyledObject overides------------------------------------------------------------
    protected JComponent getComponentImpl() {
        return editor;
    }

    protected String getTextImpl() {
        return text;
    }

    //--- IAffineTransformationObject implementation ---
    public void setText(String text) {
        // Null is refused outright instead of being stored.
        if (text == null) {
            throw new NullPointerException("Text can't be null!");
        }

        // Invalidates only on a real change, so a glue that sets the same text on every validate
        // does not call invalidate(true) again.
        if (!text.equals(this.text)) {
            this.text = text;
            invalidate(true);
        }
    }

    public AffineTransform getTransform() {
        // Validates first, then returns the live instance; changes made to it by the caller alter
        // this object's matrix.
        validate();
        return transform;
    }

    public AffineTransform getTransformImpl() {
        // Returns the matrix without validating; the glues' validate methods use this to overwrite
        // it in place.
        return transform;
    }

    public void setTransform(AffineTransform transform) {
        // Keeps the given instance itself, so later edits the caller makes to it reach this
        // object.
        this.transform = transform;
        invalidate();
    }

    public void transformUpdated() {
        // For code that edited the matrix in place and needs this object invalidated.
        invalidate();
    }

    //--- Storable implementation -------------------------
    public void save(IStoreNode storage) throws StorageException {
        super.save(storage);
        double[] matrix = new double[6];
        // getMatrix fills the array as {m00, m10, m01, m11, m02, m12}, so the even slots below
        // hold the first row and the odd slots the second.
        transform.getMatrix(matrix);
        storage.subNode("m00").put(matrix[0]);
        storage.subNode("m01").put(matrix[2]);
        storage.subNode("m02").put(matrix[4]);

        storage.subNode("m10").put(matrix[1]);
        storage.subNode("m11").put(matrix[3]);
        storage.subNode("m12").put(matrix[5]);

    }
}
