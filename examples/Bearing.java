import evvolor.core.PotentialField;
import evvolor.utils.EvvoLorReader;
import evvolor.utils.GeoPosition;

// Example: reads a field file and prints the bearing to steer at each position given.
// After the build: java -cp target/classes examples/Bearing.java examples/field.txt LAT LON [LAT LON ...]
public class Bearing {

    public static void main(String[] args) throws Exception {
        PotentialField field = EvvoLorReader.Read(args[0]);
        // Arguments after the field file are read as lat, lon pairs; an unpaired last argument is
        // ignored.
        for (int i = 1; i + 1 < args.length; i += 2) {
            // Altitude is always 0.
            GeoPosition position = new GeoPosition(Double.parseDouble(args[i]), Double.parseDouble(args[i + 1]), 0.0);
            System.out.println("lat " + args[i] + " lon " + args[i + 1] + ": bearing " + field.getBearing(position));
        }
    }

}
