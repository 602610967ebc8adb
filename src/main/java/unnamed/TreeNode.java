/*
 * Holds a node's data, expansion flag, depth and listener, and an ordered child list that is
 * created on the first insert and dropped by clear, so childCount and indexOf report 0 and -1
 * while it is null.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

/**
 * A node of a TreeView. data is the caller's and is read only by its NodeListener; children stays
 * null until the first child is added.
 */
public final class TreeNode {
    public Object data;
    public Vector children;
    public boolean expanded;
    public int depth;
    public NodeListener listener;

    static {
        MultiME.classLoaded("TreeNode");
    }

    public TreeNode(Object data) {
        this.data = data;
    }

    public final int childCount() {
        return children == null ? 0 : children.size();
    }

    public final TreeNode childAt(int index) {
        // Throws while children is still null, that is before any child is added; index must lie
        // in 0 to childCount() - 1.
        return (TreeNode) children.elementAt(index);
    }

    public final boolean isExpanded() {
        return expanded;
    }

    public final void addChild(TreeNode child) {
        insertChild(child, childCount());
    }

    public final void insertChild(TreeNode child, int index) {
        if (children == null) {
            children = new Vector();
        }
        children.insertElementAt(child, index);
    }

    public final int indexOf(TreeNode child) {
        return children == null ? -1 : children.indexOf(child);
    }

    public final void removeChildAt(int index) {
        // Removing the last child leaves an empty Vector rather than null, and childCount still
        // reports 0.
        children.removeElementAt(index);
    }

    public final void clear() {
        children = null;
    }

    public final void attach(NodeListener listener) {
        this.listener = listener;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("TreeNode");
    }

    public static void staticSuperCleaningRoutine() {}
}
