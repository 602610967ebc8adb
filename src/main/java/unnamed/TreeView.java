/*
 * Shows a tree of TreeNodes as a flat list. rebuildVisible walks root's children depth-first,
 * listing each node and, only when it is expanded, its descendants, and records each node's depth
 * for indentation. The flat list is cached and rebuilt lazily whenever a mutating method sets
 * dirty. Mutations save the selected node first and restore it afterwards, so the selection
 * follows the node rather than the row. While paused that restore waits for onResume. nodeListener
 * styles and receives activated nodes, so it must be set before rows are painted or fired.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class TreeView extends ListCanvas {
    TreeNode root;
    private Vector visibleNodes;
    /**
     * Marks the cached list as stale; only rebuildVisible clears it.
     */
    private boolean dirty;
    public int indentWidth;
    public boolean showToggle;
    private boolean toggleEnabled;
    public NodeListener nodeListener;
    /**
     * Node to reselect after a change or on resume; restoreSelection resets it to null once
     * applied.
     */
    private TreeNode savedSelection;

    static {
        MultiME.classLoaded("fu");
    }

    private TreeNode nodeAt(int index) {
        return (TreeNode) visibleNodes.elementAt(index);
    }
    private void ensureVisibleNodes() {
        if (dirty || visibleNodes == null) {
            rebuildVisible();
        }
    }
    public final TreeNode getSelectedNode() {
        // Returns null when no list has been built yet or the index falls outside it.
        return visibleNodes != null && getSelectedIndex() >= 0 && getSelectedIndex() < visibleNodes.size() ? nodeAt(getSelectedIndex()) : null; 
    }
    /**
     * While paused, the node is only remembered and applied later by onResume. Otherwise a
     * node that is not visible has its ancestors expanded, and the method recurses once. A node
     * not found under root leaves the selection as it is.
     */
    public final void setSelectedNode(TreeNode node) {
        if (isPaused()) {
            savedSelection = node;
            return;
        }
        ensureVisibleNodes();
        if (getSelectedNode() == node) return;

        int count = visibleNodes.size();
        for (int j = 0; j < count; ++j) {
            if (nodeAt(j) == node) {
                setSelectedIndex(j);
                return;
            }
        }
        
        // The node is not visible, so its ancestors below root, excluding root itself, are
        // collected and all expanded.
        Vector path = new Vector();
        collectAncestors(path, root, node);
        int pathLength = path.size();
        if (pathLength != 0) {
            for (int k = 0; k < pathLength; ++k) {
                ((TreeNode) path.elementAt(k)).expanded = true;
            }
            rebuildVisible();
            // After the rebuild every ancestor is expanded, so the recursive call finds the node
            // in its loop and stops there. An empty path, as for a node outside the tree, leaves
            // the selection unchanged.
            setSelectedNode(node);
            // Forces one more rebuild on the next access.
            dirty = true;
            repaintIfActive();
        }
    }
    /**
     * Returns true when target lies anywhere below subtree and appends the ancestors in between,
     * deepest first. For root→A→B→C with target C, sink becomes [B, A]; neither root nor C is
     * added.
     */
    private boolean collectAncestors(Vector sink, TreeNode subtree, TreeNode target) {
        for (int k = 0, n = subtree.childCount(); k < n; ++k) {
            TreeNode child = subtree.childAt(k);
            if (child == target) {
                return true;
            } else if (collectAncestors(sink, child, target)) {
                sink.addElement(child);
                return true;
            }
        }
        return false;
    }
    protected final void onItemFired() {
        TreeNode node = getSelectedNode();
        if (node != null) {
            // Nodes expand or collapse only when toggleEnabled is set and they have children; the
            // listener is notified in either case.
            if (toggleEnabled && node.childCount() != 0) {
                node.expanded = !node.expanded;
                rebuildVisible();
                repaintIfActive();
            }
            nodeListener.nodeActivated(node);
        }
    }
    protected final boolean consumesPress(int x) {
        TreeNode node = getSelectedNode();
        if (node == null) {
            return false;
        } else {
            int level = node.depth;
            // A press hits the toggle when x is left of one and a half line heights past the
            // node's indent. For example, line height 12, depth 2 and indent 6 give x < 30.
            if (node.childCount() > 0 && x < (3 * getLineHeight()) / 2 + level * indentWidth) {
                onItemFired();
                return true;
            } else {
                return false;
            }
        }
    }
    protected final int getItemCount() {
        ensureVisibleNodes();
        return visibleNodes.size();
    }
    private void rebuildVisible() {
        // Cleared first; root itself is never listed and its children sit at depth 0.
        dirty = false;
        if (visibleNodes == null) visibleNodes = new Vector();
        visibleNodes.removeAllElements();
        for (int k = 0, n = root.childCount(); k < n; ++k) {
            addVisible(root.childAt(k), 0);
        }
        ensureVisible();
    }
    private void addVisible(TreeNode node, int level) {
        visibleNodes.addElement(node);
        node.depth = level;
        if (node.isExpanded()) {
            for (int k = 0, n = node.childCount(); k < n; ++k) {
                addVisible(node.childAt(k), level+1);
            }
        }
    }
    protected final void fillItem(int row, RowStyle result) {
        ensureVisibleNodes();
        nodeListener.styleNode(nodeAt(row), result);
    }
    protected final void paintItem(Graphics g, boolean ignored, int row, int x, int y, int right, int bottom, int textHeight) {
        ensureVisibleNodes();
        TreeNode node = nodeAt(row);
        nodeListener.styleNode(node, itemInfo);
        g.setFont(getFont(itemInfo.fontStyle));
        g.setColor(itemInfo.color);
        int indent = x + node.depth * indentWidth;
        int toggleWidth = 0;
        if (showToggle) {
            // The box is two thirds of the text height, at least 7 and forced odd so the plus and
            // minus have a centre pixel. For example, height 15 gives 10 and then 9, and height 9
            // gives 6 and then 7.
            int boxSize = 2*textHeight;
            boxSize /= 3;
            if (boxSize < 7) boxSize = 7;
            if ((boxSize % 2) == 0) boxSize--;
            if (node.childCount() != 0) {
                int top = (y + bottom - boxSize) / 2;
                int color= g.getColor();
                g.setColor(0x808080);
                g.drawRect(indent, top, boxSize-1,boxSize-1);
                int middleX = indent + boxSize/2;
                int middleY = top + boxSize/2;
                // The horizontal bar is always drawn; collapsed nodes add the vertical bar, making
                // a plus. Both keep a 2-pixel margin inside the box.
                g.drawLine(indent+2, middleY, indent+boxSize-3,middleY);
                if(!node.isExpanded())
                    g.drawLine(middleX,top+2, middleX, top+boxSize-3);
                g.setColor(color);
            }
            
            // The toggle width is reserved even for leaves, so their text lines up with nodes that
            // have children.
            toggleWidth = boxSize+1;
        }
        int textOffset = toggleWidth;
        ImageList images = getImageList();
        int imageWidth = 0;
        // An image is drawn only for an index inside the image list, followed by a 3-pixel gap.
        if (images != null && itemInfo.imageIndex >= 0 && itemInfo.imageIndex < images.images.size()) {
            imageWidth = images.imageWidth+3;
            g.drawImage(images.getImage(itemInfo.imageIndex), indent + textOffset+1,
                (y + bottom - images.imageHeight) / 2, Graphics.LEFT | Graphics.TOP);
        }
        textOffset += imageWidth;
        if (itemInfo.text != null) {
            g.drawString(itemInfo.text, indent + textOffset,
                (y + bottom - textHeight) / 2, Graphics.LEFT | Graphics.TOP);
        }
    }
    /**
     * A null parent means root; the list is marked stale whether or not the parent is expanded.
     */
    public final TreeNode addNode(TreeNode parent, Object data) {
        if (parent == null) {
            parent = root;
        }
        TreeNode node = new TreeNode(data);
        parent.addChild(node);
        dirty = true;
        repaintIfActive();
        return node;
    }
    /**
     * Depth-first search for the node whose children include node; returns null when none does.
     */
    private TreeNode findParent(TreeNode subtree, TreeNode node) {
        if (subtree.indexOf(node) != -1) return subtree;
        for (int k = 0, n = subtree.childCount(); k < n; ++k) {
            TreeNode found = findParent(subtree.childAt(k), node);
            if (found != null) return found;
        }
        return null;
    }
    /**
     * Returns false for a node outside the tree. If the removed node was selected, the restore
     * cannot find it, so the selected index stays where it was.
     */
    public final boolean removeNode(TreeNode node) {
        saveSelection();
        TreeNode parent = findParent(root, node);
        if (parent == null) return false;
        int index = parent.indexOf(node);
        if (index == -1) return false;
        parent.removeChildAt(index);
        ensureVisible();
        dirty = true;
        repaintIfActive();
        restoreSelection();
        return true;
    }
    /**
     * A null node attaches the listener to root; a rebuild is requested only when the node is
     * expanded.
     */
    public final void attachNode(TreeNode node) {
        saveSelection();
        if (node == null) {
            node = root;
        }
        node.attach(nodeListener);
        if (node.isExpanded()) {
            dirty = true;
            repaintIfActive();
        }
        restoreSelection();
    }
    /**
     * Children of a collapsed parent are never listed, so only an expanded parent requests a
     * rebuild.
     */
    public final void insertNodeAt(TreeNode parent, TreeNode node, int index) {
        if (parent == null) {
            parent = root;
        }
        saveSelection();
        parent.insertChild(node, index);
        if (parent.isExpanded()) {
            dirty = true;
            repaintIfActive();
        }
        restoreSelection();
    }
    /**
     * Indexes the children vector directly; a null node means root.
     */
    public final void removeChildAt(TreeNode node, int i) {
        if (node == null) {
            node = root;
        }
        saveSelection();
        node.children.removeElementAt(i);
        if (node.isExpanded()) {
            dirty = true;
            repaintIfActive();
        }
        restoreSelection();
    }
    /**
     * Returns -1 when the parent has no children vector yet.
     */
    public static int indexOfChild(TreeNode parent, TreeNode child) {
        return parent.children == null ? -1 : parent.children.indexOf(child);
    }
    public final void setExpanded(TreeNode node, boolean expanded) {
        node.expanded = expanded;
        ensureVisible();
        dirty = true;
        repaintIfActive();
    }
    /**
     * The list is rebuilt immediately and the view jumps back to row 0.
     */
    public final void clearTree() {
        root.clear();
        rebuildVisible();
        ensureVisible();
        jumpTo(0);
        repaintIfActive();
    }
    /**
     * Root is an invisible container kept expanded so its children always show, with 6 pixels of
     * indent per level.
     */
    public TreeView() {
        super(null);
        root = new TreeNode(null);
        dirty = false;
        indentWidth = 6;
        showToggle = true;
        root.expanded = true;
        savedSelection = null;
        toggleEnabled = false;
    }
    private void saveSelection() {
        savedSelection = getSelectedNode();
    }
    /**
     * Applies any selection that was deferred while paused.
     */
    protected final void onResume() {
        restoreSelection();
    }
    /**
     * Deferred while paused; onResume calls this again on resume.
     */
    private void restoreSelection() {
        if (isPaused()) return;
        setSelectedNode(savedSelection);
        savedSelection = null;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("fu");
    }

    public static void staticSuperCleaningRoutine() {}
}
