package unnamed;

import javax.microedition.lcdui.Graphics;

// Frame-based animation backed by a single sprite sheet. A preset builder
// fills frame rectangles (source area in the sheet) and frame data rows
// {rectIndex, destX, destY, durationMs}; frameAt maps a time in milliseconds
// onto a frame.
public final class Animation {

    // Source rectangles: {left, top, width, height} inside the sprite sheet.
    public int[][] frameRects;

    // Frame rows: {rectIndex, destX, destY, durationMs}.
    public int[][] frameData;

    // Cumulative timeline derived from frameData durations: {start, end} in ms.
    public long[][] frameTimes;

    // Total animation length and current lookup position in the timeline.
    public long totalLength;
    /**
     * This is the cached timeline position. frameAt scans forward from it and restarts at 0 when
     * time moves backward.
     */
    public int currentIndex;

    // Global draw offset applied to every frame.
    public int offsetX;
    public int offsetY;

    // Whether the animation repeats after reaching the end of the timeline.
    public boolean looping;

    // Reference time (ms) subtracted from the time passed to frameAt.
    public long startTime = 0;

    // Sprite sheet holding the animation frames.
    public ImageHolder sheet;

    // Not read by this class.
    public boolean stopped = false;

    // Loads the sprite sheet only; the playback timeline must be built by
    // one of the use* presets before drawAt/frameAt can be expected to work.
    public Animation(String spriteSheetPath) {
        currentIndex = 0;
        totalLength = 0;
        sheet = ResourceLoader.getInstance().loadImage(spriteSheetPath);
    }

    // Preset with five source rectangles and six timed frames, played once.
    public final void useButtonSet() {
        offsetX = 0;
        offsetY = 0;
        looping = false;

        frameRects = new int[][]{
                {0, 0, 33, 6},
                {34, 0, 11, 6},
                {45, 0, 11, 6},
                {57, 0, 9, 6},
                {67, 0, 23, 6}
        };
        // Durations 70+70+50+70+50+50 give a 360 ms timeline. Rect 1 is reused by rows 1 and 3.
        frameData = new int[][]{
                {0, 2, 199, 70},
                {1, 76, 199, 70},
                {2, 90, 199, 50},
                {1, 151, 199, 70},
                {3, 151, 199, 50},
                {4, 4, 199, 50}
        };
        buildTimeline();
    }

    // Preset with four narrow frames, played once.
    public final void useSmallSet() {
        offsetX = 0;
        offsetY = 0;
        looping = false;

        frameRects = new int[][]{
                {0, 0, 10, 34},
                {10, 0, 4, 34},
                {14, 0, 4, 34},
                {18, 0, 10, 34}
        };
        frameData = new int[][]{
                {0, 6, -2, 70},
                {1, 9, -4, 70},
                {2, 9, -4, 50},
                {3, 7, -2, 50}
        };
        buildTimeline();
    }

    // Thirteen 23x30 frames shown one second each, looped.
    public final void useCountdownSet() {
        looping = true;
        frameRects = new int[13][];
        frameData = new int[13][4];
        for (int i = 0; i < 13; i++) {
            // Frame i reads x = i*23, so frame 12 starts at 276. Thirteen frames of 1000 ms make a
            // 13000 ms loop.
            int[] rect = {i * 23, 0, 23, 30};
            int[] data = {i, 0, 0, 1000};
            frameRects[i] = rect;
            frameData[i] = data;
        }
        buildTimeline();
    }

    // Single frame bobbing one pixel up and down, looped.
    public final void useSingleFrame() {
        looping = true;
        int[] rect = {0, 0, 12, 11};
        frameRects = new int[1][4];
        frameRects[0] = rect;
        // dest y goes 0, -1, 0, +1 for 200 ms each, an 800 ms cycle.
        frameData = new int[][]{
                {0, 0, 0, 200},
                {0, 0, -1, 200},
                {0, 0, 0, 200},
                {0, 0, 1, 200}
        };
        buildTimeline();
    }

    // Derives cumulative start/end times from the frame durations.
    private void buildTimeline() {
        long elapsed = 0;
        frameTimes = new long[frameData.length][];
        for (int i = 0; i < frameData.length; i++) {
            long[] slot = new long[2];
            slot[0] = elapsed;
            // For useSmallSet the slots are {0,70}, {70,140}, {140,190} and {190,240}, and
            // totalLength is 240.
            elapsed += frameData[i][3];
            slot[1] = elapsed;
            frameTimes[i] = slot;
        }
        totalLength = elapsed;
    }

    // Draws the frame that corresponds to the given current time.
    public final boolean drawAt(Graphics g, long currentTime) {
        return drawFrame(g, frameAt(currentTime));
    }

    // Draws a specific frame by index with the global offset applied.
    public final boolean drawFrame(Graphics g, int frameIndex) {
        if (frameIndex == -1) {
            return false;
        }
        int rect = frameData[frameIndex][0];
        // clipRect intersects with the current clip, so the caller must reset the clip between
        // draws. The sheet is shifted by the rect origin so only that rectangle shows through.
        g.clipRect(frameData[frameIndex][1] + offsetX,
                frameData[frameIndex][2] + offsetY,
                frameRects[rect][2],
                frameRects[rect][3]);
        g.drawImage(sheet.image,
                -frameRects[rect][0] + frameData[frameIndex][1] + offsetX,
                -frameRects[rect][1] + frameData[frameIndex][2] + offsetY,
                0);
        return true;
    }

    // Draws a source rectangle at the global offset, ignoring frameData.
    public final boolean drawFrameUnshifted(Graphics g, int rectIndex) {
        g.clipRect(offsetX,
                offsetY,
                frameRects[rectIndex][2],
                frameRects[rectIndex][3]);
        g.drawImage(sheet.image,
                -frameRects[rectIndex][0] + offsetX,
                -frameRects[rectIndex][1] + offsetY,
                0);
        return true;
    }

    // Maps an elapsed time onto the matching frame index (-1 when expired).
    public final int frameAt(long currentTime) {
        long elapsed = currentTime - startTime;
        // A time equal to totalLength still maps to the last frame. Past it, a looping animation
        // wraps (250 in a 240 ms timeline becomes 10) and a one-shot returns -1. A preset must
        // have built the timeline first: a looping totalLength of 0 would divide by zero.
        if (elapsed > totalLength) {
            if (looping) {
                elapsed = elapsed % totalLength;
            } else {
                return -1;
            }
        }
        // After a wrap, time goes backwards relative to the cached index, so the scan restarts at
        // frame 0. Negative elapsed times also resolve to frame 0.
        if (elapsed < frameTimes[currentIndex][0]) {
            currentIndex = 0;
        }
        // End bounds are inclusive: exactly 70 ms still returns frame 0 of a 70 ms first slot.
        while (elapsed > frameTimes[currentIndex][1]) {
            currentIndex++;
            if (currentIndex >= frameTimes.length) {
                return -1;
            }
        }
        return currentIndex;
    }
}
