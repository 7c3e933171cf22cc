package unnamed;

import javax.microedition.lcdui.Graphics;

// A glyph slot: a region of the text renderer's glyph image that is drawn
// at a given position, advancing x by its width.
public final class ClippedSprite {
    public TextRenderer painter;
    public int width;
    public int originX;
    public int originY;

    // Draws this glyph slot at (x, y) when draw is set.
    // Returns the next x position after the slot.
    public final int drawSlot(Graphics g, int x, int y, boolean draw) {
        // This is a measuring pass: it returns the advance without touching g.
        if (!draw) {
            return x + width;
        }

        // Clip to the glyph cell, intersecting the current clip when the renderer is clipped.
        if (painter.clipped) {
            g.clipRect(x, y, width, painter.ascent);
        } else {
            g.setClip(x, y, width, painter.ascent);
        }
        g.drawImage(painter.glyphImage.image,
                x - originX,
                y - originY,
                Graphics.LEFT | Graphics.TOP);
        // This restores the renderer's stored clip, not whatever clip the caller had set before.
        g.setClip(painter.clipX, painter.clipY, painter.clipWidth, painter.clipHeight);
        return x + width;
    }
}
