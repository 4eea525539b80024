package oracle.duma.gui.common;

import oracle.duma.gui.common.properties.AggregateMVProperties;
import oracle.duma.gui.common.properties.AggregateTableProperties;
import oracle.duma.gui.common.properties.ColumnProperties;
import oracle.duma.gui.common.properties.DataDicProperties;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.common.properties.SchemaProperties;
import oracle.duma.gui.common.properties.TableProperties;

/**
 * A node showing the migration properties of one object. Its children are created from the
 * children of the properties when it is first expanded or loaded.
 */
public class FolderNode extends Node {

  private final MigrationProperties m_properties;

  private volatile boolean m_loaded;

  public FolderNode(MigrationProperties properties) {
    super(properties.getName());
    m_properties = properties;
  }

  public MigrationProperties getMigrationProperties() {
    return m_properties;
  }

  @Override
  public String getUserObject() {
    return (String) super.getUserObject();
  }

  /**
   * @return the text the tree shows for the node
   */
  public String getText() {
    return getUserObject();
  }

  public boolean isLoaded() {
    return m_loaded;
  }

  /**
   * Creates a child node for each child of the properties, replacing the children it had.
   *
   * @param notifyTree whether to tell the project tree, when the node is in it, that its children
   *          changed
   */
  public void loadChildren(boolean notifyTree) {
    removeAllChildren();
    for (MigrationProperties child : m_properties.getChildren()) {
      add(createNode(child));
    }
    loaded(notifyTree);
  }

  /**
   * Marks the children as loaded and tells the project tree about them.
   */
  protected void loaded(boolean notifyTree) {
    m_loaded = true;
    if (notifyTree) {
      ProjectTree.getProjectTree().nodeStructureChanged(this);
    }
  }

  /**
   * A folder shows as expandable before its children are loaded.
   */
  @Override
  public boolean isLeaf() {
    return false;
  }

  /**
   * @return the node for the properties; the properties of the application folder are the only
   *         ones of no public type
   */
  static FolderNode createNode(MigrationProperties properties) {
    if (properties instanceof ColumnProperties) {
      return new ColumnNode((ColumnProperties) properties);
    }
    if (properties instanceof TableProperties) {
      return new TableNode((TableProperties) properties);
    }
    if (properties instanceof AggregateTableProperties) {
      return new AggregateTableNode(properties);
    }
    if (properties instanceof AggregateMVProperties) {
      return new AggregateMVNode(properties);
    }
    if (properties instanceof SchemaProperties) {
      return new UserNode((SchemaProperties) properties);
    }
    if (properties instanceof DataDicProperties) {
      return new DataDicNode(properties);
    }
    return new AppFolderNode(properties);
  }
}
