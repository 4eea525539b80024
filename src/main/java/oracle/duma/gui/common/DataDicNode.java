package oracle.duma.gui.common;

import oracle.duma.gui.common.properties.MigrationProperties;

/**
 * The folder of the data dictionary schemas of a database.
 */
public class DataDicNode extends DBObjectNode {

  DataDicNode(MigrationProperties properties) {
    super(properties);
  }
}
