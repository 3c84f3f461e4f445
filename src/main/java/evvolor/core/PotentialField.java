/*
 * Turns a gridded potential read from a file into a steering bearing for a position. The
 * constructor stores the grid, its description codes and the outline polygons, and averages the
 * goal points into a centre. getBearing finds the potential's gradient at the position by sampling
 * the grid cell on each side along each axis through pot, getLatIndex and getLonIndex. If any of
 * those samples fails, because it is outside the grid or in a cell coded "e", the bearing points
 * toward the goal centre instead.
 */
package evvolor.core;

import java.util.ArrayList;

import evvolor.utils.GeoPosition;
import evvolor.utils.Vec;

public class PotentialField {

    /**
     * Grid origin and cell spacing in degrees: cell index k on an axis sits at offset + k *
     * sampling.
     */
    private double latOff;
    private double lonOff;
    private double sampling;

    private double maxLat;
    private double maxLon;

    private int nbLat;
    private int nbLon;

    /**
     * Indexed [lonIndex][latIndex], so field.length counts longitude cells and field[0].length
     * latitude cells.
     */
    private double[][] field;
    /**
     * Holds one code per cell, parallel to field. Code "e" makes pot throw.
     */
    private String[][] fieldDesc;

    private ArrayList<GeoPosition> contour;
    private ArrayList<GeoPosition> goal;
    private ArrayList<ArrayList<GeoPosition>> obstacles;

    private GeoPosition goalCenter;

    public PotentialField(double latOff, double lonOff,
            double sampling,
            double maxLat, double maxLon,
            int nbLat, int nbLon,

            double[][] field, String[][] fieldDesc,

            ArrayList<GeoPosition> contour,
            ArrayList<GeoPosition> goal, ArrayList<ArrayList<GeoPosition>> obstacles) {
        this.latOff = latOff;
        this.lonOff = lonOff;
        this.sampling = sampling;

        this.maxLat = maxLat;
        this.maxLon = maxLon;

        this.nbLat = nbLat;
        this.nbLon = nbLon;
        this.field = new double[field.length][field[0].length];
        this.field = field.clone();
        this.fieldDesc = new String[fieldDesc.length][fieldDesc[0].length];
        this.fieldDesc = fieldDesc.clone();

        this.contour = new ArrayList<GeoPosition>();
        this.contour.addAll(contour);

        this.goal = new ArrayList<GeoPosition>();
        this.goal.addAll(goal);

        this.obstacles = new ArrayList<ArrayList<GeoPosition>>();
        this.obstacles.addAll(obstacles);

        // Arithmetic mean of the goal points. An empty goal list divides by zero and gives NaN
        // coordinates.
        double latCenter = 0.0;
        double lonCenter = 0.0;
        for (GeoPosition p : goal) {
            latCenter += p.getLat();
            lonCenter += p.getLon();
        }
        goalCenter = new GeoPosition(latCenter / goal.size(), lonCenter / goal.size(), 0.0);
    }

    // Builds, for each axis, copies of origin shifted by +sampling and -sampling
    private void offsetAlongAxes(Vec[] plus, Vec[] minus, Vec origin) {
        // Needs plus and minus to hold at least three slots. For example, origin (1, 2, 0) with
        // sampling 0.5 gives plus[0] = (1.5, 2, 0) and minus[0] = (0.5, 2, 0).
        for (int i = 0; i < 3; i++) {
            plus[i] = new Vec();
            minus[i] = new Vec();
            for (int j = 0; j < 3; j++) {
                plus[i].set(j, origin.get(j));
                minus[i].set(j, origin.get(j));
            }
            plus[i].set(i, plus[i].get(i) + sampling);
            minus[i].set(i, minus[i].get(i) - sampling);
        }
    }

    private double pot(GeoPosition pos) throws Exception {
        // Both index lookups run again on the return line; either one can throw before the code
        // check.
        if (!"e".equals(fieldDesc[getLonIndex(pos)][getLatIndex(pos)])) {
            return field[getLonIndex(pos)][getLatIndex(pos)];
        } else {
            throw new Exception("Robot is inside an obstacle");
        }
    }

    private double pot(Vec v) throws Exception {
        // Reads Y as latitude and X as longitude and drops any altitude.
        return pot(new GeoPosition(v.getY(), v.getX(), 0.0));
    }

    private int getLatIndex(GeoPosition pos) throws Exception {
        // The bounds are strict and the index rounds to the nearest cell. For example, latOff 10,
        // sampling 0.5 and lat 11.3 give 2.6, which rounds to 3.
        if (pos.getLat() > latOff && pos.getLat() < latOff + field[0].length * sampling) {
            return (int) Math.round((pos.getLat() - latOff) / sampling);
        } else {
            throw new Exception("Position is not in the allowed area");
        }
    }

    private int getLonIndex(GeoPosition pos) throws Exception {
        if (pos.getLon() > lonOff && pos.getLon() < lonOff + field.length * sampling) {
            return (int) Math.round((pos.getLon() - lonOff) / sampling);
        } else {
            throw new Exception("Position is not in the allowed area");
        }

    }

    private Vec grad(GeoPosition position) throws Exception {
        Vec res = new Vec();
        Vec[] plus = new Vec[3];
        Vec[] minus = new Vec[3];
        Vec v = position.toVec();
        offsetAlongAxes(plus, minus, v);

        for (int i = 0; i < 3; i++) {
            // Central difference over two cells: (pot(v + h) - pot(v - h)) / (2h) with h =
            // sampling. Any neighbour off the grid or in an "e" cell throws and aborts the whole
            // gradient.
            res.set(i, (pot(plus[i]) - pot(minus[i])) / 2 / sampling);
        }
        return res;
    }

    public double getBearing(GeoPosition position) {
        // This writes to the caller's GeoPosition object, not to a copy.
        position.setAlt(0);
        try {
            return grad(position).getAngleFromNorth();
        } catch (Exception ex) {
            // Any exception from grad, whether off the grid or in a coded cell, switches to a
            // bearing aimed at the goal mean.
            return position.getAngleFromNorthWith(goalCenter);
        }
    }

}
