package oracle.duma.gui.common;

import oracle.duma.gui.common.properties.MigrationProperties;

/**
 * The folder of the tables of a schema.
 */
public class AggregateTableNode extends DBObjectNode {

  AggregateTableNode(MigrationProperties properties) {
    super(properties);
  }
}
