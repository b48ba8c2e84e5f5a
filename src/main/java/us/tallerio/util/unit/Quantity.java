/*
 * Holds a length in one internal unit: the constructor multiplies by the unit's factor and
 * convertTo divides by the target unit's factor. Ordering is Double.compare on the stored values.
 */
package us.tallerio.util.unit;

public class Quantity implements Comparable<Quantity> {

    private double value;

    public Quantity(double value, LengthUnit unit) {
        this.value = value * unit.getFactor();
    }

    public double convertTo(LengthUnit unit) {
        return this.value / unit.getFactor();
    }

    public int compare(Quantity another) {
        return Double.compare(value, another.value);
    }

    @Override
    public int compareTo(Quantity another) {
        return compare(another);
    }
}
