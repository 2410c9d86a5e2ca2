/*
 * Converts a value in meters into one of four units by multiplying it with a per-meter factor.
 * setUnit picks the factor, and the calc overloads apply it to float, double or long input.
 */
package cl.gartetro.altimeter;

public class Convert {
    public static final float METER = 1.0f;
    public static final float FOOT = 3.28084f; // 1 meter = 3.28084 feet
    public static final float INCH = 39.3701f; // 1 meter = 39,3701 inches
    public static final float YARD = 1.09361f; // 1 meter = 1,09361 yard

    public enum UNIT {
        METER, FOOT, INCH, YARD
    }

    private UNIT unit = UNIT.METER;

    private float factor = 1;

    /**
     * Keeps unit and factor in step. Any case not listed falls back to the meter factor of 1.
     */
    public void setUnit(UNIT unit) {
        this.unit = unit;

        switch (unit) {
            case METER:
                factor = METER;
                break;
            case FOOT:
                factor = FOOT;
                break;
            case INCH:
                factor = INCH;
                break;
            case YARD:
                factor = YARD;
                break;
            default:
                factor = METER;
        }
    }

    public float calc(float m) {
        return factor * m;
    }

    /**
     * The double is narrowed to float before the multiply, so calc(100.0) with FOOT gives about
     * 328.084f.
     */
    public float calc(double m) {
        return (float) m * factor;
    }

    public float calc(long m) {
        return m * factor;
    }
}
