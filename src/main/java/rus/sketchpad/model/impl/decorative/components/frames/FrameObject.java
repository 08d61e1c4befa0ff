/*
 * A canvas object that carries a frame name as its displayed text. The name is saved and reloaded
 * under the "frame-name" subnode. If nothing was stored, or the object is newly created, the name
 * falls back to the resource string looked up by FRAME_NAME. Changing the name invalidates the
 * object, and reading it validates the object first.
 */
package rus.sketchpad.model.impl.decorative.components.frames;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.AbstractCanvasObject;
import rus.sketchpad.storage.ILoadNode;
import rus.sketchpad.storage.IStoreNode;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.view.IModelRestriction;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.TextUtils;
import rus.sketchpad.view.styles.ComponentStyle;

public class FrameObject extends AbstractCanvasObject {
    private String frameName;

    public FrameObject(FrameFactory factory, String uid, Vector2D position, ComponentStyle style,
            IModelRestriction restriction) {
        super(factory, FrameFactory.FRAME_TYPE_ID, FrameFactory.FRAME_NAME, uid, style, restriction);
        frameName = SketchpadResources.getString(FrameFactory.FRAME_NAME);
    }

    public FrameObject(FrameFactory factory, String factoryTypeId, String factoryTypeName, String uid, Vector2D position,
            ComponentStyle style, IModelRestriction restriction) {
        super(factory, factoryTypeId, factoryTypeName, uid, style, restriction);
        frameName = SketchpadResources.getString(FrameFactory.FRAME_NAME);
    }

    public FrameObject(FrameFactory factory, ILoadNode loadNode) throws StorageException {
        super(factory, FrameFactory.FRAME_TYPE_ID, FrameFactory.FRAME_NAME, loadNode);
        // The resource string is given as the default for the case where the stored node has no
        // value.
        frameName = loadNode.subNode("frame-name").getString(SketchpadResources.getString(FrameFactory.FRAME_NAME));
    }

    protected FrameObject(FrameFactory factory, String factoryTypeId, String factoryTypeName, ILoadNode loadNode)
            throws StorageException {
        super(factory, factoryTypeId, factoryTypeName, loadNode);
        frameName = loadNode.subNode("frame-name").getString(SketchpadResources.getString(FrameFactory.FRAME_NAME));
    }

    public void setFrameName(String frameName) {
        // The assert only runs when assertions are enabled. Without them a null name fails with a
        // NullPointerException on equals.
        assert frameName != null : "Text can't be null!";
        // Setting an equal name does nothing, so no invalidation is triggered.
        if (!frameName.equals(this.frameName)) {
            this.frameName = frameName;
            invalidate();
        }
    }

    public String getFrameName() {
        validate();
        return frameName;
    }

    protected String getTextImpl() {
        ComponentStyle style = (ComponentStyle) getStyle();
        // In HTML text mode an unwrapped name gets html tags around it. For example, "A" becomes
        // "<html>A</html>". A name that is already wrapped, or any name in another mode, is
        // returned unchanged.
        if (TextMode.HTML.equals(style.getTextMode()) && !TextUtils.isHtmlWrapped(frameName)) {
            return "<html>" + frameName + "</html>";
        } else {
            return frameName;
        }
    }

    public void save(IStoreNode saveNode) throws StorageException {
        super.save(saveNode);
        // Written after the base state, under the subnode that both load constructors read.
        saveNode.subNode("frame-name").put(frameName);
    }
}
