/*
 * Checks that a field file is read by EvvoLorReader and that getBearing follows the stored values,
 * falls back toward the goal centre, and reports rows that are too long on standard error. Each
 * test writes FIELD through read into its own temporary file, and the error test swaps System.err
 * and puts it back afterwards.
 */
package evvolor;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evvolor.core.PotentialField;
import evvolor.utils.EvvoLorReader;
import evvolor.utils.GeoPosition;

public class EvvoLorTest {

    // 5 x 5 grid, sampling 1, value 2 * lonIndex - latIndex; cell lon 1, lat 3 is an obstacle
    static final String[] FIELD = {
        "0;0;1;5;5",
        "c;0:f;-1:f;-2:f;-3:f;-4:f",
        "c;2:f;1:f;0:f;-1:e;-2:f",
        "c;4:f;3:f;2:f;1:f;0:f",
        "c;6:f;5:f;4:f;3:f;2:f",
        "c;8:f;7:f;6:f;5:f;4:f",
        "g;0:1;0:3",
        "b;0:0;0:5;5:5;5:0",
        "o;3:1"
    };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes each string as one line of a new file that the TemporaryFolder rule deletes after the
     * test.
     */
    private PotentialField read(String... lines) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), Arrays.asList(lines));
        return EvvoLorReader.Read(file.getPath());
    }

    @Test
    public void readFieldSteersAlongGradient() throws Exception {
        PotentialField field = read(FIELD);
        // gradient: east 2, north -1
        assertEquals(Math.toDegrees(Math.atan2(2, -1)), field.getBearing(new GeoPosition(2, 3, 0.0)), 1e-9);
    }

    @Test
    public void bearingFallsBackTowardGoalCenter() throws Exception {
        PotentialField field = read(FIELD);
        // goal centre: lat 0, lon 2
        assertEquals(135.0, field.getBearing(new GeoPosition(4, -2, 0.0)), 1e-9); // outside the area
        // From lat 4, lon -2 the centre is 4 east and 4 south, so atan2(4, -4) gives 135; from lat
        // 3, lon 2 it is 3 due south, giving 180.
        assertEquals(180.0, field.getBearing(new GeoPosition(3, 2, 0.0)), 1e-9); // west neighbour is an obstacle
    }

    @Test
    public void readReportsOnlyValuesBeyondTheGrid() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush makes each message visible in captured before the assertions read it.
        System.setErr(new PrintStream(captured, true));
        try {
            read(FIELD);
            assertEquals("", captured.toString());

            String[] tooMany = FIELD.clone();
            // Row 5 gets a sixth value in a five-wide grid.
            tooMany[5] += ";9:f";
            read(tooMany);
            assertEquals("Something went wrong when loading pot field: too many data", captured.toString().trim());
        } finally {
            System.setErr(err);
        }
    }

}
