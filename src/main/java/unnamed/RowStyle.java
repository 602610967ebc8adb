package unnamed;

import javax.microedition.lcdui.Font;

import multime.MultiME;

/**
 * How one row is drawn: its text, packed 0xRRGGBB color, font style (as ListCanvas.getFont takes
 * it) and the index of its image in the ImageList, where -1 draws no image.
 */
public final class RowStyle {
    public String text;
    public int color;
    public int fontStyle;
    public int imageIndex;

    static {
        MultiME.classLoaded("RowStyle");
    }

    public final void clear() {
        text = null;
        color = 0;
        fontStyle = Font.STYLE_PLAIN;
        imageIndex = -1;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("RowStyle");
    }

    public static void staticSuperCleaningRoutine() {}
}
