package oracle.duma.gui.common;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.duma.gui.common.properties.DatabaseProperties;

/**
 * The node of a database the program works on; it holds the project of the database.
 */
public class ProjectNode extends FolderNode {

  ProjectNode(DatabaseProperties properties) {
    super(properties);
  }

  public Project getProject() {
    return getMigrationProperties().getProject();
  }

  public DatabaseProperties getDatabaseMigrationProperties() {
    return (DatabaseProperties) getMigrationProperties();
  }

  /**
   * @return whether the node the project tree selects is this one or lies below it
   */
  public boolean isSelectedNodeBlongToConnectedDBNode() {
    TreePath path = ProjectTree.getProjectTree().getSelectionPath();
    if (path == null) {
      return false;
    }
    for (TreeNode node = (TreeNode) path.getLastPathComponent(); node != null; node = node.getParent()) {
      if (node == this) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return whether the database is in validation (verification) mode
   */
  public boolean isVerificationMode() {
    return getProject().isValidationMode();
  }

  public void collapseNode() {
    ProjectTree.getProjectTree().collapsePath(getTreePath());
  }
}
