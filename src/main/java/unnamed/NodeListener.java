package unnamed;

/**
 * Gives a TreeView the look of each node and is told when a node is activated.
 */
public interface NodeListener {
    void nodeActivated(TreeNode node);

    void styleNode(TreeNode node, RowStyle style);
}
