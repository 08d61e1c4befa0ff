package rus.sketchpad.view.impl;

import rus.sketchpad.global.IDetailedSelectionListener;
import rus.sketchpad.model.ICanvasObject;

/**
 * Детальный слушатель события изменения состояния выделения объектов.
 * При таковом, вызывает перерисовку своей канвы, причем
 * ТОЛЬКО ЭТИХ участков.
 */
class ViewCanvas$SelectionListener implements IDetailedSelectionListener {

    private final ViewCanvas canvas;

    private ViewCanvas$SelectionListener(ViewCanvas canvas) {
        this.canvas = canvas;
    }

    public void objectSelected(ICanvasObject object) {
        canvas.queueRepaint(object);
    }    

    public void objectUnselected(ICanvasObject object) {
        canvas.queueRepaint(object);
    }

    // Конструктор, через который слушатель создается из ViewCanvas
    ViewCanvas$SelectionListener(ViewCanvas canvas, ViewCanvas$1 marker) {
        this(canvas);
    }

}
