/*
 * Tree node for a schema that wraps its SchemaProperties; the getters read the user and project
 * through those properties, and getProjectNode climbs the parent chain to the enclosing
 * ProjectNode.
 */
package oracle.duma.gui.common;

import javax.swing.tree.TreeNode;

import oracle.duma.data.common.User;
import oracle.duma.gui.common.properties.SchemaProperties;

/**
 * The node of a schema.
 */
public class UserNode extends DBObjectNode {

  UserNode(SchemaProperties properties) {
    super(properties);
  }

  @Override
  public SchemaProperties getMigrationProperties() {
    return (SchemaProperties) super.getMigrationProperties();
  }

  public User getDBobject() {
    return getMigrationProperties().getDBObject();
  }

  public Project getProject() {
    return getMigrationProperties().getProject();
  }

  /**
   * @return the node of the database the schema belongs to
   */
  public ProjectNode getProjectNode() {
    TreeNode node = getParent();
    // Any nodes between the schema and its ProjectNode are skipped; the node must have a
    // ProjectNode ancestor for this loop to end there.
    while (!(node instanceof ProjectNode)) {
      node = node.getParent();
    }
    return (ProjectNode) node;
  }
}
