/*
 * Builds a small fixed tree in a TreeView, shows it when the app starts, and serves as its
 * NodeListener, flipping a node's expansion on activation and labelling each row from its node's
 * data.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start MIDlet: a TreeView of a few nodes. FIRE on a node with children opens or closes it.
 */
public final class TreeMIDlet extends MIDlet implements NodeListener {
    private TreeView tree = new TreeView();

    public TreeMIDlet() {
        tree.nodeListener = this;
        TreeNode fruit = tree.addNode(null, "Fruit");
        tree.addNode(fruit, "Apple");
        tree.addNode(fruit, "Pear");
        TreeNode vegetables = tree.addNode(null, "Vegetables");
        // addNode returns the node it adds, so Carrot goes under Roots, one level below
        // Vegetables.
        tree.addNode(tree.addNode(vegetables, "Roots"), "Carrot");
        tree.addNode(vegetables, "Leek");
        tree.addNode(null, "Bread");
    }

    protected void startApp() {
        Display.getDisplay(this).setCurrent(tree);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void nodeActivated(TreeNode node) {
        tree.setExpanded(node, !node.isExpanded());
    }

    public void styleNode(TreeNode node, RowStyle style) {
        style.text = (String) node.data;
    }
}
