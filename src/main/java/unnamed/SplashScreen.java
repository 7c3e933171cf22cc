/*
 * Shows a logo centred on black, repainting about every 20 ms for just over a second, then
 * returns. run blocks, and SolitaryMIDlet's game thread calls it directly before loading strings
 * and menus.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends Scene 
implements Runnable {
	public ImageHolder logo;
	private int logoX = 0;
	private int logoY = 0;

	public SplashScreen() {
		this.logo = ResourceLoader.getInstance().loadImage("logo.png");
		// For example, a 100-pixel-wide logo on the default 176-pixel width sits at x 38.
		logoX = (ScreenConfig.screenWidth - logo.getWidth()) / 2;
		logoY = (ScreenConfig.screenHeight - logo.getHeight()) / 2;
	}

	public final void render(Graphics g) {
		g.setColor(0xFF000000);
		g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
		g.drawImage(this.logo.image, logoX, logoY, Graphics.TOP | Graphics.LEFT);
	}

	private boolean running;

	public final void run() {
		running = true;
		long t = System.currentTimeMillis();
		while (running) {
			requestRepaint();			
			canvas.serviceRepaints();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {}
			if (System.currentTimeMillis() - t > 1000L) {
				running = false;
			}
		}
	}

}
