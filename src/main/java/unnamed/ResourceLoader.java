/*
 * Keeps one lazily created instance that loads images and raw bytes from the application jar.
 * loadImage turns an IOException into a printed trace and a null result. loadBytes tries the name
 * as given, then with a leading slash. fillPolygon2 draws through Nokia's DirectGraphics.
 */
package unnamed;

import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Manages loading of game resources.
 */
public final class ResourceLoader {
	private static ResourceLoader instance;

	/** Instance of singleton class. */
	public static final ResourceLoader getInstance() {
		if (instance == null) {
			instance = new ResourceLoader();
		}
		return instance;
	}

	/**
	 * Load image from jar file.
	 */
	public final ImageHolder loadImage(String name) {
		try {
			ImageHolder imageHolder = ImageHolder.load('/' + name);
			return imageHolder;
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Load resource by name.
	 */
	public final byte[] loadBytes(String name) {
		// The first name that yields bytes wins; null only if both reads fail.
		String[] nameTries = {name, '/' + name};

		for (int i = 0; i < nameTries.length; i++) {
			byte[] buffer = readResource(nameTries[i]);
			if (buffer != null) {
				return buffer;
			}
		}

		return null;
	}

	private byte[] readResource(String path) 
	{
		DataInputStream dis;
		ByteArrayOutputStream out;
		byte[] buffer = new byte[100];

		try {
			// getResourceAsStream yields null for a missing resource, so the first read fails into
			// the catch and null is returned.
			dis = new DataInputStream(this.getClass().getResourceAsStream(path));
			out = new ByteArrayOutputStream();			
			int read = dis.read(buffer);
			while (read != -1) {
				out.write(buffer, 0, read);
				read = dis.read(buffer);
			}
			dis.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}	
	}

	public static final void fillPolygon2(Graphics g, int[] xPoints,
			int xOffset, int[] yPoints, int yOffset, int nPoints, int color) {
		DirectUtils.getDirectGraphics(g).fillPolygon(xPoints, xOffset,
				yPoints, yOffset, nPoints, color);
	}
}
