package evvolor.utils;

public class GeoPosition {

    private double lat;
    private double lon;
    private double alt;

    public GeoPosition(double lat, double lon, double alt) {
        this.lat = lat;
        this.lon = lon;
        this.alt = alt;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public void setAlt(double alt) {
        this.alt = alt;
    }

    // x = longitude, y = latitude, z = altitude, in the same units (no projection)
    public Vec toVec() {
        Vec v = new Vec();
        v.set(0, lon);
        v.set(1, lat);
        v.set(2, alt);
        return v;
    }

    // Bearing from this position to other, in degrees from north
    public double getAngleFromNorthWith(GeoPosition other) {
        // Only x and y are set, so altitude never affects the bearing. Degrees count equally: lat
        // 0 lon 0 to lat 1 lon 1 gives 45.
        Vec v = new Vec();
        v.set(0, other.getLon() - lon);
        v.set(1, other.getLat() - lat);
        return v.getAngleFromNorth();
    }

}
