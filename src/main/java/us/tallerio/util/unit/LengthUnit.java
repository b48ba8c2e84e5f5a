package us.tallerio.util.unit;

/**
 * Length units, each with its size in metres.
 */
public enum LengthUnit {
    METER(1),
    KILOMETER(1000),
    FOOT(0.3048),
    MILE(1609.344);

    private final double factor;

    LengthUnit(double factor) {
        this.factor = factor;
    }

    public double getFactor() {
        return factor;
    }
}
