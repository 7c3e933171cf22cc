package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Canvas that renders and forwards input to the currently active scene.
// All game screens are drawn through the shared Scene.canvas instance.
public final class GameCanvas extends Canvas {

    // Scene currently rendered and receiving input.
    public Scene scene;

    public GameCanvas() {
        // Full-screen mode keeps the platform from reserving title or command areas.
        super.setFullScreenMode(true);
    }

    public final void paint(Graphics g) {
        // scene is set to the background scene by Scene's static initializer, right after this
        // canvas is built. A null scene here would throw.
        scene.render(g);
    }

    public final void hideNotify() {
    }

    public final void keyPressed(int keyCode) {
        scene.onKeyPressed(keyCode);
    }

    public final void keyReleased(int keyCode) {
        scene.onKeyReleased(keyCode);
    }

    public final void keyRepeated(int keyCode) {
        scene.onKeyRepeated(keyCode);
    }

    public final void pointerDragged(int x, int y) {
        // No pointer input supported.
    }

    public final void pointerPressed(int x, int y) {
        // No pointer input supported.
    }

    public final void pointerReleased(int x, int y) {
        // No pointer input supported.
    }

    public final void showNotify() {
    }
}
