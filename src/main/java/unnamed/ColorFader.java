package unnamed;

// Triangle-wave color fader. Interpolates from the start color to the end
// color over the configured period and back, forever, so a single value for
// time yields the full oscillation between two colors.
public final class ColorFader {

    // Initial color expressed as red(16) green(8) blue(0).
    private short startRed = 0;
    private short startGreen = 0;
    private short startBlue = 0;

    // Signed color deltas applied across the first half of the period.
    private short deltaRed = 0;
    private short deltaGreen = 0;
    private short deltaBlue = 0;

    // One-way duration of the fade in milliseconds.
    public int period = 1000;

    // Time when the current cycle started (-1 means not started).
    private long startTime = -1;

    public ColorFader() {
    }

    // Convenience constructor that sets the range and starts the fade.
    public ColorFader(int fromColor, int toColor) {
        setRange(fromColor, toColor);
    }

    // Sets the colors to fade between and restarts the cycle.
    public final void setRange(int fromColor, int toColor) {
        // Colors are read as 0xRRGGBB. Bits above 23 land in the red value, because >> 16 keeps
        // them.
        startRed = (short) (fromColor >> 16);
        startGreen = (short) ((fromColor & 65535) >> 8);
        startBlue = (short) (fromColor & 255);

        short endRed = (short) (toColor >> 16);
        short endGreen = (short) ((toColor & 65535) >> 8);
        short endBlue = (short) (toColor & 255);

        deltaRed = (short) (endRed - startRed);
        deltaGreen = (short) (endGreen - startGreen);
        deltaBlue = (short) (endBlue - startBlue);

        restart();
    }

    // Restarts the fade so it begins at the start color.
    public final void restart() {
        startTime = System.currentTimeMillis();
    }

    // Returns the packed color that corresponds to the current time.
    public final int current() {
        return colorAt(System.currentTimeMillis());
    }

    // Returns the packed color that corresponds to an arbitrary time. The
    // first half of the period walks forward, the second half walks back.
    public final int colorAt(long currentTime) {
        short red;
        short green;
        short blue;
        // period must be positive, because 0 makes the modulo throw. With period 1000, a time 2500
        // ms after start maps to 500.
        int elapsed = (int) ((currentTime - startTime) % (period << 1));

        if (elapsed <= period) {
            // The short fields are promoted to int before multiplying. With delta -255 at elapsed
            // 500, the step is -127, because division truncates toward zero.
            red = (short) (startRed + ((deltaRed * elapsed) / period));
            green = (short) (startGreen + ((deltaGreen * elapsed) / period));
            blue = (short) (startBlue + ((deltaBlue * elapsed) / period));
        } else if (elapsed <= (period << 1)) {
            // This mirrors the second half: 1500 ms becomes 500, so it shows the same color as 500
            // ms.
            elapsed = period - (elapsed - period);
            red = (short) (startRed + ((deltaRed * elapsed) / period));
            green = (short) (startGreen + ((deltaGreen * elapsed) / period));
            blue = (short) (startBlue + ((deltaBlue * elapsed) / period));
        } else {
            red = startRed;
            green = startGreen;
            blue = startBlue;
        }

        // The channels are added rather than OR-ed. They only stay separate while each one is in
        // 0..255.
        return (red << 16) + (green << 8) + blue;
    }
}
