package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.Phone.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.veldator.solitary.SolitaryMIDlet;

// The record stores in files of the home folder, as in the emulator's window: a
// first start in a JVM of its own sets the options and plays a Casino deal, the
// second start, in this JVM, reads them back.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoredTest {

    // The first start.
    public static void main(String[] args) {
        start("file");
        see("Press a key");
        press(SELECT);
        see("Options");
        press(DOWN, DOWN, SELECT);
        see("Draw three");
        next(SELECT);
        see("Draw one");
        press(DOWN);
        next(SELECT);
        see("Auto move: No");
        press(RIGHT_SOFT);
        see("Casino");
        press(SELECT);
        await("the deal", () -> SolitaireTable.phase == 10);
        System.exit(0);
    }

    @Test
    public void step1Job13OptionsAndStatisticsAreReadBackAtTheNextStart() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        Process first = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
                StoredTest.class.getName()).redirectErrorStream(true).redirectOutput(new File(home, "first.log")).start();
        assertEquals("the first start failed, see " + home + "/first.log", 0, first.waitFor());

        System.setProperty("user.home", home.getPath());
        start("file");
        see("Press a key");
        assertEquals(1, SolitaryMIDlet.drawCount);
        assertFalse(SolitaryMIDlet.autoMove);
        assertEquals(48, SolitaryMIDlet.bank);
        press(SELECT);
        see("Options");
        press(DOWN, DOWN, SELECT);
        see("Draw one");
        see("Auto move: No");
    }

    @Test
    public void step2Job09RecordsShowTheBestCasinoRunFromTheStoredStatistics() {
        press(UP, SELECT);
        see("Records");
        see("Games: 1");
        see("Best bank: 100");
        press(LEFT_SOFT);
        see("Casino");
    }
}
