/*
 * An abstract scrolling list drawn on a Canvas. Subclasses supply the row count and fill a shared
 * RowStyle for each row, and this class handles layout, selection, scrolling, an optional gradient
 * title bar and a scrollbar. Raw key events go to MultiME's global handlers, while __keyPressed,
 * __keyRepeated and __keyReleased are the entry points that reach handleKey and the listener.
 * Every selection change follows one pattern: saveState snapshots selectedIndex and topIndex, the
 * fields change, ensureVisible fixes the scroll position, and notifyIfChanged repaints and tells
 * the listener only if something moved. Fonts, drag and click state, the back buffer and the list
 * on screen are static and shared across all instances.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;
import multime.misc.PublicKeys;

/**
 * Subclasses must implement getItemCount and fillItem. paintItem, isSelected, onItemFired,
 * consumesPress and onResume are hooks they may override.
 */
public abstract class ListCanvas extends Canvas implements PublicKeys {
   
    private Font plainFont;
    private Font boldFont;
    private Font italicFont;
    /**
     * Set in the static initializer to a tenth of the title font height, never below 3. The
     * scrollbar column, the thumb hit zone (three times this width) and the row width all derive
     * from it.
     */
    public static int scrollBarWidth = 0;
    
    private static Font titleFont;
    

    private boolean paused = false;
    
    /**
     * One RowStyle shared by all rows and instances. fillItem overwrites it for each row just
     * before that row is painted, so its contents only describe the row currently inside
     * paintItem.
     */
    protected static RowStyle itemInfo;
    /**
     * The list last shown, set by showNotify, so that setFullScreen can apply the mode to it at
     * once.
     */
    private static ListCanvas current;
    private static boolean fullScreen = false;
    private Image headerIcon;

    private int topIndex = 0;    
    private int fontSize = 0;
    private int backgroundColor = 0x00ffffff;
    private int borderColor = 0x00808080;
    private int accentColor = 0;
    private int headerColor = 0xc0c0c0;   
    private int titleColor = 0;
    

 
    
    // 2 = normal selection, 3 = locked (keys scroll the view, selection is hidden)
    private int mode = 2;
    
    /**
     * Holds topIndex at the moment a press lands on the scrollbar thumb, or -1 when no thumb drag
     * is armed. pointerDragged ignores drags while it is -1.
     */
    private static int dragOrigin  = -1;
    /**
     * Screen y range of the scrollbar thumb from the last paint, used by pointerPressed to detect
     * a press on the thumb.
     */
    private static int thumbTop    = -1;
    private static int thumbBottom = -1;
    
    /**
     * Off-screen image used when the canvas is not double buffered. It is created at the view
     * size of the list that paints without double buffering, and made again when that size
     * changes.
     */
    private static Image buffer = null;
    
    /**
     * Size override set by setSize, where -1 means use getWidth and getHeight. showNotify resets
     * both to -1.
     */
    private int width  = -1;
    private int height = -1;
  
    static {                
        MultiME.classLoaded("gc");
        titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // Example: a title font under 40 pixels tall gives 3 or less here and ends at the minimum
        // of 3, while 40 pixels gives 4.
        scrollBarWidth = titleFont.getHeight()/10;
        if (scrollBarWidth <= 3) {
           scrollBarWidth = 3;
        }
        itemInfo = new RowStyle(); 
        
    }

    // call this instead of setFullscreenMode when the list is shown
    public static void setFullScreen(boolean fs) {
        if (fullScreen == fs) return;
        fullScreen = fs;
        if (current != null) {
            current.setFullScreenMode(fullScreen);
            if (!fullScreen) {
                current.setTitle(current.title);
            }
        }         
    }
    
    /**
     * Starts with no title, font size 0 and normal selection mode 2. The fonts are built here so
     * that the first layout call finds them ready.
     */
    public ListCanvas(String title) {        
        setListTitle(null);        
        fontSize = 0;
        updateFonts();        
        mode = 2;
    }
    
    /**
     * Number of rows. Layout, paint and key handling read it afresh each time instead of caching
     * it.
     */
    abstract protected int getItemCount();
    
    /**
     * Must fill info (the shared itemInfo) for the given row with the text, color, font style and
     * image index that paintItem reads. It is called once per painted row on every paint.
     */
    abstract protected void fillItem(int index, RowStyle info);
    
    private String title;
    
    /**
     * Styles 0, 1 and 2 (Font.STYLE_PLAIN, STYLE_BOLD, STYLE_ITALIC) return the cached fonts. Any
     * other value, such as 3 for bold plus italic, builds a fresh system font at the current size
     * on every call.
     */
    final Font getFont(final int fontStyle) {
        switch (fontStyle) {
        case Font.STYLE_PLAIN:  return plainFont;
        case Font.STYLE_BOLD:   return boldFont;
        case Font.STYLE_ITALIC: return italicFont;
        default: return Font.getFont(Font.FACE_SYSTEM, fontStyle, fontSize);
        }
    }
    
    /**
     * A new size changes every row height, so the fonts are rebuilt and the scroll position
     * rechecked before repainting.
     */
    public final void setFontSize(final int s) {
        if (fontSize == s) {           
            return;
        }
        fontSize = s;
        updateFonts();
       
        ensureVisible();
        repaintIfActive();
    }
    
    public final void setHeaderIcon(final Image img) {
       if (headerIcon == img) return;
       headerIcon = img;
       repaintIfActive();
    }
    
    private ListListener listener;
    public final void setListener(final ListListener l) {
        listener = l;
    }
    
    /**
     * Colors are packed 0xRRGGBB values, as Graphics.setColor takes them.
     */
    public void setColors(final int titleColor, final int headerColor,
                          final int backgroundColor, final int borderColor,
                          final int accentColor) {
        this.headerColor = headerColor;
        this.titleColor = titleColor;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.accentColor = accentColor;
        repaint();     
    }
    
    private void updateFonts() {
        plainFont  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize);
        boldFont   = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, fontSize);
        italicFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, fontSize);
    }
    
    public final int getFontSize() {
        return fontSize;
    }
    
    public final int getAccentColor() {
        return accentColor;
    }
    
    /**
     * Counts how many whole rows fit below the title. The first loop walks from topIndex and
     * returns as soon as the running height overflows. It stops before the last row, so if it
     * finishes without overflowing, the count is redone from the bottom of the list upward.
     * Example: 10 rows of 12 pixels in 100 pixels with topIndex 0 overflow at the ninth row (108)
     * and return 8, while 3 such rows take the second path and give 3.
     */
    public final int getVisibleCount() {
        int n = getItemCount();
        int    totalHeight    = 0;
        int    count          = 0;
        int    availableHeight = getViewHeight() - getTitleHeight();
        int    topIdx = topIndex;
                
        // An empty list shows nothing. Returning here also keeps the clamp below from producing
        // -1.
        if (n == 0) {
            return 0;
        }
        
        // topIndex can be left out of range by a drag or a locked-mode scroll, so a clamped copy
        // is used.
        if (topIdx < 0) {
            topIdx = 0;
        }
        
        if (topIdx >= n) {
            topIdx = n-1;
        }
        
        for (int i=topIdx; i < n-1; ++i) {
            totalHeight += getItemHeight(i);
            if (totalHeight > availableHeight) {
                return count;
            }
            ++count;
        }
        
        // all items from topIdx fit: count how many fit when filling from the bottom
        int    fitCount      = 0;
        int idx = n;
        // Walks from the last row upward, subtracting each row's height, and counts rows until the
        // space runs out.
        while (--idx >= 0) {
            availableHeight -= getItemHeight(idx);
            if (availableHeight >= 0) {
                ++fitCount;
            } else {
                break;
            }
        }
        
        return fitCount;
    }
    
    /**
     * Locked mode 3 hides the selection in paint. It also makes moveSelection with move set shift
     * topIndex along with the selection.
     */
    public final void lock() {
        if (mode == 3) return;
        mode = 3;
        repaintIfActive();
    }
    
    public final int getMode() {
        return mode;
    }
    
    
    /**
     * Becomes the current list and applies the shared full-screen mode. It also drops any size set
     * by setSize, so the real canvas size is used after the display changes.
     */
    protected void showNotify() {
        current = this;
        setFullScreenMode(fullScreen);
        if (!fullScreen) {
            setTitle(title);
        }
        width = -1;
        height = -1;
    }
    
    /**
     * Row height is the taller of the plain font line and the image height plus one pixel.
     * Example: 16-pixel images with a 14-pixel font give 17.
     */
    public int getItemHeight(final int index) {
        int lineHeight = getLineHeight();
        int h = ((imageList == null) ? 0 : imageList.imageHeight+1);
        if (lineHeight > h) h = lineHeight;
        return h;
    }
     
    /**
     * Nothing is repainted while paused; resume repaints once.
     */
    public final void repaintIfActive() {
        if (paused) return;
        repaint();
    }
    
    private ImageList imageList = null;
    
    public final void setImageList(final ImageList list) {
        imageList = list;
        repaintIfActive();
    }
    
    public final ImageList getImageList() {
        return imageList;
    }
    
    /**
     * Keeps selectedIndex between 0 and count-1. With an empty list, the second check leaves it at
     * -1.
     */
    protected final void clampSelection() {
       if (selectedIndex < 0) { selectedIndex = 0; }
       if (selectedIndex >= getItemCount() - 1) { selectedIndex = getItemCount() - 1; }
    }
    
    /**
     * Moves topIndex so the selected row is on screen, then pulls it back so that no empty space
     * is left below the last row. Example: 20 rows, 8 visible, selection 15 and topIndex 0. The
     * first test sets topIndex to 15-8+1 = 8, and since 20-8 = 12 > 8, it stays 8.
     */
    protected final void ensureVisible() {
        int n = getItemCount();
        int k = getVisibleCount();
        
        if (n == 0) {
            topIndex = 0;
            return;
        }

        if (selectedIndex >= topIndex + k - 1) {
            topIndex = selectedIndex - k + 1;
        }    
        
        if (selectedIndex < topIndex) {
            topIndex = selectedIndex;          
        }

        // never show fewer items than fit below topIndex
        if (n - topIndex <= k) {
            // Example: with 20 rows and 8 visible, topIndex 15 becomes 12; with 5 rows and 8
            // visible, it becomes 0.
            topIndex = n > k ? n - k : 0;
        }
        if (topIndex < 0) {
            topIndex = 0;
        }
    } 
    
    protected final boolean isItemVisible(final int index) {
        if (index < topIndex || index >= topIndex + getVisibleCount()) {
            return false;
        }
        return true;
    }
    
    /**
     * Snapshot taken by saveState and compared by notifyIfChanged. Every path that changes the
     * selection calls the two in that order.
     */
    private int savedIndex = 0;
    private int savedTop = 0;
    
    protected final void saveState() {
        savedIndex = selectedIndex;
        savedTop = topIndex;
    }
    
    /**
     * Repaints and notifies the listener only when the selection or scroll position actually
     * moved. A move clamped at the end of the list therefore produces no event.
     */
    protected final void notifyIfChanged() {
       if (savedIndex != selectedIndex || savedTop != topIndex) {
           repaintIfActive();
           if (listener != null) {
               listener.selectionChanged(this);
           }
       }
    }
    
    /**
     * dir is a signed step count, for example -1 for one row up or the visible count for a page.
     * In locked mode with move set, the view also scrolls by dir. handleKey always passes false.
     */
    protected void moveSelection(final int dir, final boolean move) {
        saveState();
        
        if (move && mode == 3) {
            topIndex += dir;
        }
        
        selectedIndex += dir;
        clampSelection();
        ensureVisible();
        
        notifyIfChanged();                
    }
    
    // fires on gameAction FIRE and on a double tap
    protected void onItemFired() {
    }
    
    /**
     * Game actions are tried first. getGameAction throws for key codes the device does not map,
     * and in that case the number-key shortcuts are skipped too. Then 1 jumps to the top, 3 and 9
     * page up and down by the visible count, and 7 jumps to the last row.
     */
    private void handleKey(final int keyCode) {        
        try {
            switch (getGameAction(keyCode)) {
            case UP:    moveSelection(-1, false); break;
            case DOWN:  moveSelection(+1, false); break;
            case FIRE:
                onItemFired();
                if (listener != null) {
                    listener.itemActivated();                    
                }
                break;
            }
        } catch (Exception e) {
            return;
        }
        
        switch (keyCode) {
        case KEY_NUM1:
           // The jump to the top sets both fields directly and skips ensureVisible, because row 0
           // at the top of the view is always shown.
           saveState();
           topIndex = 0;
           selectedIndex = 0;
           notifyIfChanged();           
           break;
        case KEY_NUM3:
           moveSelection(-getVisibleCount(), false); 
           break;
        case KEY_NUM7:
           saveState();
           selectedIndex = getItemCount()-1;
           ensureVisible();
           notifyIfChanged();
           break;
        case KEY_NUM9:
           moveSelection(getVisibleCount(), false);
           break;
        }
    }

    public void __keyPressed(final int keyCode) {
        key(keyCode, 1);
    }
    
    public void __keyRepeated(final int keyCode) {
        key(keyCode, 2);
    }

    public void __keyReleased(final int keyCode) {
        key(keyCode, 3);
    }

    // event: 1 = pressed, 2 = repeated, 3 = released
    private void key(final int keyCode, final int event) {        
        // Presses and repeats both act on the list, while releases only reach the listener. The
        // listener sees all three event kinds, after the list has handled them.
        switch (event) {
        case 1: handleKey(keyCode); break;
        case 2: handleKey(keyCode); break;
        }
        if (listener != null) {
            listener.keyEvent(this, keyCode, event);
        }
    }

    /**
     * Raw canvas key events go to MultiME's global handlers rather than straight to handleKey.
     */
    public void keyPressed(int keyCode) {
        MultiME.globalKeyPressed(this, keyCode);
    }

    public void keyRepeated(int keyCode) {
        MultiME.globalKeyRepeated(this, keyCode);
    }

    public void keyReleased(int keyCode) {
        MultiME.globalKeyReleased(this, keyCode);
    }
    
    /**
     * Maps vertical movement from the press on the thumb to rows in proportion to the whole list,
     * so dragging the full view height scrolls through all rows. Example: 100 rows over 200
     * pixels, dragging 50 pixels down from topIndex 10 gives 10 + 50*100/200 = 35, which is then
     * clamped to count minus visible count. Only topIndex moves; the selection stays.
     */
    protected void pointerDragged(final int x, final int y) {
        if (dragOrigin == -1) return;
        int height = getViewHeight() - getTitleHeight();
        int count = getItemCount();
        int visibleCount = getVisibleCount();
        if (count == visibleCount) return;
        saveState();
        topIndex = dragOrigin + (y - pressY) * count / height;
        if (topIndex < 0) {
            topIndex = 0;
        }
        if (topIndex > count - visibleCount) {
            topIndex = count - visibleCount;
        }
        notifyIfChanged();
    }
    
    /**
     * A subclass returns true when a press at x is handled by the row itself. That keeps the press
     * from counting toward a double tap, but the row is still selected.
     */
    protected boolean consumesPress(final int x) {
        return false;
    }
    
    private static int abs(final int v) {
        return (v < 0) ? -v : v; 
    }
    
    /**
     * Time of the last press on a row, for double-tap detection. It is static, so it is shared by
     * all lists.
     */
    private static long lastClickTime = 0;
    
    private static int pressY = -1;
    private static int pressX = -1;
    
    /**
     * Presses in the right strip, three scrollbar widths wide, never select a row; a press on the
     * thumb there arms a drag from the current topIndex, and any other press disarms it. Elsewhere,
     * the rows from topIndex down are walked to find the one under y.
     */
    protected void pointerPressed(final int x, final int y) {
        
        int top = getTitleHeight();
        
        dragOrigin = -1;
        
        if (x >= getViewWidth() - scrollBarWidth * 3) {
            if (thumbTop <= y && y < thumbBottom) {
                pressY = y;
                dragOrigin = topIndex;
            }
            return;
        }
        
        int n = getItemCount();
        for (int i= topIndex; i < n; ++i) {
            int bottom = top + getItemHeight(i);
            if (top <= y && y < bottom) {
                setSelectedIndex(i);
                if (!consumesPress(x)) {
                    long now = System.currentTimeMillis();
                    // A double tap is a second press within 500 ms and within 10 pixels on both
                    // axes of the previous press. pressX and pressY still hold that previous press
                    // here, because they are updated only after the loop.
                    if (now - lastClickTime < 500 && abs(x - pressX) < 10 && abs(y - pressY) < 10) {
                        onItemFired();
                        if (listener != null) {
                            listener.itemActivated();                    
                        }
                    }
                    lastClickTime = now;
                }
                break;
            }
            top = bottom;
        }                 
        // Recorded for every press outside the scrollbar strip, hit or miss, as the reference for
        // the next double tap.
        pressX = x;
        pressY = y;                
    }
    
    /**
     * In full screen the title is drawn by paintContent, so only a repaint is needed; otherwise it
     * goes to the system title through setTitle.
     */
    public final void setListTitle(final String title) {
        if (this.title != null && this.title.equals(title)) {
            return;
        }
        this.title = title;
        if (fullScreen) {
            repaintIfActive();
        } else {
            setTitle(title);
        }
    }
    
    public final String getListTitle() {
        return title;
    }
    
    /**
     * Puts the row at the top of the view where possible. ensureVisible then pulls topIndex back
     * if that would leave empty space at the bottom.
     */
    public final void jumpTo(final int index) {
        saveState();
        selectedIndex = topIndex = index;
        ensureVisible();
        notifyIfChanged();
    }
    
    public final void setSelectedIndex(final int index) {
        saveState();
        selectedIndex = index;
        ensureVisible();
        notifyIfChanged();
    }
    
    public final int getSelectedIndex() {
        return selectedIndex;
    }
    protected int selectedIndex = 0;

    /**
     * Zero unless in full screen. Otherwise it is the taller of the title font and the header
     * icon, each with 2 pixels of padding, plus 1 for the separator line. Example: a 15-pixel font
     * and a 20-pixel icon give 22 + 1 = 23.
     */
    private int getTitleHeight() {
        if (!fullScreen) return 0;
        int top = 0;
        if (title != null) {
            top = titleFont.getHeight() + 2;
        }
        if (headerIcon != null) {
            int height = headerIcon.getHeight() + 2;
            if (height > top) top = height;
        }
        return top + 1;
    }
    
    /**
     * Locked mode reports no row as selected, which hides the selection frame.
     */
    protected boolean isSelected(final int index) {
       return selectedIndex == index && mode != 3; 
    }      
    
    public final int getLineHeight() {
        return getFont(Font.STYLE_PLAIN).getHeight();
    }
    
    /**
     * Adds v to each 8-bit channel of a packed color and clamps each channel to 0..255. Example:
     * 0xc0c0c0 with -0x20 gives 0xa0a0a0, and with +0x60 each channel clamps at 0xff.
     */
    private static int adjustBrightness(final int rgb, final int v) {
        int b = (rgb & 0xFF)         + v;
        int g = ((rgb >> 8) & 0xFF)  + v;
        int r = ((rgb >> 16) & 0xFF) + v;
        if (r < 0) r = 0;
        if (r > 255) r = 255;
        if (g < 0) g = 0;
        if (g > 255) g = 255;
        if (b < 0) b = 0;
        if (b > 255) b = 255;
        return b | (g << 8) | (r << 16);
    }        
    
    /**
     * Paints in three passes: the full-screen title bar, then the rows with a dotted frame around
     * the selection, then the scrollbar, which also records the thumb position for pointer
     * handling.
     */
    private void paintContent(final Graphics g) {
        int visibleCount = getVisibleCount();
        
        int top = 0;
        if (title != null && fullScreen) {
            int w  = getViewWidth();            
            g.setFont(titleFont);
                        
            int h = getTitleHeight();
            int endColor = adjustBrightness(headerColor, -0x20);
            // The header is drawn as 8 bands stepping from headerColor toward a shade 0x20 darker
            // per channel. With a channel difference of -32, band 7 gets exactly -32 and band 3
            // gets -96/7, truncated to -13.
            int stripes = 8;
            int borderStripeHeight = h-2;

            // vertical gradient from the header color to a darker shade
            int r0 = (headerColor >> 16)  & 0xff;
            int g0 = (headerColor >> 8)   & 0xff;
            int b0 = headerColor & 0xff;            
            int rDiff = ((endColor >> 16)  & 0xff) - r0;
            int gDiff = ((endColor >> 8)   & 0xff) - g0;
            int bDiff = (endColor &  0xff) - b0;
            for (int i=0; i < stripes; ++i) {
               int y0 = borderStripeHeight * i / stripes;
               int y1 = borderStripeHeight* (i + 1) / stripes;
               g.setColor(
                          r0 + rDiff*i/(stripes-1),
                          g0 + gDiff*i/(stripes-1),
                          b0 + bDiff*i/(stripes-1));                                      
               g.fillRect(0, y0, w, y1);
            }
            
            // Separator under the title, drawn much darker than the header.
            g.setColor(adjustBrightness(headerColor, -0x80));            
            g.drawLine(0, h - 1, w, h - 1);
            g.setColor(titleColor);
            int x2 = 2;            
            if (headerIcon != null) {
               g.drawImage(headerIcon, x2, (h - headerIcon.getHeight()) / 2, 
                       Graphics.TOP | Graphics.LEFT);
               x2 += (headerIcon.getWidth() + 1);
            }
            g.drawString(title, x2, (h - titleFont.getHeight()) / 2, 
                    Graphics.TOP | Graphics.LEFT);
            
            top = h;
        }
        int y = top;
                
        int y0 = -1;
        int y1 = -1;
        int stringHeight = getLineHeight();
        int    viewHeight     = getViewHeight();
        

        int    n              = getItemCount();
        // Rows stop short of the scrollbar column.
        int    w              = getViewWidth() - scrollBarWidth;
        g.setColor(backgroundColor);                
        g.fillRect(0, y, w, viewHeight - y);
        
        // find the vertical extent of the selected items
        for (int i = topIndex; i < n; ++i) {
            
            int h = getItemHeight(i);
      
            if (isSelected(i)) {
                if (y0 == -1) {
                    y0 = y;
                }
                y1 = y + h - 1;
            }            
                    
            y += h;
            if (y >= viewHeight) {
                break;
            }
        }
        // The top edge of the frame is skipped when the row above topIndex is also selected, so a
        // multi-row selection scrolled partly off screen reads as continuous.
        if (y0 != -1) {
            g.setStrokeStyle(Graphics.DOTTED);
            g.setColor(borderColor);
            boolean topVisible = false;
            if (topIndex >= 1) {
                topVisible = isSelected(topIndex - 1);
            }
            if (!topVisible) {
                g.drawLine(1, y0, w-2, y0);
            }
            g.drawLine(0, y0+1, 0, y1-1);
            g.drawLine(w-1, y0+1, w-1, y1-1);
            g.drawLine(1, y1, w-2, y1);
        }    
        
        // itemInfo is cleared once per paint, not once per row, so any field that fillItem leaves
        // untouched carries over from the row painted before it.
        itemInfo.clear();
        y = top;                
        for (int i= topIndex; i < n; ++i) {
            int h = getItemHeight(i);
            g.setStrokeStyle(Graphics.SOLID);
            
            // The right edge passed to paintItem is inset from the scrollbar column by a third of
            // the row height.
            paintItem(g, selectedIndex == i, 
                    i,  // index
                    2,  // x
                    y,  // y
                    w - (h / 3), // width
                    y+h, // bottom
                    stringHeight); // line height
                    
                    
            y += h;
            if (y >= viewHeight) {
                break;
            }                
        }
        
        w = getViewWidth() - scrollBarWidth;
        y = top;
        int h = getViewHeight();
        n = getItemCount();
        boolean scrollBar = visibleCount < n && n > 0;
        // Scrollbar track color: brightening and then darkening by 0x20 pulls channels near 255
        // down, so white gives 0xdfdfdf. Black stays black, and an all-black result falls back to
        // mid gray.
        int color = adjustBrightness(adjustBrightness(backgroundColor, +0x20), -0x20);
        if (color == 0) {
            color = 0x808080;
        }
        
        g.setStrokeStyle(Graphics.SOLID);
        
        g.setColor(color);                                
        g.fillRect(w+1, y, scrollBarWidth-1, h-y);
        
        g.setColor(adjustBrightness(color, -0x40));
        g.drawLine(w, y, w, h);
        
        if (scrollBar) {
            // Thumb length is proportional to the visible share of rows, with a minimum of 7
            // pixels. Example: a 300-pixel track with 10 of 50 rows visible gives 60.
            int barHeight = (h-y)*visibleCount/n;
            if (barHeight < 7) {
                barHeight = 7;
            }
            
            // Thumb travel is spread over the n-visibleCount possible topIndex values; the
            // scrollBar condition keeps that divisor positive.
            int barTop = topIndex*(h-barHeight-y) / (n-visibleCount) + y;
            int barBottom = barTop + barHeight;
            
            // Stored for pointerPressed, so thumb hits always match the last painted frame.
            thumbTop    = barTop;
            thumbBottom = barBottom;
            
            // inside
            g.setColor(color);
            g.fillRect(w+2, barTop+2, scrollBarWidth-3, barBottom-barTop-3);
            // outline
            g.setColor(adjustBrightness(color, -0xc0));
            g.drawRect(w, barTop, scrollBarWidth-1, barBottom-barTop-1);
            // highlight
            g.setColor(adjustBrightness(color, 0x60));
            g.drawLine(w+1, barTop+1, w+1, barBottom-2);
            g.drawLine(w+1, barTop+1, w+scrollBarWidth-2, barTop+1);           
            
        }                            
    }
    
    
    /**
     * When the platform does not double buffer, the frame is drawn into the shared static buffer
     * and copied in one step. If the buffer cannot be made or used, the list is drawn directly.
     */
    protected void paint(final Graphics g) {
        if (paused) return;                   
        if (isDoubleBuffered()) {
            paintContent(g);
        } else {
            try {
                if (buffer == null || buffer.getWidth() != getViewWidth()
                        || buffer.getHeight() != getViewHeight()) {
                    buffer = Image.createImage(getViewWidth(), getViewHeight());
                }
                paintContent(buffer.getGraphics());
                g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
            } catch (Exception e) {
                paintContent(g);
            }
        }
        
    }

    /**
     * Asks fillItem for the row, draws its image if the index lies inside the image list, and
     * draws the text shifted past the image. Both are centered vertically between y and bottom.
     * Example: a row from 40 to 57 with a 14-pixel line puts the text at (40+57-14)/2 = 41.
     */
    protected void paintItem(final Graphics g, final boolean selected, 
                             final int index, final int x, final int y, final int right,
                             final int bottom, final int lineHeight)
    {
       fillItem(index,itemInfo);
       g.setFont(getFont(itemInfo.fontStyle));
       g.setColor(itemInfo.color);
       
       int shift = 0;
       
       ImageList images = imageList;
       if (images != null && itemInfo.imageIndex >= 0 && itemInfo.imageIndex < images.images.size()) {
           int h = images.imageHeight;
           shift = images.imageWidth + 3;
           g.drawImage(images.getImage(itemInfo.imageIndex), x + 1, (y + bottom - h) / 2, 
                       Graphics.LEFT | Graphics.TOP);                      
       }
       if (itemInfo.text != null) {
           g.drawString(itemInfo.text, x + shift, (y + bottom - lineHeight) / 2, 
                        Graphics.LEFT | Graphics.TOP );
       }
    }
    
    /**
     * Pausing suppresses both paint and repaintIfActive until resume.
     */
    public final void pause() {
        paused = true;
    }
    
    protected void onResume() {
        
    }
    
    /**
     * onResume runs before the repaint, so a subclass can refresh its data first.
     */
    public final void resume() {
        paused = false;
        onResume();
        repaintIfActive();
    }
    
    protected final boolean isPaused() { 
        return paused;
    }
    
    /**
     * Overrides the size used for layout and painting until the next showNotify.
     */
    public final void setSize(final int width, final int height) {
        this.width  = width;
        this.height = height;
    }
    
    private int getViewHeight() { 
        return (height == -1)
            ? getHeight()
            : height;
    }
    
    protected final int getViewWidth() {
        return (width  == -1)
            ? getWidth()
            : width;
    }        
    
    /**
     * Repeats the static initializer, turns full screen off and resets all shared pointer, drag
     * and buffer state to its starting values.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("gc");
        fullScreen = false;
        titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        scrollBarWidth = titleFont.getHeight()/10;
        if (scrollBarWidth <= 3) {
           scrollBarWidth = 3;
        }
        itemInfo = new RowStyle(); 
        lastClickTime = 0;
        pressY = -1;
        pressX = -1;
        dragOrigin = -1;
        thumbTop    = -1;
        thumbBottom = -1;
        buffer = null;
    }
    
    /**
     * Drops the shared title font, current list and buffer. The title font stays null until
     * staticClinitSuperClone runs again, so that must happen before a list shows a title in full
     * screen.
     */
    public static void staticSuperCleaningRoutine() {
        titleFont = null;
        current = null;
        fullScreen = false;
        lastClickTime = 0;
        pressY = 0;
        pressX = 0;
        dragOrigin = 0;
        thumbTop    = 0;
        thumbBottom = 0;              
        buffer = null;
    }
    
}
