// Stand-in for the Nokia UI API, which no registry serves: fills a polygon in
// an ARGB colour, alpha included, through MIDP's Graphics.drawRGB.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectGraphics {
    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (int i = 0; i < nPoints; i++) {
            left = Math.min(left, xPoints[xOffset + i]);
            right = Math.max(right, xPoints[xOffset + i]);
            top = Math.min(top, yPoints[yOffset + i]);
            bottom = Math.max(bottom, yPoints[yOffset + i]);
        }
        int width = right - left, height = bottom - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] rgb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (inside(xPoints, xOffset, yPoints, yOffset, nPoints, left + x + 0.5, top + y + 0.5)) {
                    rgb[y * width + x] = argbColor;
                }
            }
        }
        g.drawRGB(rgb, 0, width, left, top, width, height, true);
    }

    // Even-odd rule: a point is inside when a ray to its right crosses an odd number of edges.
    private static boolean inside(int[] xs, int xOffset, int[] ys, int yOffset, int n, double px, double py) {
        boolean in = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double xi = xs[xOffset + i], yi = ys[yOffset + i], xj = xs[xOffset + j], yj = ys[yOffset + j];
            if ((yi > py) != (yj > py) && px < (xj - xi) * (py - yi) / (yj - yi) + xi) {
                in = !in;
            }
        }
        return in;
    }
}
