/*
 * Immutable pair of a distance and an integer proximity class, ordered so that higher classes come
 * first and, within a class, larger distances come first; it can also be compared directly against
 * a raw distance.
 */
package rus.sketchpad.model;

public final class Distance implements Comparable {

    private final double distance;
    private final int proximityClass;

    public Distance(final double distance, final int proximityClass) {
        this.distance = distance;
        this.proximityClass = proximityClass;
    }

    public double getDistance() {
        return distance;
    }

    public int getProximityClass() {
        return proximityClass;
    }

    public int compareTo(final Object o) {
        if (o == this) {
            return 0;
        }
        final Distance x = (Distance) o;
        // Same class: reversed distance order, e.g. (1.0,2) against (3.0,2) gives
        // Double.compare(3.0,1.0)=1, so the smaller distance sorts later.
        if (proximityClass == x.proximityClass) {
            return Double.compare(x.distance, distance);
        } else {
            // backward order
            return x.proximityClass - proximityClass;
        }
    }

    /**
     * Unlike compareTo(Object), this is ascending on distance alone and ignores the proximity
     * class.
     */
    public int compareTo(final double x) {
        return Double.compare(distance, x);
    }

    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Distance)) return false;

        final Distance distance1 = (Distance) o;

        if (distance != distance1.distance) return false;
        if (proximityClass != distance1.proximityClass) return false;

        return true;
    }

    public String toString() {
        return "(" + distance + "," + proximityClass + ")";
    }

    public int hashCode() {
        // Folds the 64 bits of the double into an int, then mixes in proximityClass, so both
        // fields that equals checks affect the hash.
        final long temp = Double.doubleToLongBits(distance);
        int result = (int) (temp ^ (temp >>> 32));
        result = 29 * result + proximityClass;
        return result;
    }
}
