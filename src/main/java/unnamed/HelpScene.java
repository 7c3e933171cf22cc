/*
 * Help and credits screen: loadCredits or loadInstructions fills three parallel arrays (lines,
 * lineKinds, lineGaps) from ResourceUtil.strings. render then lays the lines out top to bottom
 * inside the 156x140 box at (10,45), shifted by scrollOffset. Line positions are measured lazily
 * and cached in lineOffsets, where -1 means not yet measured, so a line's y is known only after
 * every earlier line has been measured or drawn. Key callbacks change scrollOffset or set keyHeld,
 * and runScroll loops until running is cleared, moving the text while keyHeld is true. stopScroll
 * clears running, after which render shows only a title.
 */
package unnamed;

import com.veldator.solitary.SolitaryMIDlet;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Scrolling help/credits screen. Lines are loaded from resources, either a
// credits roll or the per-game instructions, and rendered inside a framed
// clip area. The player can scroll with the keypad or let the text scroll
// automatically.
public final class HelpScene extends Scene {

    // Multi-tap key decoder used for scrolling commands.
    private MultiTapKeys keys = new MultiTapKeys(MultiTapKeys.DIGIT_KEYS);

    // Input and scroll loop state.
    private long lastActivity;
    /**
     * Both flags are written by key callbacks and read by the runScroll loop, so volatile makes
     * each loop check see the latest value.
     */
    private volatile boolean running = true;
    private volatile boolean keyHeld = false;
    private boolean autoScroll = false;
    private int frameDelayMs = 10;
    /**
     * Pixels added to scrollOffset per runScroll step; a negative value moves the text up.
     * Auto-scroll uses -1 every 10 ms.
     */
    private int scrollStep = -6;
    /**
     * Bottom of the content in unscrolled coordinates plus a 20-pixel margin; stays -1 until
     * atBottom first needs it.
     */
    private int contentHeight = -1;

    // Display mode: 0 = credits, 1 = instructions.
    public byte mode;

    // Body and title text renderers, plus their alignment constants.
    private TextRenderer bodyText;
    private TextRenderer titleText;
    private int bodyAlignment;
    private int titleAlignment;

    // Scroll state plus the first/last drawn line indexes.
    private int scrollOffset;
    /**
     * firstVisibleLine keeps its previous value on a frame where no line lies below the clip top.
     * lastDrawnLine reaching the final index is what lets atBottom measure the total height.
     */
    private int firstVisibleLine = 0;
    private int lastDrawnLine = 0;

    // Image lines cached on demand while scrolling.
    private ImageHolder[] cachedImages;

    // Line model loaded from resources.
    private String[] lines;
    private byte[] lineKinds;
    private byte[] lineGaps;

    // Cumulative y position of each line as a running offset value.
    private int[] lineOffsets;

    // Flag passed to MenuScreen.drawBackdrop on each repaint.
    private boolean drawTexture = true;

    /**
     * With bScroll the text scrolls by itself: keyHeld starts true so runScroll moves at once, and
     * autoScroll turns off manual scrolling and the scroll markers.
     */
    public HelpScene(SolitaryMIDlet parent, boolean bScroll) {
        keyHeld = bScroll;
        autoScroll = bScroll;
        drawTexture = true;
        if (bScroll) {
            frameDelayMs = 10;
            scrollStep = -1;
        }
    }

    // Loads the credits roll from the resource strings until the sentinel.
    public final void loadCredits() {
        mode = 0;
        titleText = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), -256);
        bodyText = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), -256);
        titleAlignment = 2;
        bodyAlignment = 2;
        // Both renderers clip to the same box that render uses for the lines.
        bodyText.setClip(10, 45, 156, 140);
        titleText.setClip(10, 45, 156, 140);

        // One kind and one gap per resource line. Kind 0 is drawn with titleText, kind 1 with
        // bodyText, and kind 2 treats the line as an image path. The gap is the pixel space left
        // above that line.
        byte[] kinds = {0, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1};
        byte[] gaps = {0, 10, 20, 15, 5, 5, 15, 5, 40, 5, 5};

        Vector temp = new Vector();
        // Copies strings from index 35 up to, but not including, the sentinel line, turning each
        // literal backslash-n pair into a newline. The sentinel must be present in the array.
        for (int index = 35; !ResourceUtil.strings[index].startsWith("*ENDCREDITS*"); index++) {
            temp.addElement(ResourceUtil.replaceAll(ResourceUtil.strings[index], "\\n", "\n"));
        }

        String[] creditsLines = new String[temp.size()];
        Enumeration e = temp.elements();
        int index = 0;
        while (index < creditsLines.length) {
            creditsLines[index] = (String) e.nextElement();
            index++;
        }

        lines = creditsLines;
        lineKinds = kinds;
        lineGaps = gaps;
        // lines must be assigned before resetRunningY and clearImages, since both size their
        // arrays from it.
        resetRunningY();
        lastActivity = System.currentTimeMillis();
        clearImages();
        drawTexture = true;
    }

    // Loads the instruction page matching the game that was just played.
    public final void loadInstructions() {
        mode = 1;
        titleText = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), -256);
        bodyText = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), -256);
        bodyText.setClip(10, 45, 156, 140);
        titleText.setClip(10, 45, 156, 140);
        titleAlignment = 2;
        bodyAlignment = 0;

        String[] newLines = null;
        byte[] kinds = null;
        byte[] gaps = null;
        // helpPage must be 13, 14 or 15 before this call, since resetRunningY below reads
        // lines.length.
        if (SolitaryMIDlet.helpPage == 13) {
            // Classic rules.
            kinds = new byte[]{0, 1, 1, 1, 1, 1, 1, 1, 1, 1};
            gaps = new byte[]{0, 15, 0, 10, 0, 0, 10, 10, 10, 10};

            Vector temp = new Vector();
            for (int index = 47; !ResourceUtil.strings[index].startsWith("*ENDINSTRUCTIONSCLASIC*"); index++) {
                temp.addElement(ResourceUtil.replaceAll(ResourceUtil.strings[index], "\\n", "\n"));
            }

            String[] creditsLines = new String[temp.size()];
            Enumeration e = temp.elements();
            int index = 0;
            while (index < creditsLines.length) {
                creditsLines[index] = (String) e.nextElement();
                index++;
            }
            newLines = creditsLines;
        } else if (SolitaryMIDlet.helpPage == 14) {
            kinds = new byte[]{0, 1, 1, 1, 1, 1, 1};
            gaps = new byte[]{0, 15, 10, 10, 10, 10, 0};

            Vector temp = new Vector();
            for (int index = 58; !ResourceUtil.strings[index].startsWith("*ENDINSTRUCTIONSCASINO*"); index++) {
                temp.addElement(ResourceUtil.replaceAll(ResourceUtil.strings[index], "\\n", "\n"));
            }

            String[] creditsLines = new String[temp.size()];
            Enumeration e = temp.elements();
            int index = 0;
            while (index < creditsLines.length) {
                creditsLines[index] = (String) e.nextElement();
                index++;
            }
            newLines = creditsLines;
        } else if (SolitaryMIDlet.helpPage == 15) {
            kinds = new byte[]{0, 1, 1, 1, 1, 1};
            gaps = new byte[]{10, 10, 10, 10, 10, 10};

            Vector temp = new Vector();
            for (int index = 66; !ResourceUtil.strings[index].startsWith("*ENDCONTROLES*"); index++) {
                temp.addElement(ResourceUtil.replaceAll(ResourceUtil.strings[index], "\\n", "\n"));
            }

            String[] creditsLines = new String[temp.size()];
            Enumeration e = temp.elements();
            int index = 0;
            while (index < creditsLines.length) {
                creditsLines[index] = (String) e.nextElement();
                index++;
            }
            newLines = creditsLines;
        }
        lines = newLines;
        lineKinds = kinds;
        lineGaps = gaps;
        resetRunningY();
        lastActivity = System.currentTimeMillis();
        clearImages();
        drawTexture = true;
    }

    // Resets the cumulative line positions, with the first line below the frame.
    private void resetRunningY() {
        lineOffsets = new int[lines.length];
        lineOffsets[0] = 55;
        for (int index = 1; index < lines.length; index++) {
            lineOffsets[index] = -1;
        }
    }

    // Drops any cached image so it is reloaded when its line is visible.
    private void clearImages() {
        cachedImages = new ImageHolder[lines.length];
        for (int index = 0; index < cachedImages.length; index++) {
            cachedImages[index] = null;
        }
    }

    // Draws one line at its cumulative y position and returns the next y.
    // With isMetaData set, lines are only measured; image lines are loaded lazily.
    private int drawLine(Graphics g, int index, int y, boolean isMetaData) {
        if (lineKinds[index] == 0) {
            // x 11 and width 154 keep text one pixel inside the box. In measuring mode the
            // renderer gets no Graphics, so the call only returns the y below the text.
            return titleText.drawTextLine(lines[index], isMetaData ? null : g, 10 + 1, y, 156 - 2, titleAlignment);
        }
        if (lineKinds[index] == 1) {
            return bodyText.drawTextLine(lines[index], isMetaData ? null : g, 10 + 1, y, 156 - 2, bodyAlignment);
        }
        if (lineKinds[index] == 2) {
            // Each image line loads once, on its first measure or draw; clearImages drops all of
            // them on each content load.
            if (cachedImages[index] == null) {
                cachedImages[index] = ResourceLoader.getInstance().loadImage(lines[index]);
            }
            if (!isMetaData) {
                g.drawImage(cachedImages[index].image, 33, y, 0);
            }
            // When measuring, no branch uses g, which lets computeContentHeight pass null.
            return y + cachedImages[index].getHeight();
        }
        return -1;
    }

    public final void render(Graphics g) {
        // Once stopped, only the title text is drawn.
        if (!running) {
            drawTitle(g);
            return;
        }
        // drawBackdrop's result becomes the flag for its next call.
        drawTexture = MenuScreen.drawBackdrop(drawTexture, g, false);

        // Instruction mode frames the text box one pixel outside its clip.
        if (mode == 1) {
            g.setColor(-256);
            g.drawRect(9, 44, 158, 142);
        }
        g.setClip(10, 45, 156, 140);
        for (int index = 0; index < lineOffsets.length; index++) {
            if (lineYAt(g, index) + scrollOffset > 45) {
                firstVisibleLine = index - 1;
                if (index == 0) {
                    firstVisibleLine = 0;
                }
                break;
            }
        }
        int line = firstVisibleLine;
        while (line < lineGaps.length) {
            int currentY = lineYAt(g, line) + scrollOffset;
            // 185 is the clip bottom (45 + 140); a line starting at or below it is not drawn.
            if (currentY >= 185) {
                break;
            }
            currentY = drawLine(g, line, currentY, false);
            // The next line's offset comes from where this line really ended plus that line's gap.
            // Subtracting scrollOffset converts it back to unscrolled coordinates, so later frames
            // need not re-measure it. The last line's offset is left to lineYAt.
            if (line < lineGaps.length - 2 && lineOffsets[line + 1] == -1) {
                lineOffsets[line + 1] = (currentY + lineGaps[line + 1]) - scrollOffset;
            }
            lastDrawnLine = line;
            line++;
        }
        clipToScreen(g);
        // Markers are drawn only in manual mode: frame 1 while more text lies below, frame 2 once
        // scrolled away from the top. Frame 0 is always drawn last.
        if (!autoScroll) {
            if (!atBottom()) {
                clipToScreen(g);
                SolitaryMIDlet.menuImage.drawFrame(g, 1);
            }
            if (scrollOffset < 0) {
                clipToScreen(g);
                SolitaryMIDlet.menuImage.drawFrame(g, 2);
            }
        }
        clipToScreen(g);
        SolitaryMIDlet.menuImage.drawFrame(g, 0);
    }

    // Cumulative y of a line, measuring earlier lines with metadata only.
    private int lineYAt(Graphics g, int index) {
        if (lineOffsets[index] == -1) {
            lineOffsets[index] = lineGaps[index] + drawLine(g, index - 1, lineYAt(g, index - 1), true);
        }
        return lineOffsets[index];
    }

    // Measures the full content height by walking to the last line.
    private void computeContentHeight() {
        // Needs the last line's offset to be set already. atBottom calls this only after render
        // has drawn the last line, which sets that offset through lineYAt.
        contentHeight = 20 + drawLine(null, lineOffsets.length - 1, lineOffsets[lineOffsets.length - 1], true);
    }

    public final void onKeyPressed(int key) {
        if (running) {
            keys.pressKey(key);
            // Only the first decoded character is acted on, because clearKeys below discards the
            // rest. A second press of the same digit within one second decodes to the '\t' marker
            // first, so that press neither scrolls nor stops.
            char c = keys.takeKey();
            if (!autoScroll) {
                switch (c) {
                    // Characters 5 and 6 come from ScreenConfig.mapChar; digits 2 and 8 do the
                    // same. Each press moves the text 20 pixels, then clamps scrollOffset between
                    // 185 - contentHeight and 0.
                    case 5:
                    case '2':
                        scrollOffset += 20;
                        if (atTop()) {
                            scrollOffset = 0;
                        }
                        requestRepaint();
                        break;
                    case 6:
                    case '8':
                        scrollOffset -= 20;
                        if (atBottom()) {
                            scrollOffset = 185 - contentHeight;
                        }
                        requestRepaint();
                        break;
                }
            }
            // Character 2 or 0 from mapChar, or digit 5, ends the screen in either mode.
            if (c == 2 || c == 0 || c == '5') {
                stopScroll();
            }
            keys.clearKeys();
        }
    }

    private boolean atTop() {
        if (scrollOffset > 0) {
            return true;
        }
        return false;
    }

    private boolean atBottom() {
        // The end cannot be reached before the last line has been drawn, and this also delays
        // measuring contentHeight until the last offset is known.
        if (lastDrawnLine < lineOffsets.length - 1) {
            return false;
        }
        if (contentHeight == -1) {
            computeContentHeight();
        }
        // Example: with contentHeight 400 this is true once scrollOffset is -215 or lower, since
        // 400 - 215 = 185.
        if (contentHeight + scrollOffset <= 185) {
            return true;
        }
        return false;
    }

    public final void onKeyRepeated(int key) {
        if (!autoScroll && !keyHeld) {
            keys.pressKey(key);
            char c = keys.takeKey();
            // Characters 5 and 6 set the direction; any other character keeps the previous step,
            // which starts at -6.
            switch (c) {
                case 5:
                    scrollStep = 6;
                    break;
                case 6:
                    scrollStep = -6;
                    break;
            }
            // keyHeld makes runScroll move the text until onKeyReleased clears it, and further
            // repeats are ignored while it is set.
            keyHeld = true;
        }
    }

    public final void onKeyReleased(int key) {
        if (!autoScroll && keyHeld) {
            keyHeld = false;
        }
    }

    // Stops the help screen immediately.
    public final void stopScroll() {
        keyHeld = false;
        // Clearing running ends runScroll's outer loop and switches render to the title view.
        running = false;
        bodyText.resetClip();
        titleText.resetClip();
    }

    // Scroll loop; stops the screen a minute after the text was loaded.
    public final void runScroll() {
        requestRepaint();
        // The outer loop keeps cycling while no key is held, so movement resumes as soon as
        // keyHeld turns true.
        while (running) {
            while (keyHeld) {
                // The timeout is checked only inside this loop, so it can fire only while the text
                // is moving; in auto-scroll mode that is from the start. Key presses do not reset
                // lastActivity.
                if (System.currentTimeMillis() - lastActivity >= 60000) {
                    stopScroll();
                }
                // Each step is clamped to the range from 185 - contentHeight to 0, and
                // serviceRepaints paints the frame before the sleep.
                scrollOffset += scrollStep;
                if (atBottom()) {
                    scrollOffset = 185 - contentHeight;
                } else if (scrollOffset > 0) {
                    scrollOffset = 0;
                }
                requestRepaint();
                canvas.serviceRepaints();
                try {
                    Thread.sleep(frameDelayMs);
                } catch (InterruptedException ignored) {
                }
            }
        }
        // A last forced repaint shows the title view that render switches to once running is
        // false.
        requestRepaint();
        canvas.serviceRepaints();
    }

    // Draws the first resource string across the middle of the screen.
    private void drawTitle(Graphics g) {
        clipToScreen(g);
        TextRenderer titlePaint = new TextRenderer(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), -256);
        titlePaint.drawText(ResourceUtil.strings[0], g, 0, ScreenConfig.screenHeight / 2, ScreenConfig.screenWidth, 2);
    }
}
