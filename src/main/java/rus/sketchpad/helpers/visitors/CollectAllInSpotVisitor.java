/*
 * Gathers the objects near a point and keeps only those of the best proximity class. visit stores
 * each valid, filter-accepted object whose distance value is within the radius. It uses two
 * parallel lists, result and distances, where index i of one always belongs to index i of the
 * other. The first getResult call sorts both lists together and drops every entry whose proximity
 * class is higher than the lowest one found.
 */
package rus.sketchpad.helpers.visitors;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.filters.IBooleanObjectFilter;
import rus.sketchpad.model.Distance;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.IViewCanvas;

public class CollectAllInSpotVisitor implements IObjectVisitor {

    private static final Log log = LogFactory.getLog(CollectAllInSpotVisitor.class);

    private final List result = new ArrayList();
    private final List distances = new ArrayList();
    private final IBooleanObjectFilter filter;
    private final Vector2D point;
    private final ISheet sheet;
    private final IViewCanvas canvas;
    private final double maxDistance;
    private boolean classFiltered = false;


    public CollectAllInSpotVisitor(final ISheet sheet, final IViewCanvas canvas, final IBooleanObjectFilter filter, final Vector2D point, final int visualRadius) {
        this.filter = filter;
        this.point = point;
        this.sheet = sheet;
        this.canvas = canvas;
        // The radius arrives in visual units and is converted once by the canvas's space
        // transformer, so visit compares distances against a logical value.
        this.maxDistance = canvas.getSpaceTransformer().scaleToLogical(visualRadius);
    }

    public List getResult() {
        bestProximityClass();
        return result;
    }

    /**
     * Insertion sort of the collected objects by their distances, in descending order
     */
    private final void sort() {
        int size = result.size();
        for (int i = 0; i < size; i++) {
            int current = i;
            while (current > 0) {
                // Swaps while the left neighbour compares less, so the entry that
                // Distance.compareTo ranks greatest moves to the front. For example
                // (2.0,1),(5.0,0),(3.0,0) ends as (5.0,0),(3.0,0),(2.0,1): lowest class first,
                // larger values first within a class.
                if (((Comparable) distances.get(current - 1)).compareTo(distances.get(current)) < 0) {
                    swap(current, current - 1);
                    current--;
                } else {
                    break;
                }
            }
        }
    }

    private void bestProximityClass() {
        // Runs only once; later getResult calls return the list as the first call left it.
        if (!classFiltered) {
            sort();

            // fetch the first (and hence lowest) value
            int size = result.size();
            if (size > 0) {
                int bestProximityClass = ((Distance) distances.get(0)).getProximityClass();

                // Walks backwards so that removing index i does not shift entries that have not
                // been checked yet.
                for (int i = size - 1; i >= 0; i--) {
                    Distance dist = (Distance) distances.get(i);

                    if (dist.getProximityClass() > bestProximityClass) {
                        result.remove(i);
                        distances.remove(i);
                    }
                }
            }
            classFiltered = true;
        }
    }

    private void swap(final int swap1, final int swap2) {
        final Object swapObj = distances.get(swap1);
        distances.set(swap1, distances.get(swap2));
        distances.set(swap2, swapObj);

        final Object swapObj2 = result.get(swap1);
        result.set(swap1, result.get(swap2));
        result.set(swap2, swapObj2);
    }

    public void visit(final ICanvasObject object) {

        if (object.isValid() && filter.evaluate(object)) {
            // a bit of geometry
            final Distance distance = object.getController().proximity(sheet, canvas, point);
            // Compares only the distance value with the radius; the proximity class plays no part
            // here.
            if (distance.compareTo(maxDistance) <= 0) {
                insert(object, distance);
            }
        }
    }

    private void insert(final ICanvasObject object, final Distance distance) {
        result.add(object);
        distances.add(distance);
    }

}
