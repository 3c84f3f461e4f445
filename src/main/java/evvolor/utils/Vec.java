package evvolor.utils;

public class Vec {

    private double[] values = new double[3];

    public double get(int i) {
        return values[i];
    }

    public void set(int i, double value) {
        values[i] = value;
    }

    public double getX() {
        return values[0];
    }

    public double getY() {
        return values[1];
    }

    // Direction in degrees, clockwise from north (+y) toward east (+x), in [0, 360)
    public double getAngleFromNorth() {
        // x is passed first so +y gives 0; adding 360 wraps negatives, e.g. x -1, y 0 gives -90,
        // then 270.
        return (Math.toDegrees(Math.atan2(getX(), getY())) + 360) % 360;
    }

}
