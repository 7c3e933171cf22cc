/*
 * Walks one MIDlet from the splash screen through the main menu (type 2), Options (4), the
 * credits, the help menu (6) and its pages, ending at Exit. The tests run in name order and each
 * starts on the screen the previous one left. One step instead builds its own TextRenderer and
 * HelpScene and renders them directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.veldator.solitary.SolitaryMIDlet;

// One MIDlet, played from the splash screen to Exit through the menus.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {

    private static MenuScreen menu(int type) {
        // Waits for a menu of this type, then returns it so that its labels and selection can be
        // read.
        await("menu " + type, () -> Scene.canvas.scene instanceof MenuScreen && MenuScreen.menuType == type);
        return (MenuScreen) Scene.canvas.scene;
    }

    @Test
    public void step1Job01StartShowsSplashTitleAndMainMenu() {
        start("memory");
        await("the splash", () -> Scene.canvas.scene instanceof SplashScreen);
        see("Press a key");
        press('9');
        MenuScreen main = menu(2);
        assertEquals(Arrays.asList("Casino", "Classic", "Options", "Help", "Exit"), main.itemLabels);
        // DOWN gives 1, '8' also moves down to 2, and UP returns to 1.
        press(DOWN, '8', UP);
        assertEquals(1, main.selected);
        press(UP, '4');
        assertEquals(4, main.selected);
    }

    @Test
    public void step2Job08OptionsToggleDrawAndAutoMoveAndStoreBoth() {
        // From Exit, the last item, DOWN wraps to Casino, so three DOWNs reach Options.
        press(DOWN, DOWN, DOWN, SELECT);
        menu(4);
        see("Draw three");
        see("Auto move: Yes");
        next(SELECT);
        see("Draw one");
        assertEquals(1, SolitaryMIDlet.drawCount);
        press(DOWN);
        // LEFT_SOFT toggles the focused option, as SELECT does.
        next(LEFT_SOFT);
        see("Auto move: No");
        assertFalse(SolitaryMIDlet.autoMove);
        // The stored record holds the auto-move flag and the draw count, each followed by '#'.
        assertEquals("N#1#", ResourceUtil.loadRecord("options"));
        press(RIGHT_SOFT);
        menu(2);
        // The main menu comes back on Casino, so two DOWNs reach Options, and '5' opens it as
        // SELECT would.
        press(DOWN, DOWN, '5');
        menu(4);
    }

    @Test
    public void step3Job10CreditsScrollByThemselvesAndEndOnAKey() {
        press(DOWN, DOWN, SELECT);
        await("the credits", () -> Scene.canvas.scene instanceof HelpScene);
        see("Credits");
        // The closing line is not on the first screen, so its later appearance shows that the text
        // scrolls with no key pressed.
        assertFalse(shows("Thanks for playing!"));
        see("Thanks for playing!");
        await("the title to scroll away", () -> !shows("Credits"));
        press(SELECT);
        menu(4);
    }

    @Test
    public void step4Job11HelpPagesOpenScrollAndClose() {
        press('7');
        menu(2);
        // From Casino, UP wraps to Exit and a second UP reaches Help.
        press(UP, UP, SELECT);
        MenuScreen help = menu(6);
        assertEquals(Arrays.asList("Casino", "Classic", "Controls"), help.itemLabels);
        String[] titles = {"Casino rules", "Classic rules", "Controls"};
        int[] closeKeys = {SELECT, '5', LEFT_SOFT};
        for (int page = 0; page < 3; page++) {
            // The help menu comes back on its first item, so page k is k DOWNs away.
            for (int i = 0; i < page; i++) {
                press(DOWN);
            }
            press(SELECT);
            await("a help page", () -> Scene.canvas.scene instanceof HelpScene);
            see(titles[page]);
            press(DOWN, DOWN, DOWN);
            assertFalse(shows(titles[page]));
            press(UP, UP, UP);
            see(titles[page]);
            // Holding DOWN for 400 ms with key repeat must scroll the title away again, as three
            // presses did.
            hold(DOWN, 400);
            assertFalse(shows(titles[page]));
            press(closeKeys[page]);
            menu(6);
        }
        press(RIGHT_SOFT);
        menu(2);
    }

    @Test
    public void step4Job11PageLinesWrapAndAreDrawnOnceEachAsTheyScroll() {
        TextRenderer body = new TextRenderer(Font.getFont(0, Font.STYLE_BOLD, Font.SIZE_MEDIUM), -256);
        Vector wrapped = new Vector();
        // The width is one pixel narrower than "foundations", yet the word stays whole on its own
        // line, and "up by" shares the next line.
        body.drawParagraph("foundations up by", null, false, 0, 0, body.measureWidth("foundations") - 1, 0, 0, wrapped);
        assertEquals(Arrays.asList("foundations", "up by"), wrapped);

        SolitaryMIDlet.helpPage = 13;
        HelpScene page = new HelpScene((SolitaryMIDlet) MIDletBridge.getCurrentMIDlet(), false);
        page.loadInstructions();
        for (int step = 0; step < 20; step++) {
            // Rendering inside edit keeps the painter thread, which draws into the same screen
            // image, from running at the same time.
            edit(() -> {
                Vector text = frame(page);
                for (int i = 0; i < text.size(); i++) {
                    // The last index of each line must equal its own position, so no line is drawn
                    // twice in any frame across the 20 scroll steps.
                    assertEquals(text.elementAt(i).toString(), i, text.lastIndexOf(text.elementAt(i)));
                }
            });
            page.onKeyPressed(DOWN);
        }
    }

    @Test
    public void step5Job12ExitEndsTheMIDlet() {
        SolitaryMIDlet midlet = (SolitaryMIDlet) MIDletBridge.getCurrentMIDlet();
        // UP from Casino wraps to Exit, and the game thread ending must leave the state at
        // STATE_EXIT.
        press(UP, SELECT);
        await("the game thread to end", () -> !midlet.gameThread.isAlive());
        assertTrue(SolitaryMIDlet.state == SolitaryMIDlet.STATE_EXIT);
    }
}
