/*
 * Draws and wraps text in one font and colour. When fontLoaded is set, which the shown constructor
 * always does, measuring and drawing go through the system Font; otherwise each character is drawn
 * as a glyph sprite found by charToIndex. drawParagraph splits text on newlines, wraps each line
 * by words with measureWidth, and draws every resulting line through drawText with the requested
 * alignment. charCounter is reset per paragraph and counts glyphs across its lines for
 * highlighting. The clip fields are only stored.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
		
	public ImageHolder glyphImage;
	public Font font;
	public int color;
	public int ascent;
	public int lineHeight;
	public int clipX = 0;
	public int clipY = 0;
	public int clipWidth = ScreenConfig.screenWidth;
	public int clipHeight = ScreenConfig.screenHeight;
	public boolean clipped = false;
	private ClippedSprite[] glyphs;
	private int highlightIndex = -1;
	private int charCounter = 0;
	public boolean reverse = false;
	public boolean multiline = false;
	private int spaceWidth;
	private boolean fontLoaded;

	/**
	 * lineHeight adds spacing pixels to the font height, and ascent is set to the full height;
	 * spaceWidth must be measured after fontLoaded is set so it uses the font.
	 */
	private void setFont(Font font, int color, int spacing) {
		this.font = font;
		this.color = color;
		this.lineHeight = font.getHeight() + spacing;
		this.fontLoaded = true;
		this.ascent = font.getHeight();
		this.spaceWidth = measureWidth(" ");		
	}

	public TextRenderer(Font font, int color) {
		setFont(font, color, 1);
	}

	//character codes
	private static final char EURO_CODE = '\u20ac';
	private static final char INV_NOT_CODE = 0x00AC;
	//image indexes
	private static final int EURO_IMAGE_INDEX = 96;
	private static final int INV_NOT_IMAGE_INDEX = 104;
	//alignment codes
	private static final int ALIGN_LEFT = 0;
	private static final int ALIGN_JUSTIFY = 1;
	private static final int ALIGN_CENTER = 2;
	private static final int ALIGN_RIGHT = 3;
	
	public static final int charToIndex(char ch) {
		
		if (ch == EURO_CODE) {
			return EURO_IMAGE_INDEX;
		} else if (ch == INV_NOT_CODE) {
			return INV_NOT_IMAGE_INDEX;
		}
		// Other characters map by their low byte plus 128: codes 0 to 127 go to 128 to 255, so 'A'
		// (65) becomes 193.
		return ((int) (byte) ch) + 128;		
	}


	public final int measureWidth(String text) {
        if (fontLoaded) {
            return font.stringWidth(text);
        } else {
            int width = 0;
            for (int i = 0; i < text.length(); i++) {
                try {
                    // Characters without a glyph add nothing to the width.
                    width += glyphs[charToIndex(text.charAt(i))]
                                    .width;
                } catch (Exception e) {
                    
                }
            }
            return width;
        }
    }
	
    public final int drawText(String text, 
                              Graphics graphics, int x, int y, int width,
                              int align) {
        if (graphics == null) {
            return -1;
        }
        if (fontLoaded) {
            return drawFontText(text, graphics, x, y, width, align);
        } else {
            return drawGlyphText(text, graphics, x, y, width, align);
        }
    }

    private int drawFontText(String text, 
                              Graphics graphics, int x, int y, int width,
                              int align) {
        // Left and justified text report the full box width; centring or right alignment uses the
        // measured width.
        int textWidth = width;
        int sx = x;
        if (align == ALIGN_CENTER) {
            textWidth = measureWidth(text);
            sx = x + (width - textWidth) / 2;
        } else if (align == ALIGN_RIGHT) {
            textWidth = measureWidth(text);
            sx = x + (width - textWidth);
        }
        graphics.setFont(font);
        graphics.setColor(color);
        graphics
                .drawString(text, sx, y, Graphics.TOP | Graphics.LEFT);
        // Returns the right edge; for example, text 40 wide centred in 100 at x 0 starts at 30 and
        // returns 70.
        return textWidth + sx;
    }

    private int drawGlyphText(String text, 
                              Graphics graphics, int x, int y, int width, 
                              int align) {  
        long offset = 0;
        int sx = x;
        if (align == ALIGN_CENTER) {
            int tw = measureWidth(text);
            sx = x + (width - tw) / 2;
        } else if (align == ALIGN_RIGHT) {
            int tw = measureWidth(text);
            sx = x + (width - tw);
        } else if (align == ALIGN_JUSTIFY) {
            if (text.length() > 1) {
                int tw = measureWidth(text);
                if (tw < width) {
                    int gaps = text.length() - 1;
                    // For example, with width 31 and text 20 over 3 glyphs, 11 pixels spread over
                    // 2 gaps gives 5500.
                    int spacing = (width - tw) * 1000 / gaps;
                    offset = spacing;
                }
            }
        }
        // extra spacing owed, in thousandths of a pixel: its whole pixels are added after each
        // glyph and the remainder carried to the next gap
        long gapTotal = offset;
        // With no highlight every glyph is drawn enabled.
        boolean enabled = highlightIndex == -1;
        for (int i = 0; i < text.length(); i++) {
            try {
                // In reverse mode every glyph up to highlightIndex is enabled; otherwise only the
                // glyph at that index.
                if (highlightIndex != -1) {
                    if (reverse) {
                        if (charCounter <= highlightIndex) {
                            enabled = true;
                        } else {
                            enabled = false;
                        }
                    } else {
                        if (charCounter == highlightIndex) {
                            enabled = true;
                        } else {
                            enabled = false;
                        }
                    }
                }
                sx = glyphs[charToIndex(text.charAt(i))].drawSlot
                        (graphics, sx, y, enabled);
                charCounter++;
                // Tracing 5500: +5 after the first glyph (carry 500), +6 after the second, +5
                // after the third, so the returned x also includes spacing after the last glyph.
                sx += (int) (gapTotal / 1000);
                gapTotal = gapTotal % 1000 + offset;
            } catch (Exception e) {
            }
        }
        return sx;
    }
    
    public final int drawParagraph(String text, 
                                   Graphics graphics, boolean center, int x, 
                                   int y, int width, int height, int align, 
                                   Vector lines) {
        // Restarting the count makes highlight indices relative to this paragraph.
        charCounter = 0;
        Vector lineList;
        boolean listProvided = false;
        if (lines == null) {
            lineList = new Vector(16);
        } else {
            lineList = lines;
            // A non-empty list is drawn as already wrapped; an empty one is filled here, so
            // passing it again skips re-wrapping.
            if (lines.size() > 0) {
                listProvided = true;
            }
        }
        if (!listProvided) {
            String line;
            LineReader stringTokenizer = new LineReader(text,
                    '\n');
            while (stringTokenizer.hasNext()) {
                line = stringTokenizer.next();
                wrapLine(lineList, line, width);
            }
        }
        int sy = y;
        if (center) {
            // For example, 3 lines of height 12 in a 60-pixel box start 12 pixels down.
            sy = y + (height - lineList.size() * lineHeight)
                    / 2;
        }
        String line;
        Enumeration e = lineList.elements();
        int lineNo = 1;
        int currentAlign = align;
        while (e.hasMoreElements()) {
            // Justified text is drawn left-aligned on its last line, so that line is not
            // stretched.
            if (lineNo == lineList.size() && currentAlign == 
                    ALIGN_JUSTIFY) {
                currentAlign = ALIGN_LEFT;
            }
            line = (String) e.nextElement();
            drawText(line, graphics, x, sy, width, currentAlign);
            lineNo++;
            sy += lineHeight;
        }
        // For 3 lines, returns 4 in multiline mode, or y + 36 with lineHeight 12.
        if (multiline) {
            return lineNo;
        } else {
            return sy;
        }
    }
    
    private void wrapLine(Vector v, String line, int columnWidth) {
        int wordWidth;
        int lineWidth = 0;
        boolean newLine = true;
        
        StringBuffer lineBuf = new StringBuffer();
        LineReader stringTokenizer = new LineReader(line,
                ' ');
        while (stringTokenizer.hasNext()){
            String word = stringTokenizer.next();
            wordWidth = measureWidth(word); 
            // A space is counted before every word, the first included; for example, at column 50
            // with space 4 and words 20 wide, the totals run 24 and 48, and then 72 breaks the
            // line.
            lineWidth += spaceWidth + wordWidth;
            // The newLine check keeps a word wider than the column on a line of its own instead of
            // emitting an empty line.
            if (lineWidth > columnWidth && !newLine) {
                v.addElement(lineBuf.toString());
                lineBuf = new StringBuffer(word);
                lineWidth = wordWidth;
            } else {
                if (newLine == false) {
                    lineBuf.append(" ");
                }
                lineBuf.append(word);
                newLine = false;
            }
        }
        // Each call adds at least one line, possibly empty, so blank source lines keep their
        // vertical space.
        v.addElement(lineBuf.toString());
    }
    
    public final int drawTextLine(String text, 
                                  Graphics graphics, int x, int y, int width, 
                                  int align) {
        // Height 0 with no centring: wrapped lines are drawn downward from y.
        return drawParagraph(text, graphics, false, x, y, width, 0, align, 
                null);
    }
    
    /**
     * Only records the values and the clipped flag; the drawing methods shown here never apply
     * them.
     */
    public final void setClip(int clipx, int clipy, int width, int height) {
        clipX = clipx;
        clipY = clipy;
        clipWidth = width;
        clipHeight = height;
        clipped = true;
    }
    
    public final void resetClip() {
        clipX = 0;
        clipY = 0;
        clipWidth = ScreenConfig.screenWidth;
        clipHeight = ScreenConfig.screenHeight;
        clipped = false;
    }
}
