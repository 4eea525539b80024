/*
 * Folder of a schema's tables in the migration properties tree; it shares the schema's project and
 * reports a fixed name and the type Folder.
 */
package oracle.duma.gui.common.properties;

import java.util.ArrayList;

/**
 * The folder of the tables of a schema.
 */
public class AggregateTableProperties extends MigrationProperties {

  AggregateTableProperties(SchemaProperties parent) {
    super(parent.getProject(), parent);
    // Starts with an empty, non-null child list.
    m_children = new ArrayList<MigrationProperties>();
  }

  @Override
  public String getName() {
    return "Tables";
  }

  @Override
  protected String getTypeName() {
    return "Folder";
  }
}
