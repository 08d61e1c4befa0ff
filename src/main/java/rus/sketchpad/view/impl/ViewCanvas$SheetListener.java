package rus.sketchpad.view.impl;

import rus.sketchpad.global.ISheetListener;
import rus.sketchpad.model.ICanvasObject;

/**
 * Слушает, что происходит с листом и оповещает объект, что изменения
 * в нем надо перерисовать на себе
 */
class ViewCanvas$SheetListener implements ISheetListener {

    private final ViewCanvas canvas;

    private ViewCanvas$SheetListener(ViewCanvas canvas) {
        this.canvas = canvas;
    }


    public void objectAdded(ICanvasObject object) {
        canvas.queueRepaint(object);
    }

    public void objectRemoved(ICanvasObject object) {
        if (canvas.isRolloveredObject(object)) {
            canvas.clearRollover();
        }
        //Убираем, если лежит в списке видимых объектов
        canvas.getVisibleObjects().remove(object);

        //Наконец - перерисовываем объект, где он лежал
        canvas.queueRepaint(object);
    }

    public void objectUidChanged(ICanvasObject object, String oldUid, String newUid) {
        //Нам все равно, что изменилось (на прорисовку UID не влияет),
        //просто перерисовываем объект
        canvas.queueRepaint(object);
    }


    public void objectChanged(ICanvasObject object) {
        //Убираем объект из прорисовочных списков, если он не виден
        //с учетом настройки показа скрытых объектов
        if (!object.getVisibility().isActuallyVisible(
                canvas.version.getSettings().isShowHidden())) {
            if (canvas.getVisibleObjects().contains(object)) {
                canvas.getVisibleObjects().remove(object);
            }
            if (canvas.isRolloveredObject(object)) {
                canvas.getVisibleObjectsForRollover().remove(object);
            }
        }



        //Самое последнее - перерисовываем объект, где он
        //сейчас лежит
        canvas.queueRepaint(object);
    }


    public void sheetDataChanged() {
        canvas.queueRepaint();
    }

    public void sheetSizeChanged() {
        canvas.getTransformer().invalidate();       
    }

    // Конструктор, через который слушатель создается из ViewCanvas
    ViewCanvas$SheetListener(ViewCanvas canvas, ViewCanvas$1 marker) {
        this(canvas);
    }
}
