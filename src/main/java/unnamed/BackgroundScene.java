package unnamed;

import javax.microedition.lcdui.Graphics;

// Default scene that simply clears the whole screen with one color.
public final class BackgroundScene extends Scene {

    // Color filled across the entire screen (opaque black by default).
    public int clearColor = 0xFF000000;

    public final void render(Graphics g) {
        // setColor ignores the high byte, so the 0xFF alpha has no effect and this fills black.
        g.setColor(clearColor);
        g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
    }
}
