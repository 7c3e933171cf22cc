package unnamed;

import static org.junit.Assert.fail;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

// Runs the MIDlet in MicroEmulator inside the test JVM and plays the part of the
// phone: it paints the current scene as the screen would, keeps the text of the
// last frame, and sends the phone's key codes.
public final class Phone {
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    // Painting and keys take turns, as on the phone's event thread.
    private static final Object EVENTS = new Object();
    private static final J2SEMutableImage SCREEN = new J2SEMutableImage(176, 208);
    private static volatile Vector shown = new Vector();

    public interface Condition {
        boolean holds();
    }

    public static void start(String rms) {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "com.veldator.solitary.SolitaryMIDlet"});
        Thread painter = new Thread() {
            public void run() {
                while (true) {
                    paint();
                    pause(5);
                }
            }
        };
        painter.setDaemon(true);
        painter.start();
    }

    private static void paint() {
        synchronized (EVENTS) {
            try {
                shown = frame(Scene.canvas.scene);
            } catch (RuntimeException e) {
                // the game thread changed the table in the middle of this frame
            }
        }
    }

    // Renders one frame of a scene and returns its text in the order drawn.
    public static Vector frame(Scene scene) {
        final Vector frame = new Vector();
        Graphics2D awt = (Graphics2D) ((BufferedImage) SCREEN.getImage()).getGraphics();
        awt.setClip(0, 0, 176, 208);
        Graphics g = new J2SEDisplayGraphics(awt, SCREEN) {
            public void drawString(String text, int x, int y, int anchor) {
                frame.addElement(text);
                super.drawString(text, x, y, anchor);
            }
        };
        scene.render(g);
        return frame;
    }

    public static void press(int... keys) {
        for (int key : keys) {
            synchronized (EVENTS) {
                Scene.canvas.keyPressed(key);
                Scene.canvas.keyReleased(key);
            }
            pause(80);
        }
    }

    // Presses a key that ends the current screen, and waits for the next one.
    public static void next(int key) {
        final Scene before = Scene.canvas.scene;
        press(key);
        await("the next screen", () -> Scene.canvas.scene != before);
    }

    // Changes the game between two frames and two keys.
    public static void edit(Runnable change) {
        synchronized (EVENTS) {
            change.run();
        }
    }

    public static void hold(int key, long ms) {
        synchronized (EVENTS) {
            Scene.canvas.keyPressed(key);
            Scene.canvas.keyRepeated(key);
        }
        pause(ms);
        synchronized (EVENTS) {
            Scene.canvas.keyReleased(key);
        }
    }

    // Waits until the screen shows this text.
    public static void see(final String text) {
        await("the screen to show \"" + text + "\"", () -> shown.contains(text));
    }

    public static boolean shows(String text) {
        return shown.contains(text);
    }

    public static void await(String what, Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; the screen shows " + shown);
            }
            pause(10);
        }
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
