/*
 * Plays one Casino bank through four tests that JUnit runs in name order, so each step starts on
 * the screen and bank the previous step left. The bank opens at 100 and each deal takes 52, giving
 * 48 after the first deal. The two helpers wait on the table's static phase and panel flag rather
 * than on screen text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.veldator.solitary.SolitaryMIDlet;

// One MIDlet playing Casino games: the bank, the pause menu and the end panel.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CasinoTest {

    private static void dealt() {
        // Phase 10 is the value a table in play holds, so keys sent after this reach a dealt
        // table.
        await("the deal", () -> Scene.canvas.scene instanceof GameView && SolitaireTable.phase == 10);
    }

    private static void giveUp() {
        press(RIGHT_SOFT);
        see("Give up");
        press(DOWN, SELECT);
        await("the end panel", () -> Scene.canvas.scene instanceof GameView && SolitaireTable.panelShown);
    }

    @Test
    public void step1Job02CasinoStartsABankOf100AndADealCosts52() {
        start("memory");
        see("Press a key");
        press(SELECT);
        see("Casino");
        press(SELECT);
        dealt();
        assertEquals(48, SolitaryMIDlet.bank);
        see("48");
    }

    @Test
    public void step2Job06PauseContinuesWithoutThePausedTimeAndGivesUp() {
        press(RIGHT_SOFT);
        see("Continue");
        see("Auto move: Yes");
        // The 1500 ms spent in the menu must appear in pausedTotal, and the phase must still be 10
        // when play resumes.
        pause(1500);
        press(SELECT);
        await("the game", () -> Scene.canvas.scene instanceof GameView);
        assertTrue(SolitaireTable.pausedTotal >= 1500);
        assertEquals(10, SolitaireTable.phase);

        press(RIGHT_SOFT);
        see("Continue");
        press(DOWN, DOWN);
        // Toggling auto move replaces the menu scene, so next waits for the new scene before its
        // label is checked.
        next(SELECT);
        see("Auto move: No");
        assertFalse(SolitaryMIDlet.autoMove);
        press(UP, SELECT);
        see("Controls");
        press(RIGHT_SOFT);
        see("Give up");
        press(DOWN, SELECT);
        see("Game over");
        see("Lost: 52");
        see("Games: 1");
    }

    @Test
    public void step3Job07EndPanelPlaysAgainGoesBankruptAndReturnsToTheMenu() {
        press(LEFT_SOFT);
        dealt();
        // Playing again from 48 takes another 52, leaving -4, and the end panel then offers a new
        // bank.
        assertEquals(-4, SolitaryMIDlet.bank);
        giveUp();
        see("Bankrupt!");
        see("New bank?");
        see("Max: 100");

        press(LEFT_SOFT);
        dealt();
        // The new bank restarts at 100 before the 52 is taken, giving 48 again.
        assertEquals(48, SolitaryMIDlet.bank);
        giveUp();
        see("Play again?");
        press(RIGHT_SOFT);
        see("Classic");
    }

    @Test
    public void step4Job02CasinoWithMoneyLeftAsksToKeepItOrStartANewBank() {
        press(SELECT);
        see("Keep the money");
        see("New bank");
        press(SELECT);
        await("a new game", () -> Scene.canvas.scene instanceof GameView);
        // 48 is the bank left from step 3, not a fresh 100.
        assertEquals(48, SolitaireTable.startBank);
    }
}
