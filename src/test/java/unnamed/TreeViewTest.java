/*
 * Drives TreeView and ListCanvas through keys, pointer, painting and tree edits. The test object
 * is the list and node listener: each callback appends a letter or the key event number to one
 * log. events() returns and clears that log, so each assertion sees only what happened since the
 * previous read. tree(rows) builds a 176-pixel-square view of flat rows. paint and pixel render
 * into an offscreen image and read back one pixel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class TreeViewTest implements ListListener, NodeListener {
    /**
     * Entries are 's' for a selection change, 'a' for an activated item, 'n' for an activated
     * node, and the event number from keyEvent; the key test shows 1 for a press, 2 for a repeat
     * and 3 for a release.
     */
    private StringBuffer log = new StringBuffer();

    public void selectionChanged(ListCanvas list) {
        log.append('s');
    }

    public void itemActivated() {
        log.append('a');
    }

    public void keyEvent(ListCanvas list, int keyCode, int event) {
        log.append(event);
    }

    public void nodeActivated(TreeNode node) {
        log.append('n');
    }

    public void styleNode(TreeNode node, RowStyle style) {
        // Each row shows its data string and image 0 of the image list, which the paint test
        // relies on.
        style.text = (String) node.data;
        style.imageIndex = 0;
    }

    private String events() {
        String events = log.toString();
        log.setLength(0);
        return events;
    }

    private TreeView tree(int rows) {
        TreeView tree = new TreeView();
        tree.nodeListener = this;
        tree.setListener(this);
        tree.setSize(176, 176);
        for (int i = 0; i < rows; i++) {
            tree.addNode(null, "row " + i);
        }
        return tree;
    }

    private static Image paint(TreeView tree) {
        Image image = Image.createImage(176, 176);
        tree.paint(image.getGraphics());
        return image;
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops alpha, so colors compare as plain 0xRRGGBB values.
        return rgb[0] & 0xffffff;
    }

    @Before
    public void startHost() throws InterruptedException {
        Host.tree();
    }

    @Test
    public void keysMoveFireJumpAndPageOnTheStartTree() throws Throwable {
        final TreeView tree = Host.tree();
        Host.onEventThread(() -> {
            // The tree from Host.tree() gets this test as its listener so its events reach the
            // log.
            tree.setListener(this);
            assertEquals(3, tree.getItemCount());
            tree.keyPressed(tree.getKeyCode(Canvas.UP));
            assertEquals("1", events()); // clamped at the top: no selection event
            tree.keyPressed(tree.getKeyCode(Canvas.DOWN));
            // The selection event is logged before the key event.
            assertEquals("s1", events());
            tree.keyPressed(tree.getKeyCode(Canvas.FIRE)); // the start MIDlet opens Vegetables
            assertEquals("a1", events());
            assertEquals(5, tree.getItemCount());
            tree.keyPressed(Canvas.KEY_NUM7);
            assertEquals("Bread", tree.getSelectedNode().data);
            // On five rows, both 3 and 1 leave index 0, and 9 gives the last index, 4.
            tree.keyPressed(Canvas.KEY_NUM3);
            assertEquals(0, tree.getSelectedIndex());
            tree.keyPressed(Canvas.KEY_NUM9);
            assertEquals(4, tree.getSelectedIndex());
            tree.keyPressed(Canvas.KEY_NUM1);
            assertEquals(0, tree.getSelectedIndex());
            // This discards the log of the jumps so the next check sees only the repeat and the
            // release.
            events();
            tree.keyRepeated(tree.getKeyCode(Canvas.DOWN));
            tree.keyReleased(tree.getKeyCode(Canvas.DOWN));
            // The repeat moves the selection and logs s then 2; the release logs 3 and does not
            // move it.
            assertEquals("s23", events());
            assertEquals(1, tree.getSelectedIndex());
            tree.keyPressed(tree.getKeyCode(Canvas.FIRE));
            // Firing on index 1 drops the count from five rows back to three.
            assertEquals(3, tree.getItemCount());
        });
    }

    @Test
    public void pointerSelectsFiresScrollsAndToggles() {
        TreeView tree = tree(40);
        tree.addNode(tree.root.childAt(1), "child");
        int h = tree.getItemHeight(0);
        paint(tree);
        // The first press selects row 2. The second press, a pixel or two away on the same row,
        // logs the node and item activations, which is why the log reads s, n, a.
        tree.pointerPressed(100, 2 * h + 1);
        assertEquals(2, tree.getSelectedIndex());
        tree.pointerPressed(102, 2 * h + 2);
        assertEquals("sna", events());
        tree.pointerPressed(2, h + 1); // the toggle area of row 1, which has a child
        assertEquals("sn", events());
        tree.pointerPressed(175, 1); // the scrollbar thumb, at the top
        // Across the thumb press and the drag to y 89, one selection event is logged. Yet index 1
        // stays selected while the list scrolls it out of view.
        tree.pointerDragged(175, 89);
        assertEquals("s", events());
        assertFalse(tree.isItemVisible(1));
        assertEquals(1, tree.getSelectedIndex());
    }

    private static Image filled(int size, int color) {
        Image image = Image.createImage(size, size);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size, size);
        return image;
    }

    @Test
    public void paintsTogglesImagesAndTheFullScreenTitle() {
        TreeView tree = tree(1);
        tree.addNode(tree.root.childAt(0), "child");
        // The one 8-pixel red image is image 0, which styleNode gives every row.
        ImageList images = new ImageList(8, 8);
        images.images.addElement(filled(8, 0xff0000));
        tree.setImageList(images);
        tree.setListTitle("Title");
        tree.setHeaderIcon(filled(4, 0x0000ff));
        tree.setColors(0, 0x40c040, 0xffffff, 0x808080, 0);
        ListCanvas.setFullScreen(true);
        try {
            Image image = paint(tree);
            assertEquals(0x40c040, pixel(image, 150, 0));
            int title = 1;
            // This scans column 150 down until the pixel above is the dark separator. title then
            // holds the first y below it; for example, a separator at y 20 ends with title 21.
            while (pixel(image, 150, title - 1) != 0x004000) { // the separator under the title
                title++;
            }
            // The 4-pixel icon is centered in the area above the separator. With title 21, the
            // icon's top is (20 - 4) / 2 = 8, so y 9 lies inside it.
            assertEquals(0x0000ff, pixel(image, 3, (title - 1 - 4) / 2 + 1));
            int row = tree.getItemHeight(0);
            int box = tree.getLineHeight() * 2 / 3;
            // The toggle box is two thirds of the line height, at least 7, and forced odd. A line
            // of 15 gives 10, then 9; 12 gives 8, then 7; 9 gives 6, raised to 7.
            box = box < 7 ? 7 : box - 1 + box % 2;
            // The box is centered in the first row below the title. With title 21, row 16 and box
            // 9, its top is (42 + 16 - 9) / 2 = 24, so y 25 is inside.
            assertEquals(0x808080, pixel(image, 2, (2 * title + row - box) / 2 + 1));
            // The probe skips past the box and a gap to land inside the red row image, at the
            // row's middle height.
            assertEquals(0xff0000, pixel(image, 2 + box + 1 + 1 + 4, title + row / 2));
        } finally {
            // setFullScreen is static, so it is reset in finally to keep the setting out of later
            // tests even when an assertion fails.
            ListCanvas.setFullScreen(false);
        }
    }

    @Test
    public void withoutDoubleBufferingAGrownListIsPaintedWhole() {
        ListCanvas list = new ListCanvas("list") {
            protected int getItemCount() {
                return 40;
            }

            protected void fillItem(int index, RowStyle info) {
                info.text = "row " + index;
            }

            public boolean isDoubleBuffered() {
                return false;
            }
        };
        list.setColors(0, 0, 0x00ff00, 0, 0);
        list.setSize(176, 88);
        Image image = Image.createImage(176, 176);
        list.paint(image.getGraphics());
        list.setSize(176, 176);
        list.paint(image.getGraphics());
        // y 170 lies below the first 88-pixel height. It is green only if the second paint covers
        // the whole grown list.
        assertEquals(0x00ff00, pixel(image, 100, 170));
    }

    @Test
    public void editsBeforeAndAfterShowingKeepTheSelectedNode() {
        TreeView tree = tree(0);
        TreeNode a = tree.addNode(null, "a");
        tree.insertNodeAt(null, new TreeNode("b"), 0);
        // The rows are now b, a, c, so c is at index 2.
        TreeNode c = tree.addNode(null, "c");
        tree.setSelectedNode(c);
        assertEquals(2, tree.getSelectedIndex());
        // Inserting d ahead of c shifts c to index 3, but the test expects c to stay selected.
        tree.insertNodeAt(null, new TreeNode("d"), 0);
        assertSame(c, tree.getSelectedNode());
        assertTrue(tree.removeNode(a));
        // A node already removed is no longer found, so the second removal returns false.
        assertFalse(tree.removeNode(a));
        tree.removeChildAt(null, 0);
        tree.attachNode(null);
        assertSame(this, tree.root.listener);
        assertSame(c, tree.getSelectedNode());
        // After d and a are gone, the root's children are b and c; a node that is not a child
        // gives -1.
        assertEquals(1, TreeView.indexOfChild(tree.root, c));
        assertEquals(-1, TreeView.indexOfChild(c, a));
        tree.clearTree();
        assertEquals(0, tree.getItemCount());
        assertNull(tree.getSelectedNode());
    }

    @Test
    public void setSelectedNodeExpandsCollapsedAncestors() {
        TreeView tree = tree(1);
        TreeNode child = tree.addNode(tree.root.childAt(0), "child");
        TreeNode grandchild = tree.addNode(child, "grandchild");
        // Selecting the grandchild expands both of its ancestors. The visible rows are then row 0,
        // child and grandchild, so it sits at index 2.
        tree.setSelectedNode(grandchild);
        assertTrue(child.isExpanded());
        assertEquals(2, tree.getSelectedIndex());
        assertSame(grandchild, tree.getSelectedNode());
        tree.setExpanded(tree.root.childAt(0), false);
        // Collapsing row 0 hides both of its descendants.
        assertEquals(1, tree.getItemCount());
    }

    @Test
    public void selectionSetWhilePausedAppliesOnResume() {
        TreeView tree = tree(3);
        TreeNode last = tree.root.childAt(2);
        tree.pause();
        tree.setSelectedNode(last);
        // While paused, the selection request does not move the index; resume applies it.
        assertEquals(0, tree.getSelectedIndex());
        tree.resume();
        assertSame(last, tree.getSelectedNode());
    }

    @Test
    public void visibleCountFromTheTopOrTheBottomAndPullBackAtTheEnd() {
        TreeView tree = tree(40);
        int h = tree.getItemHeight(0);
        tree.setSize(176, 10 * h + h / 2);
        // A height of ten and a half rows counts only the ten whole rows.
        assertEquals(10, tree.getVisibleCount());
        // Jumping near the end of 40 rows pulls the view back so it ends at the last row: rows 30
        // to 39 are shown and 29 is not.
        tree.jumpTo(35);
        assertTrue(tree.isItemVisible(30));
        assertFalse(tree.isItemVisible(29));
        // With fewer rows than fit, the count is the number of rows.
        assertEquals(3, tree(3).getVisibleCount());
    }
}
