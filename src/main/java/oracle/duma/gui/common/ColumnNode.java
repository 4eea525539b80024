/*
 * Tree node of one database column: it narrows the node's properties to ColumnProperties, reaches
 * the Column through them and always reports itself as a leaf.
 */
package oracle.duma.gui.common;

import oracle.duma.data.common.Column;
import oracle.duma.gui.common.properties.ColumnProperties;

/**
 * The node of a column, a leaf.
 */
public class ColumnNode extends DBObjectNode {

  ColumnNode(ColumnProperties properties) {
    super(properties);
  }

  @Override
  public ColumnProperties getMigrationProperties() {
    return (ColumnProperties) super.getMigrationProperties();
  }

  public Column getDBobject() {
    return getMigrationProperties().getDBObject();
  }

  @Override
  public boolean isLeaf() {
    return true;
  }
}
