/*
 * Wraps a device Image, either given directly or created from a resource path by load(), and
 * reports its size; callers draw it through the public image field.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageHolder {
    public Image image;
    
    public static final ImageHolder load(final String s) throws IOException {
        return new ImageHolder(Image.createImage(s));
    }
    
    public ImageHolder(final Image image) {
        this.image = image;
    }
    
    public final int getHeight() {
        return this.image.getHeight();
    }
    
    public final int getWidth() {
        return this.image.getWidth();
    }
}
