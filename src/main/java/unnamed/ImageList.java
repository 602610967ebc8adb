package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import multime.MultiME;

/**
 * Row images of one size. The caller builds it with that size and adds the images to images.
 */
public final class ImageList {
    public Vector images = new Vector();
    public int imageWidth;
    public int imageHeight;

    static {
        MultiME.classLoaded("ImageList");
    }

    public ImageList(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public final Image getImage(int index) {
        return (Image) images.elementAt(index);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ImageList");
    }

    public static void staticSuperCleaningRoutine() {}
}
