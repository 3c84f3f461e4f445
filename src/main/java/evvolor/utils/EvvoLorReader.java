/*
 * Parses a semicolon-separated text file into a PotentialField. The first line fixes the grid
 * origin, spacing and extent, and every later line is routed by its first token. The tags are "o"
 * for an obstacle polygon, "c" for cell values, "g" for goal points and "b" for border points.
 * Cell values fill the grid in order across all "c" lines, and at the end everything goes to the
 * PotentialField constructor.
 */
package evvolor.utils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import evvolor.core.PotentialField;

public class EvvoLorReader {

    static public PotentialField Read(String filename) throws IOException {
        
        FileInputStream fstream = new FileInputStream(filename);
        DataInputStream in = new DataInputStream(fstream);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String line;
                
        double[][] data = null;
        String[][] fieldDesc = null;
        
        int nbLat = 0, nbLon=0;
        double latOff = 0.0;
        double lonOff = 0.0;
        double sampling = 0.0;
        
        double maxLon = 0.0;
        double maxLat = 0.0;
        
        ArrayList<GeoPosition> goal = new ArrayList<GeoPosition>();
        ArrayList<GeoPosition> border = new ArrayList<GeoPosition>();
        ArrayList<ArrayList<GeoPosition>> obstacles = new ArrayList<ArrayList<GeoPosition>>();
        
        int i = 0;
        // These counters persist across lines, so one grid can be split over several "c" lines.
        int lonIndex = 0;
        int latIndex = 0;
        while ((line = br.readLine()) != null) {
            // Only the very first line is treated as the header, whatever it contains.
            if ( i==0 ) {
                // Header line: latOff;lonOff;sampling;maxLon;maxLat
                String[] s = line.split(";");
                latOff = Double.parseDouble(s[0]);
                lonOff = Double.parseDouble(s[1]);
                sampling = Double.parseDouble(s[2]);
                maxLon = Double.parseDouble(s[3]);
                maxLat = Double.parseDouble(s[4]);
                
                // Truncates toward zero. For example, maxLon 12, lonOff 10 and sampling 0.3 give
                // 6.67, which becomes 6 columns.
                nbLon = (int)((maxLon-lonOff) / sampling);
                nbLat = (int)((maxLat-latOff) / sampling);
                
                data = new double[nbLon][nbLat];
                fieldDesc = new String[nbLon][nbLat];
                i++;
            } else {
                String[] s = line.split(";");
                // Unknown tags and blank lines match no case and are ignored.
                switch(s[0]) {
                    case "o":
                        ArrayList<GeoPosition> anObstacle = new ArrayList<GeoPosition>();
                        for(String g:s) {
                            String[] gs = g.split(":");
                            // Only tokens with exactly one colon count, so the tag token itself is
                            // skipped. Each pair is read as lat:lon.
                            if ( gs.length==2 ) {
                                anObstacle.add(new GeoPosition(Double.parseDouble( gs[0] ), Double.parseDouble( gs[1] ), 0.0 ));
                            }
                        }
                        obstacles.add(anObstacle);
                    break;
                    case "c":
                        for(String g:s) {
                            String[] gs = g.split(":");
                            if ( gs.length==2 ) {
                                // This break leaves only the token loop, so the rest of this line
                                // is dropped and later "c" lines print the message again.
                                if ( lonIndex >= nbLon) {
                                    System.err.println("Something went wrong when loading pot field: too many data");
                                    break;
                                }
                                // Each token is value:code, filled latitude-fastest. For example,
                                // with nbLat 3 the fourth value lands in [1][0].
                                data[lonIndex][latIndex] = Double.parseDouble( gs[0] );
                                fieldDesc[lonIndex][latIndex] = ( gs[1] );
                                latIndex++;
                                if ( latIndex==nbLat ) {
                                    latIndex = 0;
                                    lonIndex++;
                                }
                            }
                        }
                    break;
                    case "g":
                        for(String g:s) {
                            String[] gs = g.split(":");
                            if ( gs.length==2 ) {
                                goal.add(new GeoPosition(Double.parseDouble( gs[0] ), Double.parseDouble( gs[1] ), 0.0 ));
                            }
                        }
                    break;
                    case "b":
                        for(String g:s) {
                            String[] gs = g.split(":");
                            if ( gs.length==2 ) {
                                border.add(new GeoPosition(Double.parseDouble( gs[0] ), Double.parseDouble( gs[1] ), 0.0 ));
                            }
                        }
                    break;
                }
                
                
                
            }
        }
        // The border points are passed as the contour. Grid cells never reached by "c" data stay
        // 0.0 with a null code.
        return new PotentialField(latOff, lonOff, sampling, maxLat, maxLon, nbLat, nbLon, data, fieldDesc, border, goal, obstacles);
    }
    
    
}
