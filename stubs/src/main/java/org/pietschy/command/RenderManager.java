/* Stand-in for GUI Commands (org.pietschy.command), written from Sketchpad's callers. */
package org.pietschy.command;

/** Holds the renderer that configures every button and menu item made for a command. */
public final class RenderManager {
    private static DefaultFaceRenderer renderer = new DefaultFaceRenderer();

    private RenderManager() {
    }

    public static DefaultFaceRenderer getRenderer() {
        return renderer;
    }

    public static void setRenderer(DefaultFaceRenderer aRenderer) {
        renderer = aRenderer;
    }
}
