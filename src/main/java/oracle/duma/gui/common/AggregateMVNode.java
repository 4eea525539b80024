package oracle.duma.gui.common;

import oracle.duma.gui.common.properties.MigrationProperties;

/**
 * The folder of the materialized view containers of a schema.
 */
public class AggregateMVNode extends DBObjectNode {

  AggregateMVNode(MigrationProperties properties) {
    super(properties);
  }
}
