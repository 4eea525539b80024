package oracle.duma.gui.common;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A node of the ProjectTree.
 */
public class Node extends DefaultMutableTreeNode {

  public Node(Object userObject) {
    super(userObject);
  }

  /**
   * @return the path from the root of the node's tree to the node
   */
  public TreePath getTreePath() {
    return new TreePath(getPath());
  }
}
