package unnamed;

import javax.microedition.lcdui.Graphics;

// Base class for game screens. It repaints the shared canvas when a repaint
// is requested and repainting is enabled.
public abstract class Scene {
    // Canvas shared by every scene; the background scene is the initial scene.
    public static GameCanvas canvas = new GameCanvas();
    public static BackgroundScene background = new BackgroundScene();

    // Static initializer: makes the background the default scene.
    static {
        // Static fields initialize in textual order, so the canvas exists before this runs. Its
        // scene stays null until here.
        canvas.scene = background;
    }

    // Replaces the scene rendered and receiving input.
    public static final void setScene(Scene newScene) {
        // Input goes to the new scene at once. No repaint is requested here.
        canvas.scene = newScene;
    }

    public void onKeyPressed(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }

    public void onKeyRepeated(int keyCode) {
    }

    // Repaint requests are ignored while this is false.
    public boolean repaintEnabled = true;

    // Draws the scene.
    public abstract void render(Graphics g);

    // Requests that the shared canvas be repainted.
    public final void requestRepaint() {
        if (repaintEnabled) {
            canvas.repaint();
        }
    }

    // Resets the graphics clip to the full screen.
    public static final void clipToScreen(Graphics g) {
        // Subtracting the translation gives screen coordinates. With translate (5, 0), the clip
        // starts at x -5, which is screen x 0.
        g.setClip(-g.getTranslateX(), -g.getTranslateY(), ScreenConfig.screenWidth, ScreenConfig.screenHeight);
    }
}
