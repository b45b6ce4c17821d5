package bridalia;

public class NodeTree {
  private TreeNode root;

  /**
   * Depth of the deepest node in the tree.
   */
  public int maxDepth = 0;

  /**
   * Returns the root if it has the given name, otherwise searches its descendants.
   */
  public TreeNode findNode(String name) {
    if (root != null) {
      // The root's own name is checked here because findChild searches only descendants.
      return root.getName().equals(name) ? root : root.findChild(name);
    }
    return null;
  }

  public TreeNode getRoot() {
    return root;
  }

  public void setRoot(TreeNode root) {
    this.root = root;
  }
}
